/*
 * Shows the like and dislike counts for one comment, identified by the "pid" and "cid" extras, and
 * lets the user add a like or a dislike. Counts arrive as JSON and are shown through a
 * SimpleAdapter with at most one row. A vote is sent by Downloadhow, which posts on a worker
 * thread and stores the trimmed reply in res. It then toasts the outcome and restarts this
 * activity with the same extras to reload the counts. A user with no stored uID may vote only when
 * the "freetopaid" preference "typepp" is 2; otherwise a subscription prompt appears.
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

public class KkLike extends ListActivity {

	String str_ques, str_comment;
	EditText txt_ques, txt_comment;
	String id, res, pID, cID;
	EditText txt_com;
	int uID;
	ProgressDialog pd;
	boolean isLike;
	int paidid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// uID 0, the default, means no signed-in user; both click handlers test for it.
		SharedPreferences settings = getSharedPreferences("CurrentUser", MODE_PRIVATE);
		uID = settings.getInt("uID", 0);
		SharedPreferences settings2 = getSharedPreferences("freetopaid",
				MODE_PRIVATE);
		paidid = settings2.getInt("typepp", 0);
		// The launching intent must carry extras; getExtras() returns null when it has none, and
		// the next line would then throw.
		Bundle extras = getIntent().getExtras();
		pID = extras.getString("pid");
		cID = extras.getString("cid");

		super.onCreate(savedInstanceState);
		setContentView(R.layout.rank_like);

		// The dialog is created here so that onPause and Downloadhow share the same instance.
		pd = new ProgressDialog(this);
		String str_moduleName = "Likes & Dislikes";
		TextView tv_moduleName = (TextView) findViewById(R.id.moduleName);
		tv_moduleName.setText(str_moduleName);
		
		ImageView comments = (ImageView) findViewById(R.id.comments);
		comments.setClickable(true);
		comments.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		displayCommentLikes();

	}
	@Override
	protected void onPause() {

		super.onPause();
		// Dismissing on pause keeps the progress dialog from outliving a paused activity while a
		// vote is still in flight.
		if(pd.isShowing())
		{
			pd.dismiss();
		}
	}

	void displayCommentLikes() {
		ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();

		// The counts are fetched with pid and cid in the query string, and the lambda receives the
		// parsed reply, which may be null.
		JSONfunctions
				.getJSONfromURL("http://sports-app.example/Android/UploadImage/blockLikes.php?pid="
						+ pID + "&cid=" + cID, json -> {

		if (json != null) {
			try {
				JSONArray coaches = json.getJSONArray("likes");
				HashMap<String, String> map = new HashMap<String, String>();
				// Only the first element of "likes" is read. An empty array throws a
				// JSONException, which is caught and leaves mylist empty.
				JSONObject e = coaches.getJSONObject(0);

				map.put("comment", e.getString("comment"));
				map.put("cname", e.getString("coachName"));
				String likess = e.getString("lc");
				String mainlik = "";
				// A missing count arrives as the text "null" or as an empty string and is shown as
				// "0"; for example, "lc":null becomes "0", while "lc":"5" stays "5".
				if (likess != null && !likess.equals(null)
						&& !likess.equals("null") && !likess.equals("")) {
					mainlik = likess;
				} else {
					mainlik = "0";
				}
				String dislikess = e.getString("dc");
				String maindislik = "";
				if (dislikess != null && !dislikess.equals(null)
						&& !dislikess.equals("null") && !dislikess.equals("")) {
					maindislik = dislikess;
				} else {
					maindislik = "0";
				}
				map.put("likes", mainlik);
				map.put("dislikes", maindislik);

				mylist.add(map);

			} catch (JSONException e) {
				Log.e("log_tag", "Error parsing data " + e.toString());
			}
		}
		// This check also covers a null reply and a parse failure, since both leave mylist empty.
		if (mylist.size() == 0) {

			Toast.makeText(KkLike.this, "No likes or dislikes for this post",
					Toast.LENGTH_SHORT).show();
		} else {
			ListAdapter adapter = (ListAdapter) new SimpleAdapter(KkLike.this,
					mylist, R.layout.com, new String[] { "comment", "cname",
							"likes", "dislikes" }, new int[] { R.id.comment,
							R.id.coachName, R.id.likeCount, R.id.dislikeCount });
			setListAdapter(adapter);

			ListView lv = getListView();
			lv.setTextFilterEnabled(true);
		}
		});
	}

	public void likeClickHandler(View view) {
		// A signed-in user votes directly; isLike is set before execute because the worker thread
		// reads it.
		if (uID != 0) {
			isLike = true;
			Downloadhow task = new Downloadhow();
			task.execute();
		} else {
			// For the "typepp" value 2, uID is reloaded from "freetopaid". Once that value is
			// non-zero, later clicks in this instance take the first branch.
			if (paidid != 0 && paidid == 2) {
				SharedPreferences settings2 = getSharedPreferences(
						"freetopaid", MODE_PRIVATE);
				uID = settings2.getInt("uID", 0);
				isLike = true;
				Downloadhow task = new Downloadhow();
				task.execute();
			} else {
				showAlert();
			}
		}
	}

	/**
	 * Mirrors likeClickHandler, with isLike set to false so the task sends a dislike.
	 */
	public void dislikeClickHandler(View view) {
		if (uID != 0) {
			isLike = false;
			Downloadhow task = new Downloadhow();
			task.execute();
		} else {
			if (paidid != 0 && paidid == 2) {
				SharedPreferences settings2 = getSharedPreferences(
						"freetopaid", MODE_PRIVATE);
				uID = settings2.getInt("uID", 0);
				isLike = false;
				Downloadhow task = new Downloadhow();
				task.execute();
			} else {
				showAlert();
			}
		}
	}

	// Show subscription alert dialog
	void showAlert() {
		// YES opens StartUpActivity for subscribing; NO only closes the dialog.
		new AlertDialog.Builder(this)
				.setTitle("Subscription Alert!!")
				.setIcon(R.drawable.logo)
				.setMessage(
						"If you want LIKE/DISLIKE for comments please subcribe")
				.setPositiveButton("YES", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent myIntent = new Intent(KkLike.this,
								StartUpActivity.class);
						startActivity(myIntent);
					}
				}).setNegativeButton("NO", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}

	// Update likes and dislikes value for comments
	void updateLikesNdislikes(int lc, int dc) {
		// The vote travels in the query string: a like sends l=1&d=0 and a dislike l=0&d=1,
		// together with the user, post and comment ids and m=block. The reply body is left in res,
		// and any failure leaves res unchanged.
		try {
			HttpClient httpclient = new DefaultHttpClient();

			HttpPost httppost = new HttpPost(
					"http://sports-app.example/Android/UploadImage/askGuruLikesUpdate.php?l="
							+ lc + "&d=" + dc + "&u=" + uID + "&p=" + pID
							+ "&c=" + cID + "&m=block");

			// The JSON sent as a header and as a request parameter is an empty object, so it
			// carries no vote data.
			JSONObject json = new JSONObject();
			try {
				JSONArray postjson = new JSONArray();
				postjson.put(json);

				// Set json to the httppost
				httppost.setHeader("json", json.toString());
				httppost.getParams().setParameter("jsonpost", postjson);

				// Execute the request
				HttpResponse response = httpclient.execute(httppost);

				if (response != null) {
					InputStream is = response.getEntity().getContent();

					BufferedReader reader = new BufferedReader(
							new InputStreamReader(is));
					StringBuilder sb = new StringBuilder();

					try {
						String line;
						while ((line = reader.readLine()) != null) {
							// Each line gets a trailing newline; the trim below removes it, so a
							// one-line reply "saved" compares equal in onPostExecute.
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

					res = sb.toString();
					httpclient.getConnectionManager().shutdown();
					res = res.trim();
				}
			} catch (ClientProtocolException e) {

			} catch (IOException e) {

			}

		} catch (Exception e) {
			// Any other failure, including a bad URL, is only printed, and res keeps its earlier
			// value.
			System.out.println("Error in http connection " + e.toString());
		}

	}

	// Sends the like or dislike in the background
	class Downloadhow extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			// The dialog cannot be cancelled, so the user cannot act again until onPostExecute
			// dismisses it.
			pd.setTitle("Kickers");
			pd.setMessage("Please Wait..");
			pd.show();
			pd.setCancelable(false);
		}

		@Override
		protected String doInBackground(String... urls) {

			if (isLike) {
				updateLikesNdislikes(1, 0);
			} else {
				updateLikesNdislikes(0, 1);
			}

			// The returned string is constant; the real outcome reaches onPostExecute through the
			// res field.
			return "response";

		}

		@Override
		protected void onPostExecute(String result) {

			if (pd.isShowing()) {
				pd.dismiss();
			}

			// Each vote restarts the activity, so res starts null in every instance. A null here
			// means this request never produced a reply.
			if (res == null)
				Toast.makeText(KkLike.this, "Server Busy", Toast.LENGTH_LONG).show();
			else if ("saved".equals(res)) {
				if (isLike) {
					Toast.makeText(KkLike.this, "Liked", Toast.LENGTH_LONG)
							.show();
				} else {
					Toast.makeText(KkLike.this, "Disliked", Toast.LENGTH_LONG)
							.show();
				}
			} else {
				if (isLike) {
					Toast.makeText(KkLike.this,
							" You have already liked this comment ",
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(KkLike.this,
							" You have already disliked this comment ",
							Toast.LENGTH_LONG).show();
				}
			}
			// Reopening with the same pid and cid refetches the updated counts, and finish() keeps
			// repeated votes from piling copies of this screen on the back stack.
			Intent myIntent = new Intent(KkLike.this, KkLike.class);
			myIntent.putExtra("pid", pID);
			myIntent.putExtra("cid", cID);
			startActivity(myIntent);
			KkLike.this.finish();
		}
	}
}
