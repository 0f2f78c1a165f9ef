/*
 * Polls the alert feed every five minutes while the service runs and posts a notification for each
 * alert not yet stored. onCreate schedules GuruTimer at a fixed rate, and each tick posts a
 * runnable to the handler. When online, the runnable starts UpdateCheckAsyncTask to fetch the
 * JSON. Its onPostExecute parses the response and hands it to BlogDbAsyncTask, which inserts the
 * entry if its FeedId is unknown and returns a BlogInfo whose IsNew flag decides whether a
 * notification opening Bark is shown.
 */
package com.pridenex.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.pridenex.core.DatabaseHelper;
import com.pridenex.core.DbAsyncTaskBase;
import com.pridenex.core.GuruApplication;
import com.pridenex.core.WebAsyncTaskBase;
import com.pridenex.daos.BlogDAO;
import com.pridenex.models.Blog;
import com.brirerex.Bark;

import java.net.URI;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.HttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class GuruService extends Service {
	private final Timer timer = new Timer();
	private Handler handler = new Handler();
	private static final String TAG = "Guru";
	private static final int START = 0;
	/**
	 * 5 × 60000 ms = 300000 ms between ticks; START of 0 runs the first check immediately.
	 */
	private static final int PERIOD = 5 * 60000;
		
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null makes the service start-only; clients cannot bind to it.
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "starting GuruService");
		timer.scheduleAtFixedRate(new GuruTimer(), START, PERIOD);
	}

	public class GuruTimer extends TimerTask {
		// Runs on the service's handler thread so the AsyncTask starts from there
		private Runnable runnable = new Runnable(){
			@Override
			public void run(){
				if (isOnline()){
					URI uri = URI.create("http://app-server.example/Android/UploadImage/newAlert.php");
					new UpdateCheckAsyncTask(getHttpClient()).execute(uri);
				}
			}
		};
		
		@Override
		public void run() {
			handler.post(runnable);
		}
	}

	@Override
	public void onDestroy() {
		// Cancelling the timer stops further ticks after the service is destroyed.
		if (timer != null){
			timer.cancel();
		}
	}
	
	/**
	 * These helpers cast the application to GuruApplication, so the app must use that Application
	 * class or a ClassCastException follows.
	 */
	boolean isOnline(){
		return ((GuruApplication) getApplication()).isOnline();
	};
	
	HttpClient getHttpClient(){
		return ((GuruApplication) getApplication()).getHttpClient();
	};
	
	DatabaseHelper getDatabaseHelper(){
		return ((GuruApplication) getApplication()).getDatabaseHelper();
	}
	
	class UpdateCheckAsyncTask extends WebAsyncTaskBase {

		public UpdateCheckAsyncTask(HttpClient httpClient) {
			super(httpClient);
		}

		@Override
		protected String doInBackground(URI... params) {
			return getHttpContent(params[0]);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			
		}

		@Override
		protected void onPostExecute(String response) {
			if (response == null){
				Log.i(TAG, "Call returned null");
			} else {
				try {
					Log.i(TAG, "Processsing request");
					JSONObject json = new JSONObject(response);
					BlogDbAsyncTask task = new BlogDbAsyncTask(getDatabaseHelper());
					task.execute(json);
				} catch (JSONException e) {
					if (e.getMessage() != null){
						Log.e(TAG, e.getMessage());
					}
				}
			}
		}
		
		class BlogDbAsyncTask extends DbAsyncTaskBase<JSONObject, Boolean, BlogInfo> {
		
			public BlogDbAsyncTask(DatabaseHelper database) {
				super(database);
			}
			
			@Override
			protected BlogInfo doInBackground(JSONObject... jObject) {
				BlogInfo blogInfo = new BlogInfo();
				BlogDAO blogDao = new BlogDAO(GuruService.this, getDatabaseHelper());
				Blog blog;
				try{
					Log.i(TAG, "Adding new blog entry");
					// The stored row is looked up by FeedId; a null UID means it is not in the
					// database yet, so it is filled from the JSON and inserted.
					blog = blogDao.Select(jObject[0].getInt("FeedId"));
					if (blog.UID == null){
						blog.UID = jObject[0].getInt("FeedId");
						blog.Text = jObject[0].getString("Text");
						blog.Title = jObject[0].getString("Header");
						blog.PostedOn = jObject[0].getString("DisplayDate");
						blog.PostedBy = "Guru";
						blogDao.Insert(blog);
						blogInfo.Blog = blog;
						blogInfo.IsNew = true;
					}
				} catch (JSONException e) {
					// A missing JSON key skips the insert and leaves IsNew false, so no
					// notification follows.
					if (e.getMessage() != null){
						Log.e(TAG, e.getMessage());
					}
				}
				return blogInfo;
			}
			
			@Override
			protected void onPostExecute(BlogInfo result) {
				// BlogInfo defaults to IsNew false and a null Blog, so an already-stored alert
				// produces nothing.
				if (result.IsNew && result.Blog != null){
					NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE); 
					Notification notification = new Notification(com.brirerex.R.drawable.logo, "THE BUTCHER BARKS", System.currentTimeMillis());  
					// Auto-cancel removes the notification when tapped; DEFAULT_ALL adds the
					// default sound, vibration and lights.
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					notification.defaults |= Notification.DEFAULT_ALL;
					Intent intent = new Intent(GuruService.this, Bark.class);   
					PendingIntent pendingIntent = PendingIntent.getActivity(GuruService.this, 0, intent, 0);    
					notification.setLatestEventInfo(getApplicationContext(), "THE BUTCHER BARKS", result.Blog.Title, pendingIntent);
					// The fixed id 1 makes each new alert replace the previous notification
					// instead of stacking.
					notificationManager.notify(1, notification);
				}
			}
		}
		
		class BlogInfo {
			public boolean IsNew;
			public Blog Blog;
		}
	}
	
}
