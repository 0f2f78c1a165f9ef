/*
 * Downloads the Breaking News & Updates posts and lists each post's id and text. onCreate sets the
 * title and starts Downloadhow, which builds a fresh mylist off the main thread and binds it in
 * onPostExecute. Tapping a row starts a new instance of this activity with that row's id, text and
 * module name as extras, then closes the current one.
 */
package com.brirerex;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

public class SandD extends ListActivity {
	ProgressDialog pd;
	String moduleName;
	/**
	 * Created anew in doInBackground and read in onPostExecute, which AsyncTask runs after the
	 * background step completes.
	 */
	ArrayList<HashMap<String, String>> mylist;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listplaceholder);
		pd = new ProgressDialog(this);
		moduleName ="Breaking News & Updates";
		final TextView tv_moduleName = (TextView) findViewById(R.id.moduleName);
		tv_moduleName.setText(moduleName);
			
				Downloadhow task = new Downloadhow();/* Start the Background Task */
				// Starts the load; the feed address is fixed inside doInBackground.
				task.execute(new String[] {});
			}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (pd.isShowing()) {
			pd.dismiss();
		}
	}

	class Downloadhow extends
			AsyncTask<String, Void, String> {
		protected String doInBackground(
				String... urls) {
			// Replaced on each run, so a repeated load does not add to older rows.
			mylist = new ArrayList<HashMap<String, String>>();

			// Create a JSON object hierarchy from the results
			JSONObject json = JSONfunctions
					.getJSONfromURL("http://app-backend.example/Android/UploadImage/SandD.php");
			// A null feed leaves the list empty. A sleepers element without postID or post stops
			// the loop with a JSONException that is only logged, keeping the rows added before it.
			if (json != null) {
				try {
					JSONArray sleepers = json
							.getJSONArray("sleepers");
					int i;
					for (i = 0; i < sleepers.length(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();
						JSONObject e = sleepers
								.getJSONObject(i);

						map.put("postID",
								e.getString("postID"));
						map.put("post",
								e.getString("post"));
						mylist.add(map);
					}

					return ("response");
				} catch (JSONException e) {
					Log.e("log_tag", "Error parsing data "
							+ e.toString());
				}
			}
			return ("response");

		}

		protected void onPreExecute() {
			pd.setTitle("Running Back ranks");
			pd.setMessage("Loading Data..");

			pd.show();
			// Not cancelable, so the dialog stays up until onPostExecute or onPause dismisses it.
			pd.setCancelable(false);

		}

		@SuppressWarnings("rawtypes")
		protected void onPostExecute(String response) {
			// An empty list, whether the feed had no posts or the fetch failed, only shows a toast
			// and leaves the list unbound.
			if (mylist.size() == 0) {
				Toast.makeText(SandD.this,
						"No Data Available",
						Toast.LENGTH_SHORT).show();
			} else {

				// postID fills item_subtitle and post fills item_subtitle1, and the click handler
				// reads the values back from those same views.
				ListAdapter adapter = new SimpleAdapter(
						SandD.this,
						mylist,
						R.layout.list,
						new String[] { "postID", "post" },
						new int[] {R.id.item_subtitle, R.id.item_subtitle1 });

				setListAdapter(adapter);

				ListView lv = getListView();
				lv.setTextFilterEnabled(true);
				lv.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(
							AdapterView<?> parent,
							View view, int position,
							long id) {
					
		        	  
		      
				// The extras come from the tapped row's bound text, not from mylist.
				TextView post_id = (TextView)view.findViewById(R.id.item_subtitle);
				String pid =post_id.getText().toString();
				TextView post = (TextView)view.findViewById(R.id.item_subtitle1);
				String sdpost =post.getText().toString();
				
				Intent myIntent = new Intent(SandD.this,SandD.class);
        	myIntent.putExtra("pid", pid);
        	myIntent.putExtra("post", sdpost);
        	myIntent.putExtra("moduleName",moduleName);
			startActivity(myIntent);
			// Closing this screen leaves only the new instance on the back stack.
			finish();
				}
				});}

			// Checked because onPause may already have dismissed the dialog.
			if (pd.isShowing()) {
				pd.dismiss();
			}
		}

	}
}
