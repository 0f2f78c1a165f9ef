/*
 * Activity base that hands subclasses the app's shared HTTP client and database helper; the app
 * must run as GuruApplication or the cast fails.
 */
package com.pridenex.core;

import android.app.Activity;

import org.apache.http.client.HttpClient;

public class WebActivityBase extends Activity {
	protected HttpClient getHttpClient() {
		return ((GuruApplication) getApplication()).getHttpClient();
	}

	protected DatabaseHelper getDatabaseHelper() {
		return ((GuruApplication) getApplication()).getDatabaseHelper();
	}
}
