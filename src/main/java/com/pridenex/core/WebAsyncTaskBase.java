/*
 * Base for tasks that take URIs and yield a string, giving subclasses getHttpContent to fetch a
 * page with the client passed in.
 */
package com.pridenex.core;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

public abstract class WebAsyncTaskBase extends AsyncTask<URI, Integer, String> {
	private final HttpClient httpClient;

	public WebAsyncTaskBase(HttpClient httpClient) {
		this.httpClient = httpClient;
	}

	// The body at that address, or null when the call fails
	protected String getHttpContent(URI uri) {
		try {
			HttpResponse response = httpClient.execute(new HttpGet(uri));
			// The body is read before the status check, which consumes the entity and frees the
			// pooled connection even for a non-200 reply.
			String body = EntityUtils.toString(response.getEntity());
			// Any status but 200 gives null, e.g. 404 or 201.
			return response.getStatusLine().getStatusCode() == HttpStatus.SC_OK ? body : null;
		} catch (IOException e) {
			Log.e("Guru", "Call to " + uri + " failed: " + e);
			return null;
		}
	}
}
