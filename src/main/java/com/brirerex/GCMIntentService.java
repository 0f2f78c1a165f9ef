/*
 * Handles push messaging callbacks for the app. On registration it saves the registration id under
 * "devregid" in the "CurrentUser4" preferences and posts it to the server in a background task. On
 * each incoming message it shows a notification that opens GCMMessageView with the message, header
 * and date, and wakes the screen for five seconds. The field regg carries the id from onRegistered
 * to the background task, which reads it on its worker thread.
 */
package com.brirerex;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GCMIntentService extends GCMBaseIntentService {

	private static final String TAG="mffg::Gcm Service";
	public static final String SENDER_ID="YOUR_GCM_SENDER_ID";
	private SharedPreferences mprefPreferences;
	//Notification Related
	NotificationCompat.Builder mBuilder;
	Notification notification;
	String res;
	String regg;
	
	public GCMIntentService() {
		super(SENDER_ID);
	}


	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.i(TAG, "onRegistered: registrationId=" + registrationId);
		
		
		mprefPreferences = getSharedPreferences("CurrentUser4", MODE_PRIVATE);
		SharedPreferences.Editor editor = mprefPreferences.edit();
		editor.putString("devregid", registrationId);
		// regg must be set before the task starts, because doInBackground takes no arguments and
		// reads this field for the posted "devregid" value.
		regg=registrationId;
		editor.commit();
		
		// The task posts the id without blocking the callback, and its reply is only logged.
		new insertdevregid2().execute();
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i(TAG, "onUnregistered: registrationId=" + registrationId);
	}

	
	@Override
	protected void onMessage(Context context, Intent intent) {
		
		String message = intent.getStringExtra("message");
		String header = intent.getStringExtra("header");
		String date = intent.getStringExtra("date");
		
		
		
		Intent notificationIntent = new Intent(this, GCMMessageView.class);
		notificationIntent.putExtra("message", message);
		notificationIntent.putExtra("header", header);
		notificationIntent.putExtra("date", date);
		
		
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
		// extras, so a tap always opens the most recently received message.
		PendingIntent pIntent=PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder =new NotificationCompat.Builder(this)
		.setSmallIcon(R.drawable.logoother)
		.setContentTitle("THE BUTCHER BARKS")
		.setContentText(message)
		.setContentIntent(pIntent);
		mBuilder.setAutoCancel(true);

		NotificationManager notificationManager=(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notification = mBuilder.build();

		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_ALL;
		// Every message is posted under the same id, R.string.app_name, so a new message replaces
		// the previous notification instead of stacking beside it.
		notificationManager.notify(R.string.app_name, notification);

		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		//Acquire the lock
		final PowerManager.WakeLock mWakelock=pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.FULL_WAKE_LOCK, "GCM_PUSH");          
		// The lock is acquired without a timeout; the timer below is what releases it.
		mWakelock.acquire();

		//Release the lock after 5 seconds
		Timer timer = new Timer();
		TimerTask task = new TimerTask(){
			public void run() { mWakelock.release(); timer.cancel(); }               
		};          
		

		// After 5000 ms the task releases the wake lock and cancels the timer, which also ends the
		// timer's thread.
		timer.schedule(task,5000);
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.e(TAG, "onError: errorId=" + errorId);
	}


	class insertdevregid2 extends AsyncTask<String, Void, String>
	{

		@Override
		protected void onPreExecute() {

		}
		protected String doInBackground(String... urls)
		{
			ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("devregid",regg));
			try
			{
				String response = CustomHttpClient.executeHttpPost(ConstantUrl.domainurl + "Android/UploadImage/pm.php",postParameters);
				res = response.toString();
				res = res.trim();
				Log.i("respons in pushmessage", ""+res);

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// res stays null if the post threw before assigning it, and then "no" is returned
			// instead.
			if (res != null)
			{
				return res;
			}
			return "no";
		}

		protected void onPostExecute(String result)
		{


		}
	}

}
