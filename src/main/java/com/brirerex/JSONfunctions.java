package com.brirerex;

import android.os.AsyncTask;
import android.util.Log;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class JSONfunctions {

	// The JSON object at that URL, or null when it can't be fetched or read
	public static JSONObject getJSONfromURL(String url) {
		// A status of 300 or more throws in the handler, and a body that is not a JSON object
		// throws in the constructor; both end as null.
		try {
			String body = new DefaultHttpClient().execute(new HttpGet(url), new BasicResponseHandler());
			return new JSONObject(body);
		} catch (Exception e) {
			Log.e("log_tag", "Error reading " + url + ": " + e.toString());
			return null;
		}
	}

	// What a screen does with the JSON object that it asked for
	public interface Reader {
		void read(JSONObject json);
	}

	// Fetches the URL off the UI thread, then hands its JSON object (or null) to the reader on the UI thread
	public static void getJSONfromURL(final String url, final Reader reader) {
		// Each call starts a new task; onPostExecute runs on the main thread, so the reader may
		// touch views but must handle null.
		new AsyncTask<Void, Void, JSONObject>() {
			@Override
			protected JSONObject doInBackground(Void... none) {
				return getJSONfromURL(url);
			}

			@Override
			protected void onPostExecute(JSONObject json) {
				reader.read(json);
			}
		}.execute();
	}
}
