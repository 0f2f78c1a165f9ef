/*
 * Downloads a JSON array of alerts on a background task and shows each alert's header and date in
 * a list. Tapping a row opens BlogDetailActivity with that row's fields. The task parses the
 * server reply into String maps whose keys ("FeedId", "Header", "Text", "DisplayDate") must match
 * both the adapter's "from" array and the keys read in onListItemClick. After a successful load,
 * scrolling only logs the visible positions.
 */
package com.brirerex;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.google.ads.AdRequest;
import com.pridenex.core.DatabaseHelper;
import com.pridenex.core.DbAsyncTaskBase;
import com.pridenex.core.WebAsyncTaskBase;
import com.pridenex.core.WebListActivityBase;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlogListActivity extends WebListActivityBase implements AbsListView.OnScrollListener
{
	public static final String TAG = "Guru";
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Setup and the task start share one try, so a failure anywhere in it is logged and the
		// list is left empty.
		try
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.blog_list);
			ImageView bark=(ImageView )findViewById(R.id.bark);
			bark.setClickable(true);
			bark.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					finish();
					
				}
			});
			
			String url = "http://app-host.example/Android/UploadImage/allAlerts.php";
	
			URI uri = URI.create(url);
			// The HTTP client comes from the base class and is handed to the task, which runs the
			// request off the UI thread.
			new BlogAsyncTask(getHttpClient()).execute(uri);
		}
		catch (Exception e)
		{
			Log.e(TAG, e.getMessage());
		}
		// load your banner here.
		
		com.google.ads.AdView adView = (com.google.ads.AdView) this.findViewById(R.id.adView);
		adView.loadAd(new AdRequest());
	}
	

	

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		super.onListItemClick(l, v, position, id);
		
		// SimpleAdapter returns the list element itself, so this is the same map built in
		// onPostExecute.
		@SuppressWarnings("unchecked")
		Map<String,String> item = (Map<String,String>)l.getAdapter().getItem(position);
		
		Intent intent = new Intent(v.getContext(), BlogDetailActivity.class);
    	// The padded date string from onPostExecute is passed on unchanged as "displayDate".
    	intent.putExtra("title", item.get("Header"));
    	intent.putExtra("body", item.get("Text"));
    	intent.putExtra("id", item.get("FeedId"));
    	intent.putExtra("displayDate", item.get("DisplayDate"));
    	startActivity(intent);
	}

	/**
	 * Reports a fixed count of 20; getItem echoes the position and getItemId is always 0.
	 */
	class BlogAdapter extends BaseAdapter
	{
		int count = 20;
		
		public int getCount()
		{
			return count;
		}

		public Object getItem(int position)
		{
			return position;
		}

		public long getItemId(int position)
		{
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			return null;
		}

	}

	class BlogAsyncTask extends WebAsyncTaskBase
	{
		/**
		 * The dialog is built when the task object is created in onCreate, using the activity as
		 * its context.
		 */
		private final ProgressDialog dialog = new ProgressDialog(BlogListActivity.this);

		public BlogAsyncTask(HttpClient httpClient)
		{
			super(httpClient);
		}

		@Override
		protected void onPreExecute()
		{
			dialog.setMessage("Loading data...");
			dialog.show();
			// Setting it non-cancelable keeps the back key from dismissing it before the result
			// arrives.
			dialog.setCancelable(false);
		}

		@Override
		protected String doInBackground(URI... params)
		{
			URI uri = params[0];
			// Only the first URI is used; a null result from getHttpContent is handled as "no
			// data" in onPostExecute.
			return this.getHttpContent(uri);
		}

		@Override
		protected void onProgressUpdate(Integer... progress)
		{
			
		}

		@Override
		protected void onPostExecute(String result)
		{
			// On a null result the dialog is dismissed here directly, and no adapter is set.
			if (result == null)
			{
				Log.i(TAG, "No data!");
				dialog.dismiss();
				return;
			}
			try
			{
				ArrayList<Map<String, String>> items = new ArrayList<Map<String, String>>();
				// The reply must be a top-level array of objects that each have FeedId, Header,
				// Text and DisplayDate; one missing key throws JSONException, and the whole list
				// is dropped.
				JSONArray jArray = new JSONArray(result);
				for (int i = 0; i < jArray.length(); i++)
				{
					JSONObject json = jArray.getJSONObject(i);
					Map<String, String> map = new HashMap<String,String>();
					// FeedId is read as an int but stored as text, because every map value is a
					// String.
					map.put("FeedId", Integer.toString(json.getInt("FeedId")));
					map.put("Header", json.getString("Header"));
					map.put("Text", json.getString("Text"));
					// The date is padded, so "Monday" is stored as " Monday  " and shown that way
					// in both the row and the detail screen.
					map.put("DisplayDate", " " + json.getString("DisplayDate") + "  ");
					items.add(map);
				}
                
                // Only header and date are bound to the row; Text and FeedId ride along in the map
                // for the click.
                String[] from = new String[] {"Header", "DisplayDate" };
				int[] to = new int[] {R.id.title, R.id.displayDate};
				SimpleAdapter adapter = new SimpleAdapter(BlogListActivity.this.getBaseContext(),
														   items,
														   R.layout.blogs_list_row,
														   from,
														   to);
				setListAdapter(adapter);

				ListView lv = getListView();
				// The scroll listener is attached only after an adapter is set, so logging starts
				// after a good parse.
				lv.setOnScrollListener(BlogListActivity.this);
			}
			catch (JSONException e)
			{
				// Print parsing error
				if (e.getMessage() != null)
				{
					Log.e(TAG, e.getMessage());
					Log.e(TAG, e.toString());
				}
			}
			finally
			{
				// Close loading dialog if loading
				if (dialog.isShowing())
				{
					dialog.dismiss();
				}
			}
		}


		
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		// For example, this logs "firstVisibleItem=0|visibleItemCount=8|totalItemCount=20".
		String logstr = "firstVisibleItem=" + Integer.toString(firstVisibleItem) + "|" +
						"visibleItemCount=" + Integer.toString(visibleItemCount) + "|" +
						"totalItemCount=" + Integer.toString(totalItemCount);
		Log.i(TAG, logstr);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		
	}

	/**
	 * Passes the DatabaseHelper to its base; doInBackground returns null and onPostExecute does
	 * nothing.
	 */
	class BlogDbAsyncTask extends DbAsyncTaskBase<Object, Object, Object>
	{
		public BlogDbAsyncTask(DatabaseHelper database)
		{
			super(database);
		}

		@Override
		protected Object doInBackground(Object... json)
		{
			return null;
		}

		@Override
		protected void onPostExecute(Object result)
		{
		}
	}


	
}
