/*
 * Lists the stories of one block post and links to that post's comments. onCreate reads the post
 * id from the launching intent and starts Downloadhow, which fetches the "stories" array into
 * mylist in the background and binds it in onPostExecute. The comments icon opens BlockCommentsss
 * with the same post id, and the block icon closes this screen.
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

public class BlockStories extends ListActivity {
	ProgressDialog pd;
	String pID, pIDStr;
	int uID;
	ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
	ListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		this.getSharedPreferences("mffg",MODE_PRIVATE);
		SharedPreferences sp2 = this.getSharedPreferences("CurrentUser",MODE_PRIVATE);
		uID = sp2.getInt("uID", 0);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.block_stories);
		pd = new ProgressDialog(BlockStories.this);
		 final String str_moduleName = "Stories";
		 final TextView tv_moduleName = (TextView) findViewById(R.id.moduleName);
		 tv_moduleName.setText(str_moduleName);

		// The "pid" extra must be a numeric string; a missing extras bundle or a non-numeric value
		// makes this line or the Integer conversion throw.
		pID = getIntent().getExtras().getString("pid");
		displayStories(new Integer(pID));

		ImageView block = (ImageView) findViewById(R.id.block);
		block.setClickable(true);
		block.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		ImageView comments = (ImageView) findViewById(R.id.comments);
		comments.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// BlockCommentsss reads this "pid" extra in its onCreate and parses it as a
				// number.
				Intent myIntent = new Intent(BlockStories.this,
						BlockCommentsss.class);
				myIntent.putExtra("pid", pID);
				startActivity(myIntent);

			}

		});

	}

	@Override
	protected void onPause() {
		super.onPause();

		// Keeps the progress dialog from outliving the window if the screen is left while loading.
		if (pd.isShowing()) {
			pd.dismiss();
		}

	}

	void displayStories(int qID) {
		Downloadhow task = new Downloadhow();
		task.execute(new String[] { "http://sportsguide.example/Android/UploadImage/blockPosts.php?pid=" + pID });
	}

	class Downloadhow extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... os) {
			String url = "http://sportsguide.example/Android/UploadImage/blockPosts.php?pid=" + pID;
			JSONObject json = JSONfunctions.getJSONfromURL(url);

			if (json != null) {
				try {
					// Each story becomes a map of pid, post and postedDate; a missing field throws
					// JSONException, which is logged and leaves only the rows added before it.
					JSONArray posts = json.getJSONArray("stories");
					for (int i = 0; i < posts.length(); i++) {
					HashMap<String, String> map = new HashMap<>();
					JSONObject obj = posts.getJSONObject(i);
					map.put("pid", obj.getString("pid"));
					map.put("post", obj.getString("post"));
					map.put("postedDate", obj.getString("postedDate") + " ");
					mylist.add(map);
					}

				} catch (JSONException e) {
					Log.e("log_tag", "Error parsing data " + e.toString());
				}
			}

			return ("response");
		}

		@Override
		protected void onPreExecute() {

			pd.setTitle("Butcher Block");
			pd.setMessage("Loading Data..");
			pd.show();
			pd.setCancelable(false);

		}

		@Override
		protected void onPostExecute(String result) {

			// An empty list covers no stories as well as a failed or unparsable reply.
			if (mylist.size() == 0) {

				Toast.makeText(BlockStories.this, "No Data Available",
						Toast.LENGTH_SHORT).show();
			} else {
				ListAdapter adapter = new SimpleAdapter(BlockStories.this,
						mylist, R.layout.bblock1, new String[] { "pid", "post",
								"postedDate" }, new int[] { R.id.pid,
								R.id.post, R.id.posted });

				setListAdapter(adapter);
				final ListView lv = getListView();
				lv.setTextFilterEnabled(true);

			}
			// Runs on both branches, so the loading dialog always closes once the fetch ends.
			if (pd.isShowing()) {
				pd.dismiss();
			}

		}

	}
}
