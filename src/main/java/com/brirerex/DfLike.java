/*
 * Shows the like and dislike counts for one comment, named by the "commentID" extra, and lets the
 * user vote on it. displayCommentLikes requests the counts and builds a single row from the first
 * "likes" entry. The like and dislike handlers set the shared liked flag and start Downloadhow.
 * Downloadhow sends the vote through updateLikesNdislikes in the background, reports the outcome
 * from the shared res field, then relaunches this activity to refresh the counts. Voting needs a
 * nonzero stored user id or a "typepp" value of 2; otherwise a subscription prompt appears.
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

public class DfLike extends ListActivity {
	EditText txt_comment;
	String str_comment;
	EditText txt_ques;
	String str_ques;
	EditText txt_com;
	ProgressDialog pd;
	String id;
	int uID;
	String pID;
	int paidid;
	String cID;
	String res;
	boolean liked;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		SharedPreferences preferences = getSharedPreferences("CurrentUser", MODE_PRIVATE);
		uID = preferences.getInt("uID", 0);
		SharedPreferences preferences1 = getSharedPreferences("freetopaid", MODE_PRIVATE);
		paidid = preferences1.getInt("typepp", 0);
		Bundle extras1 = getIntent().getExtras();
		// The launching Intent must carry extras with "commentID"; getExtras returns null when it
		// has none.
		cID = extras1.getString("commentID");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rank_like);
		pd = new ProgressDialog(this);
		String str_moduleName = "Likes & Dislikes";

		TextView tv_moduleName = (TextView) findViewById(R.id.moduleName);
		tv_moduleName.setText(str_moduleName);
		ImageView comments = (ImageView) findViewById(R.id.comments);
		comments.setClickable(true);
		comments.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		this.displayCommentLikes();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (pd.isShowing())
			pd.dismiss();
	}

	void displayCommentLikes() {
		ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
		String url_select = "http://app-host.example/"
				+ "Android/UploadImage/dfLikes.php?commentID=" + cID;

		// The second argument is a callback that receives the parsed object; a null object leaves
		// mylist empty, which leads to the toast.
		JSONfunctions.getJSONfromURL(url_select, json -> {

		if (json != null) {
			try {
				JSONArray likes = json.getJSONArray("likes");

				HashMap<String, String> map = new HashMap<String, String>();
				// Only the first entry is used, and an empty array throws JSONException, which is
				// logged and also ends at the toast.
				JSONObject e = likes.getJSONObject(0);
				String likess;

				map.put("comment", e.getString("comment"));
				map.put("cname", e.getString("coachName"));

				likess = e.getString("lc");

				// A missing count comes back as the text "null" or as empty, and is shown as "0";
				// an lc of "" becomes "0".
				if (likess == null || likess.equals("null") || likess.equals(null)
						|| likess.equals("")) {
					likess = "0";
				}
				String dislikess;
				dislikess = e.getString("dc");

				if (dislikess == null || dislikess.equals("null")
						|| dislikess.equals(null) || dislikess.equals("")) {
					dislikess = "0";
				}
				map.put("likes", likess);
				map.put("dislikes", dislikess);
				mylist.add(map);

			} catch (JSONException e) {
				Log.e("log_tag", "Error parsing data " + e.toString());

			}
		}

		if (mylist.size() == 0)
			Toast.makeText(DfLike.this, "No likes or dislikes for this post",
					Toast.LENGTH_SHORT).show();
		else {

			ListAdapter adapter = new SimpleAdapter(DfLike.this, mylist,
					R.layout.com, new String[] { "comment", "cname", "likes",
							"dislikes" }, new int[] { R.id.comment,
							R.id.coachName, R.id.likeCount, R.id.dislikeCount });
			setListAdapter(adapter);

			final ListView lv = getListView();
			lv.setTextFilterEnabled(true);

		}

		});
	}

	public void likeClickHandler(View v) {

		// A saved current user may vote directly; otherwise a "freetopaid" type of 2 allows voting
		// with the user id stored in that other preference file.
		if (uID != 0) {
			liked = true;
			Downloadhow task = new Downloadhow();
			task.execute();
		} else if (paidid != 0 && paidid == 2) {
			SharedPreferences preferences1 = getSharedPreferences("freetopaid",
					0);
			// If "freetopaid" holds no uID, this reads 0 and the request is still sent with u=0.
			uID = preferences1.getInt("uID", 0);
			liked = true;
			Downloadhow task = new Downloadhow();
			task.execute();
		} else
			this.showAlert();
	}

	public void dislikeClickHandler(View v) {

		if (uID != 0) {
			liked = false;
			Downloadhow task = new Downloadhow();
			task.execute();
		} else if (paidid != 0 && paidid == 2) {
			SharedPreferences preferences1 = getSharedPreferences("freetopaid",
					0);
			uID = preferences1.getInt("uID", 0);
			liked = false;
			Downloadhow task = new Downloadhow();
			task.execute();
		} else
			this.showAlert();
	}

	/**
	 * YES opens StartUpActivity; NO only closes the dialog.
	 */
	void showAlert() {
		new AlertDialog.Builder(this)
				.setTitle("Subscription Alert!!")
				.setIcon(R.drawable.logo)
				.setMessage(
						"If you want LIKE/DISLIKE for comments please subcribe")
				.setPositiveButton("YES", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						Intent myIntent = new Intent(DfLike.this,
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
	 * Sends one vote as query parameters on a POST. A like from user 7 on comment 12 produces
	 * l=1&d=0&u=7&…&c=12&m=defence. The server reply, trimmed, is stored in res for onPostExecute
	 * to read.
	 */
	void updateLikesNdislikes(int lc, int dc) {
		try {
			HttpClient httpclient = new DefaultHttpClient();

			String url_post = "http://app-host.example/"
					+ "Android/UploadImage/askGuruLikesUpdate.php?l=" + lc
					+ "&d=" + dc + "&u=" + uID + "&p=" + pID + "&c=" + cID
					+ "&m=defence";

			HttpPost httppost = new HttpPost(url_post);
			// An empty JSON object is sent both as the "json" header ("{}") and wrapped in an
			// array as the "jsonpost" parameter.
			org.json.JSONObject json = new org.json.JSONObject();
			try {
				JSONArray postjson = new JSONArray();
				postjson.put(json);
				httppost.setHeader("json", json.toString());
				httppost.getParams().setParameter("jsonpost", postjson);
				HttpResponse response = null;
				// execute blocks until the server answers, which is why this runs inside
				// doInBackground.
				response = httpclient.execute(httppost);

				if (response != null) {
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
					// Trimming drops the trailing newline added per line, so a reply of "saved"
					// compares equal; when no response arrives, res keeps its earlier value.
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

		protected String doInBackground(String... urls) {
			// The liked flag set by the click handler picks which count is sent as 1.
			if (liked)
				updateLikesNdislikes(1, 0);
			else
				updateLikesNdislikes(0, 1);
			return "response";
		}

		@Override
		protected void onPreExecute() {
			pd.setTitle("Defense");
			pd.setMessage("Please Wait..");
			pd.show();
			pd.setCancelable(false);
		}

		@Override
		protected void onPostExecute(String response) {
			if (pd.isShowing()) {
				pd.dismiss();
			}
			// Null res means "Server Busy", "saved" means the vote was stored, and any other reply
			// is treated as a repeat vote.
			if (res == null)
				Toast.makeText(DfLike.this, "Server Busy", Toast.LENGTH_LONG).show();
			else if ("saved".equals(res)) {
				if (liked)
					Toast.makeText(DfLike.this, "Liked", Toast.LENGTH_LONG)
							.show();
				else
					Toast.makeText(DfLike.this, "Disliked", Toast.LENGTH_LONG)
							.show();
			} else {
				if (liked)
					Toast.makeText(DfLike.this,
							" You have already liked this comment ",
							Toast.LENGTH_LONG).show();
				else
					Toast.makeText(DfLike.this,
							" You have already disliked this comment ",
							Toast.LENGTH_LONG).show();
			}
			// Restarting with the same commentID and finishing this instance reloads the counts
			// after the vote.
			Intent myIntent = new Intent(DfLike.this, DfLike.class);
			myIntent.putExtra("commentID", cID);
			startActivity(myIntent);
			finish();
		}
	}
}
