/*
 * Shows the running-back ranking table. onCreate sets the heading and wires a back icon and a
 * comments icon that opens RbRankComments. It then starts Downloadhow, whose background step
 * fetches the running-back rankings JSON and fills the shared mylist field with one map per entry.
 * The result step runs after it on the UI thread. It binds mylist to the rankings_qb row layout,
 * or shows a no-data toast, and then closes the progress dialog.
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
import android.view.View.OnClickListener;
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

public class RbRank extends ListActivity {
	private TextView tv;
	private TextView th;
	int uID;
	int id;
	String url = null;
	String sel;
	ProgressDialog pd;
	/**
	 * Filled by doInBackground and read by onPostExecute, which AsyncTask runs only after the
	 * background step has finished.
	 */
	ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
	ListAdapter adapter;

	public void onCreate(Bundle savedInstanceState) {
		SharedPreferences pref2 = getSharedPreferences("mffg", MODE_PRIVATE);
		SharedPreferences pref1 = getSharedPreferences("CurrentUser",
				MODE_PRIVATE);
		uID = pref1.getInt("uID", 0);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.wrrank);
		pd = new ProgressDialog(this);
		Bundle extras = getIntent().getExtras();
		// id and sel are stored, but the heading below is fixed to "Running Backs" whatever sel
		// holds.
		id = extras.getInt("id");
		sel = extras.getString("sel");
		TextView tv;

		final String str_moduleName = "Player Rankings";
		TextView tv_moduleName = (TextView) findViewById(R.id.moduleName);
		tv_moduleName.setText(str_moduleName);
		tv = (TextView) findViewById(R.id.sel);
		tv.setText("Running Backs");
		final ImageView rank = (ImageView) findViewById(R.id.rank);
		rank.setClickable(true);
		rank.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		final ImageView comments = (ImageView) findViewById(R.id.comments);
		comments.setClickable(true);

		comments.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// No extras are attached, so the comments screen gets no position or user values
				// from here.
				Intent myIntent = new Intent(RbRank.this, RbRankComments.class);
				startActivity(myIntent);
			}
		});
		display();
	}

	protected void onPause() {
		super.onPause();
		if (pd.isShowing()) {
			pd.dismiss();
		}
	}
	void display()
	{
			Downloadhow task = new Downloadhow();
			task.execute(new String[] { "http://rankings.example/Android/UploadImage/rankingsTE.php"});
			
		}
	class Downloadhow extends AsyncTask<String, Void, String> {

		protected String doInBackground(String... urls) {

				// The endpoint is fixed here, independent of the id extra.
				url = "http://rankings.example/Android/UploadImage/rankingsRB.php";
			JSONObject json = null;
			int i = 0;
			
			json = JSONfunctions.getJSONfromURL(url);
			// A null result skips parsing and leaves mylist empty.
			if (json != null) {
				try {
					JSONArray rankings = json.getJSONArray("Rankings");

					for (i = 0; i < rankings.length(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();
						JSONObject e = rankings.getJSONObject(i);

						map.put("rank", e.getString("rank"));
						map.put("name", e.getString("name"));
						map.put("Vs", e.getString("Vs"));
						map.put("Notes", e.getString("Notes"));
						mylist.add(map);
					}
					// Both exits return the same string; onPostExecute decides from the size of
					// mylist, not from this value.
					return "response";
				} catch (JSONException e) {
					// Rows parsed before the bad entry stay in mylist and are still shown.
					Log.e("log_tag", "Error parsing data " +

					e.toString());

				}
			}
			return "response";
		}

		protected void onPreExecute() {
			pd.setTitle("Running Backs Ranks");
			pd.setMessage("Loading Data..");
			pd.show();
			pd.setCancelable(false);
		}

		protected void onPostExecute(String response) {
			if (mylist.size() == 0) {
				Toast.makeText(RbRank.this, "No Data Available",
						Toast.LENGTH_SHORT).show();
			} else {
				
				ListAdapter adapter = new SimpleAdapter(RbRank.this, mylist,
						R.layout.rankings_qb, new String[] { "rank", "name",
								"Vs", "Notes" }, new int[] {
								R.id.item_rank, R.id.item_player_name,
								R.id.item_Vs, R.id.item_Notes });
				setListAdapter(adapter);
				ListView lv1 = getListView();
				lv1.setTextFilterEnabled(true);

			}
			// The dialog closes after the list or toast is set up; onPause also closes it if the
			// screen is left earlier.
			if (pd.isShowing()) {
				pd.dismiss();
			}
		}

	}
}
