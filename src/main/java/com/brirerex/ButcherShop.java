/*
 * Loads the "Butcher Shop" story list. onCreate starts an AsyncTask that fetches a JSON object and
 * copies each entry of its "stories" array into the shared mylist field. onPostExecute then binds
 * story id, title and date to rows, or shows a toast when nothing was parsed. Tapping a row reads
 * the story id back from that row's view and opens ShopStories with it. The progress dialog pd is
 * shared by the task and onPause, and either may dismiss it.
 */
package com.brirerex;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ButcherShop extends ListActivity {
	/**
	 * This list is filled in doInBackground and read in onPostExecute; AsyncTask runs the second
	 * only after the first finishes.
	 */
	ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
	ProgressDialog pd;
	ListAdapter adapter;
	int uID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		SharedPreferences preferences = getSharedPreferences("mffg", MODE_PRIVATE);
		SharedPreferences preferences1 = getSharedPreferences("CurrentUser", MODE_PRIVATE);
		// A stored user id of 0 is the default when no user has been saved.
		uID = preferences1.getInt("uID", 0);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop);
		pd = new ProgressDialog(this);
		String str_moduleName = "Butcher Shop";

		TextView tv_moduleName = (TextView) findViewById(R.id.moduleName);
		tv_moduleName.setText(str_moduleName);
		ImageView menu = (ImageView) findViewById(R.id.menu);
		menu.setClickable(true);
		menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		this.display();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dismissing on pause keeps the dialog from outliving the visible activity.
		if (pd.isShowing())
			pd.dismiss();
	}

	void display() {
		Downloadhow task = new Downloadhow();
		task.execute("http://app-host.example/" + "Android/UploadImage/stories.php");
	}

	class Downloadhow extends AsyncTask<String, Void, String> {

		protected String doInBackground(String... urls) {
			String url_select = "http://app-host.example/" + "Android/UploadImage/stories.php";
			// A null JSON object skips parsing, leaves mylist empty, and produces the "No Data
			// Available" toast.
			JSONObject json = JSONfunctions.getJSONfromURL(url_select);

			if (json != null) {
				try {
					JSONArray contacts = json.getJSONArray("stories");

					for (int i = 0; i < contacts.length(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();
						JSONObject e = contacts.getJSONObject(i);

						// "id" is the entry's index as text and is not bound to any row view.
						map.put("id", String.valueOf(i));
						map.put("storyId", e.getString("storyId"));
						map.put("storyTitle", e.getString("storyTitle"));
						// Two trailing spaces are added to the date for spacing in the row layout.
						map.put("postedDate", e.getString("postedDate") + "  ");
						mylist.add(map);
					}

				} catch (JSONException e) {
					Log.e("log_tag", "Error parsing data " + e.toString());
				}
			}
			// The return value is fixed; onPostExecute decides what to show from mylist's size
			// alone.
			return "response";
		}

		@Override
		protected void onPreExecute() {
			pd.setTitle("Butcher Shop");
			pd.setMessage("Loading Data..");
			pd.show();
			pd.setCancelable(false);
		}

		@Override
		protected void onPostExecute(String response) {
			if (mylist.size() == 0)
				Toast.makeText(ButcherShop.this, "No Data Available",
						Toast.LENGTH_SHORT).show();
			else {

				ListAdapter adapter = new SimpleAdapter(ButcherShop.this, mylist,
						R.layout.bshop, new String[] { "storyId", "storyTitle",
								"postedDate" }, new int[] { R.id.story_id,
								R.id.story_title, R.id.posted });
				setListAdapter(adapter);

				final ListView lv = getListView();
				lv.setTextFilterEnabled(true);
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The id is taken from the row's bound TextView, so the bshop layout must
						// contain R.id.story_id.
						TextView tv = (TextView) view
								.findViewById(R.id.story_id);
						final String storyID = tv.getText().toString();

						Intent myIntent = new Intent(ButcherShop.this,
								ShopStories.class);
						myIntent.putExtra("storyId", storyID);
						startActivity(myIntent);

					}
				});
			}
			// The dialog is closed in both the empty and the populated case.
			if (pd.isShowing())
				pd.dismiss();

		}
	}
}
