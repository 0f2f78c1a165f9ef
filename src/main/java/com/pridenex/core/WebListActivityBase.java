/*
 * List screen base that hands subclasses the app's shared HTTP client from GuruApplication.
 */
package com.pridenex.core;

import android.app.ListActivity;

import org.apache.http.client.HttpClient;

public class WebListActivityBase extends ListActivity {
	protected HttpClient getHttpClient() {
		return ((GuruApplication) getApplication()).getHttpClient();
	}
}
