/*
 * Shows the latest blog alert, preferring the local database and falling back to the server.
 * onCreate wires the menu icon to close the screen and the older-picks icon to open
 * BlogListActivity, then starts BlogDbAsyncTask. That task reads the newest stored blog. If the
 * blog has a UID, the task fills the title, date and body views; otherwise it launches
 * BlogAsyncTask, which fetches the alert JSON over HTTP and fills the same views from its Header,
 * DisplayDate and Text keys.
 */
package com.brirerex;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pridenex.core.DatabaseHelper;
import com.pridenex.core.DbAsyncTaskBase;
import com.pridenex.core.WebActivityBase;
import com.pridenex.core.WebAsyncTaskBase;
import com.pridenex.daos.BlogDAO;
import com.pridenex.models.Blog;

import java.net.URI;

import org.apache.http.client.HttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class Bark extends WebActivityBase
{
	protected static final String TAG = "Guru";
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity2);
			ImageView menu = (ImageView) findViewById(R.id.menu);
			menu.setClickable(true);
			menu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					finish();
				}
			}); 
			ImageView alertIcon = (ImageView) findViewById(R.id.older_picks);
			alertIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {

					// Any failure to start the list screen is only logged, leaving this screen as
					// it is.
					try {
						Intent next = new Intent(v.getContext(), BlogListActivity.class);
						startActivity(next);
					} catch (Exception e) {
						Log.e(TAG, e.getMessage());
					}


				}
			});
			BlogDbAsyncTask task = new BlogDbAsyncTask(getDatabaseHelper());
			task.execute();
	}

	class BlogDbAsyncTask extends DbAsyncTaskBase<Object, Object, Blog>
	{
		/**
		 * Each task instance owns its own progress dialog, shown in onPreExecute and closed when
		 * results arrive.
		 */
		private final ProgressDialog dialog = new ProgressDialog(Bark.this);

		public BlogDbAsyncTask(DatabaseHelper database) {
			super(database);
		}

		@Override
		protected void onPreExecute()
		{
			dialog.setMessage("Getting data...");
			dialog.show();
		}

		@Override
		protected Blog doInBackground(Object... blogs)
		{
			BlogDAO blogDao = new BlogDAO(Bark.this, getDatabaseHelper());
			Log.i(TAG, "Selecting latest blog");
			Blog result = blogDao.SelectLatest();
			return result;
		}

		@Override
		protected void onPostExecute(Blog result)
		{
			try{
				// A UID marks a stored entry; without one the server is asked instead, and this
				// task's dialog closes in finally while the HTTP task shows its own.
				if (result.UID != null){
					TextView title = (TextView) findViewById(R.id.alerts_detail_title);
					title.setText(""+result.Title);

					TextView display_date = (TextView) findViewById(R.id.alerts_detail_displayDate);
					display_date.setText(result.PostedOn);

					TextView body = (TextView) findViewById(R.id.alerts_detail_body);
					body.setText(result.Text);
					setTitle(result.Title);

				} else {
					URI uri = URI.create("http://app-server.example/Android/UploadImage/newAlert.php");
					BlogAsyncTask task = new BlogAsyncTask(getHttpClient());
					task.execute(uri);
				}
			} catch (Exception e) {
				// Any exception, including a null result from the DAO, ends up here; Log.e rejects
				// a null message, hence the check.
				if ( e.getMessage() != null )
				{
					Log.e(TAG, e.getMessage());
				}
			} finally {
				if (dialog.isShowing()){
					dialog.dismiss();
				}
			}
		}
	}
	class BlogAsyncTask extends WebAsyncTaskBase
	{
		private final ProgressDialog dialog = new ProgressDialog(Bark.this);
		public BlogAsyncTask(HttpClient httpClient) {
			super(httpClient);
		}

		@Override
		protected void onPreExecute()
		{
			dialog.setMessage("Loading data...");
			dialog.show();
			dialog.setCancelable(false);
		}

		@Override
		protected String doInBackground(URI... params)
		{
			return getHttpContent(params[0]);
		}

		@Override
		protected void onProgressUpdate(Integer... values)
		{

		}

		@Override
		protected void onPostExecute(String response)
		{
			// The dialog is closed before parsing so a JSON error cannot leave it on screen.
			if (dialog.isShowing()){
				dialog.dismiss();
			}
			if (response != null)
			{
				try
				{
					JSONObject jObject = new JSONObject(response);

					System.out.println("reeeeeee"+response);

					// getString throws JSONException for a missing key, so views set before that
					// key keep their new text while the rest stay unchanged.
					TextView title = (TextView) findViewById(R.id.alerts_detail_title);
					title.setText(" "+jObject.getString("Header"));

					TextView display_date = (TextView) findViewById(R.id.alerts_detail_displayDate);
					display_date.setText(jObject.getString("DisplayDate")+"  ");

					TextView body = (TextView) findViewById(R.id.alerts_detail_body);
					body.setText(jObject.getString("Text"));
					setTitle(jObject.getString("Header"));
				} catch (JSONException e) {
					if ( e.getMessage() != null )
					{
						Log.e(TAG, e.getMessage());
					}
				}
			} else {
				// A null response is treated as no network connection.
				Toast.makeText(Bark.this, "Please check internet connection", 100).show();
			}
		}
	}
}
