package com.utils;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

// Decoding a picture straight from a network stream can stop early when skip() returns 0 before the end;
// this stream keeps skipping until n bytes are skipped or the stream really ends.
public class FullSkipInputStream extends FilterInputStream {
	public FullSkipInputStream(InputStream in) {
		super(in);
	}

	@Override
	public long skip(long n) throws IOException {
		// When n is zero or less, the loop never runs and 0 is returned.
		long skipped = 0;
		while (skipped < n) {
			long step = in.skip(n - skipped);
			// A zero skip need not mean the end: reading one byte shows whether more remains, and
			// that byte counts as skipped.
			if (step == 0) {
				if (read() < 0) {
					break;
				}
				step = 1;
			}
			skipped += step;
		}
		return skipped;
	}
}
