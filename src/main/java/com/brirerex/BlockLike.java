/*
 * Shows the like and dislike counts for one comment and lets the user vote on it. onCreate takes
 * the post and comment ids from the launching intent and calls displayCommentLikes, whose result
 * handler builds the row from the server's JSON. The like and dislike handlers set isLike and
 * start Downloadhow, which calls updateLikesNdislikes in the background; that method stores the
 * server reply in res. onPostExecute turns res into a toast and restarts this screen with the same
 * ids, so the counts are fetched again.
 */
package com.brirerex;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.blundell.startingclasses.StartUpActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlockLike extends ListActivity {
	/**
	 * res holds the last server reply; it stays null until a response body is read, and
	 * onPostExecute reports null as "Server Busy".
	 */
	String str_ques, str_comment, res, pID, cID, id;
	EditText txt_ques, txt_comment, txt_com;
	ProgressDialog pd;
	/**
	 * isLike is set by the click handlers before each task starts, and is read in both
	 * doInBackground and onPostExecute.
	 */
	boolean isLike;
	int uID, paidid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.getSharedPreferences("mffg",MODE_PRIVATE);
		SharedPreferences sp2 = this.getSharedPreferences("CurrentUser",MODE_PRIVATE);
		uID = sp2.getInt("uID", 0);
		SharedPreferences cPrefs = this.getSharedPreferences("freetopaid",MODE_PRIVATE);
		paidid = cPrefs.getInt("typepp", 0);

		System.out.println("rrrrr" + uID);

		Bundle extras = getIntent().getExtras();
		// The launcher must supply both "pid" and "cid" string extras; BlockCommentsss and this
		// class's own restart both do.
		pID = extras.getString("pid");
		cID = extras.getString("cid");
		System.out.println("ppppppp" + pID);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.block_like);
		pd = new ProgressDialog(BlockLike.this);
		final String str_moduleName = "Likes & Dislikes";
		final TextView tv_moduleName = (TextView) findViewById(R.id.moduleName);
		tv_moduleName.setText(str_moduleName);

		ImageView comments = (ImageView) findViewById(R.id.comments);
		comments.setClickable(true);
		comments.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				finish();

			}
		});

		displayCommentLikes();

	}

	@Override
	protected void onPause() {
		super.onPause();

		if (pd.isShowing()) {
			pd.dismiss();
		}

	}

	void displayCommentLikes() {

		ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();

		// The handler receives the parsed reply for this pid and cid; a null reply skips parsing
		// and ends in the empty-list toast.
		JSONfunctions
				.getJSONfromURL("http://sportsguide.example/Android/UploadImage/blockLikes.php?pid="
						+ pID + "&cid=" + cID, json -> {

		if (json != null) {
			try {
				JSONArray comments = json.getJSONArray("likes");
				HashMap<String, String> map;
				// Only the entry at index 0 of "likes" is read, so at most one row is shown; an
				// empty array makes getJSONObject throw, the exception is logged and the
				// empty-list toast follows.
				for (int i = 0; i < 1; i++) {

					map = new HashMap<>();
					JSONObject obj = comments.getJSONObject(i);
					map.put("comment", obj.getString("comment"));
					map.put("cname", obj.getString("coachName"));
					map.put("postedDate", obj.getString("postedDate"));
					String likess = obj.getString("lc");

					String mainlik;

					// A missing, empty or literal "null" count is shown as "0"; for example an
					// "lc" of "null" and a "dc" of "3" display as 0 likes and 3 dislikes.
					if (likess != null && !likess.equals(null)
							&& !likess.equals("null") && !likess.equals("")) {
						mainlik = likess;
					} else {
						mainlik = "0";
					}

					String dislikess = obj.getString("dc");
					String maindislik;
					if (dislikess != null && !dislikess.equals(null)
							&& !dislikess.equals("null") && !dislikess.equals(""))

					{
						maindislik = dislikess;
					} else {
						maindislik = "0";
					}

					map.put("likes", mainlik);
					map.put("dislikes", maindislik);

					mylist.add(map);

				}
			} catch (JSONException e) {
				Log.e("log_tag", "Error parsing data " + e.toString());
			}
		}

		if (mylist.size() == 0) {

			Toast.makeText(BlockLike.this, "No likes or dislikes for this post",
					Toast.LENGTH_SHORT).show();
		} else {
			// Keys pair with view ids by position, so "likes" fills likeCount and "dislikes" fills
			// dislikeCount.
			ListAdapter adapter = new SimpleAdapter(BlockLike.this, mylist,
					R.layout.com, new String[] { "comment", "cname",
							"postedDate", "likes", "dislikes" }, new int[] {
							R.id.comment, R.id.coachName, R.id.posted,
							R.id.likeCount, R.id.dislikeCount });

			setListAdapter(adapter);
			final ListView lv = getListView();
			lv.setTextFilterEnabled(true);

		}

		});
	}

	/**
	 * With no signed-in user, typepp 2 lets the uID stored in freetopaid be used; it is kept in
	 * the field, so later taps with a nonzero value skip this lookup. Otherwise the subscription
	 * alert appears and no request is made.
	 */
	public void likeClickHandler(View v) {
		if (uID != 0) {
			isLike = true;
			Downloadhow task = new Downloadhow();
			task.execute(new String[] {});
		} else {
			if (paidid != 0 && paidid == 2) {
				SharedPreferences sc = this.getSharedPreferences("freetopaid",
						MODE_PRIVATE);
				uID = sc.getInt("uID", 0);
				isLike = true;
				Downloadhow task = new Downloadhow();
				task.execute(new String[] {});
			} else
				showAlert();
		}
	}

	/**
	 * Same gating as likeClickHandler, but sets isLike to false so the task sends a dislike.
	 */
	public void dislikeClickHandler(View v) {

		if (uID != 0) {
			isLike = false;
			Downloadhow task = new Downloadhow();
			task.execute(new String[] {});
		} else {
			if (paidid != 0 && paidid == 2) {
				SharedPreferences sc = this.getSharedPreferences("freetopaid",
						MODE_PRIVATE);
				uID = sc.getInt("uID", 0);
				isLike = false;
				Downloadhow task = new Downloadhow();
				task.execute(new String[] {});
			} else
				showAlert();
		}
	}

	void showAlert() {
		new AlertDialog.Builder(this)
				.setTitle("Subscription Alert!!")
				.setIcon(R.drawable.logo)
				.setMessage(
						"If you want LIKE/DISLIKE for comments please subcribe")
				.setPositiveButton("YES",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								Intent myIntent = new Intent(BlockLike.this,
										StartUpActivity.class);
								startActivity(myIntent);
							}
						})
				.setNegativeButton("NO", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {

					}
				}).show();
	}

	/**
	 * The vote travels as query parameters: like 1 and dislike 0 for a like, the reverse for a
	 * dislike, plus the user, post and comment ids and m=block. The JSON header and the jsonpost
	 * parameter carry an empty object.
	 */
	void updateLikesNdislikes(int like, int dislike) {

		try {
			String url = "http://sportsguide.example/Android/UploadImage/askGuruLikesUpdate.php?l="
					+ like
					+ "&d="
					+ dislike
					+ "&u="
					+ uID
					+ "&p="
					+ pID
					+ "&c=" + cID + "&m=block";
			HttpClient httpclient = new DefaultHttpClient();
			// Post header
			HttpPost httppost = new HttpPost(url);
			JSONObject json = new JSONObject();

			try {

				JSONArray postjson = new JSONArray();

				postjson.put(json);
				// Post Data
				httppost.setHeader("json", json.toString());
				httppost.getParams().setParameter("jsonpost", postjson);

				// Execute HTTP Post Request
				HttpResponse response = httpclient.execute(httppost);

				// On success res becomes the trimmed body; after a null response or a network
				// exception, res keeps its earlier value, which is null on a fresh screen.
				if (response != null) {
					// Get the Response content in Stream
					InputStream is = response.getEntity().getContent();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(is));
					StringBuilder sb = new StringBuilder();
					String line = null;
					try {
						while ((line = reader.readLine()) != null) {
							sb.append(line + "\n");
						}
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					res = sb.toString().trim();
				}

			} catch (ClientProtocolException e) {

			} catch (IOException e) {

			}

		} catch (Exception e) {
			System.out.println("Error in http connection " + e.toString());

		}

	}

	class Downloadhow extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... os) {

			// Exactly one of the two counters is sent as 1, chosen by isLike.
			if (isLike == true)
				updateLikesNdislikes(1, 0);
			else
				updateLikesNdislikes(0, 1);

			return ("response");
		}

		@Override
		protected void onPreExecute() {

			pd.setTitle("Butcher Block");
			pd.setMessage("Please Wait..");
			pd.show();
			pd.setCancelable(false);

		}

		@Override
		protected void onPostExecute(String result) {

			if (pd.isShowing()) {
				pd.dismiss();
			}
			// Only the exact reply "saved" counts as a recorded vote; any other non-null text is
			// reported as a repeat of the vote just attempted.
			if (res == null)
				Toast.makeText(BlockLike.this, "Server Busy", Toast.LENGTH_LONG).show();
			else if ("saved".equals(res)) {
				if (isLike == true) {
					Toast.makeText(BlockLike.this, "Liked", Toast.LENGTH_LONG)
							.show();
				} else {
					Toast.makeText(BlockLike.this, "Disliked",
							Toast.LENGTH_LONG).show();
				}
			} else {
				if (isLike == true) {
					Toast.makeText(BlockLike.this,
							" You have already liked this comment ",
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(BlockLike.this,
							" You have already disliked this comment ",
							Toast.LENGTH_LONG).show();
				}
			}
			// The screen restarts with the same ids so the counts are refetched; this happens
			// whatever the reply was.
			Intent myIntent = new Intent(BlockLike.this, BlockLike.class);
			myIntent.putExtra("pid", pID);
			myIntent.putExtra("cid", cID);
			startActivity(myIntent);
			finish();

		}

	}

}
