/*
 * App-wide object that starts GuruService when the process starts and lazily builds one HTTP
 * client and one database helper, which the activity base classes reach through getApplication().
 */
package com.pridenex.core;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pridenex.services.GuruService;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;

public class GuruApplication extends Application {
	private HttpClient httpClient;
	private DatabaseHelper databaseHelper;

	@Override
	public void onCreate() {
		super.onCreate();
		startService(new Intent(this, GuruService.class));
	}

	public boolean isOnline() {
		NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// No active network gives null, which counts as offline.
		return info != null && info.isConnected();
	}

	// One client for the whole app: the service and the screens share it, from several threads
	public synchronized HttpClient getHttpClient() {
		if (httpClient == null) {
			// The pooling connection manager lets the shared client run requests from several
			// threads at once, which the default single-connection manager does not.
			httpClient = new DefaultHttpClient(new PoolingClientConnectionManager());
		}
		return httpClient;
	}

	public synchronized DatabaseHelper getDatabaseHelper() {
		// Synchronized so two threads can't each build their own helper.
		if (databaseHelper == null) {
			databaseHelper = new DatabaseHelper(this);
		}
		return databaseHelper;
	}
}
