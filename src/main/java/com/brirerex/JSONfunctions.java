package com.brirerex;

import android.util.Log;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class JSONfunctions {

	// The JSON object at that URL, or null when it can't be fetched or read
	public static JSONObject getJSONfromURL(String url) {
		try {
			String body = new DefaultHttpClient().execute(new HttpGet(url), new BasicResponseHandler());
			return new JSONObject(body);
		} catch (Exception e) {
			Log.e("log_tag", "Error reading " + url + ": " + e.toString());
			return null;
		}
	}
}
