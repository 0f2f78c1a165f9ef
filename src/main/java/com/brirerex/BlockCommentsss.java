/*
 * Shows the comments on one block post and lets a signed-in or paid user add one. onCreate reads
 * the user id from shared preferences and the post id from the launching intent. It then starts
 * Downloadhow, which fetches the comment list in the background and binds it to the list view in
 * onPostExecute. Posting goes through promptComment and then sendComment on a pool thread;
 * sendComment posts the text and relaunches this activity with the same post id, so the list is
 * fetched anew. Tapping a row opens BlockLike with that row's post and comment ids.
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

public class BlockCommentsss extends ListActivity {
	String str_ques, str_comment, res, pID;
	EditText txt_ques, txt_comment, txt_com;
	ProgressDialog pd;
	/**
	 * A uID of 0 means no signed-in user; paidid comes from the "typepp" key, and the value 2 lets
	 * posting go ahead without a CurrentUser id.
	 */
	int uID, paidid;
	/**
	 * Rows are appended by Downloadhow.doInBackground and read in onPostExecute; nothing here
	 * clears the list, so each activity instance loads it once.
	 */
	ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
	ListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		this.getSharedPreferences("mffg",MODE_PRIVATE);
		SharedPreferences sp2 = this.getSharedPreferences("CurrentUser",MODE_PRIVATE);
		uID = sp2.getInt("uID", 0);
		
		SharedPreferences cPrefs = this.getSharedPreferences("freetopaid",MODE_PRIVATE);
		paidid = cPrefs.getInt("typepp", 0);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.bblock_comments);
		pd = new ProgressDialog(BlockCommentsss.this);
		 final String str_moduleName = "Block Comments";
		 final TextView tv_moduleName = (TextView) findViewById(R.id.moduleName);
		 tv_moduleName.setText(str_moduleName);

		// The launcher must put a numeric string under "pid": a missing extras bundle fails here,
		// and a non-numeric value makes the Integer conversion below throw NumberFormatException.
		pID = getIntent().getExtras().getString("pid");
		displayComments(new Integer(pID));

		System.out.println("ppppppp" + pID);

		ImageView block = (ImageView) findViewById(R.id.block);
		block.setClickable(true);
		block.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The block icon only closes this screen, returning to whatever started it.
				finish();
			}
		});
		
		
		ImageView postcom = (ImageView) findViewById(R.id.postcom);
		postcom.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				 // Example: with CurrentUser uID 0 and typepp 2, the uID stored in freetopaid is
				 // copied into the field and the prompt opens even if that value is 0; a nonzero
				 // copy makes later taps take the first branch directly. Any other typepp value
				 // shows the subscription alert instead.
				 if (uID != 0) {
					 promptComment();
				 } else {
					 if (paidid != 0 && paidid == 2) {
						 SharedPreferences sc = BlockCommentsss.this.getSharedPreferences("freetopaid",MODE_PRIVATE);
						 uID = sc.getInt("uID", 0);
						 promptComment();
					 } else 
						 showAlert();
				 }
			}
		});

	}
	
	
	@Override
	protected void onPause() {
		super.onPause();

		// Dismissing here keeps the progress dialog from outliving the activity window when the
		// screen is left during a load.
		if (pd.isShowing()) {
			pd.dismiss();
		}

	}
	
	/**
	 * YES opens StartUpActivity on top of this screen; NO only closes the dialog.
	 */
	void showAlert() {
			new AlertDialog.Builder(this)
					.setTitle("Subscription Alert!!")
					.setIcon(R.drawable.logo)
					.setMessage("If you want to comment please subcribe")
					.setPositiveButton("YES",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									Intent myIntent = new Intent(
											BlockCommentsss.this,
											StartUpActivity.class);
									startActivity(myIntent);
								}
							}).setNegativeButton("NO", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									
								}
							}).show();
		}

	void promptComment() {
		
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle("Block Comments");
		alert.setIcon(R.drawable.logoother);

		// Set an EditText view to get user input
		final EditText input = new EditText(this);
		alert.setView(input);

		alert.setPositiveButton("Send",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						String comment = input.getText().toString();
						// Blank input or the literal text "null" is refused with a toast; the
						// check uses the trimmed text, but the untrimmed text is what gets sent.
						if (comment.trim().equals("") || comment.trim() == null
								|| comment.trim().equals(null)
								|| comment.trim().equals("null")) {
							Toast.makeText(BlockCommentsss.this,
									"Please Enter Comment", Toast.LENGTH_SHORT)
									.show();
						} else {
							Toast.makeText(getBaseContext(), comment,
									Toast.LENGTH_LONG).show();
							// The request runs on the shared AsyncTask pool because Android
							// rejects network calls on the main thread; the lambda can capture
							// comment because it is effectively final.
							AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> sendComment(comment));
						}
					}
				});

		alert.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Canceled.
					}
				});

		alert.show();
		
		
	}

	/**
	 * Runs on a pool thread, so every toast and activity start below is posted back with
	 * runOnUiThread.
	 */
	protected void sendComment(String str_comment) {

		try {
			// url where the data will be posted
			String postReceiverUrl = "http://sportsguide.example/Android/UploadImage/addBlkComment.php";
			HttpClient httpclient = new DefaultHttpClient();
			// Post header
			HttpPost httppost = new HttpPost(postReceiverUrl);
			JSONObject json = new JSONObject();

			try {

				// The same object travels twice: as the "json" request header and, wrapped in a
				// one-element array, as the "jsonpost" client parameter; the request sets no body
				// entity.
				json.put("pid", pID);
				json.put("uid", uID);
				json.put("comments", str_comment);
				runOnUiThread(() -> Toast.makeText(BlockCommentsss.this,
						"Posting Comment...Please wait...", Toast.LENGTH_LONG)
						.show());
				JSONArray postjson = new JSONArray();
				postjson.put(json);
				// Post Data
				httppost.setHeader("json", json.toString());
				httppost.getParams().setParameter("jsonpost", postjson);

				// Execute HTTP Post Request
				HttpResponse response = httpclient.execute(httppost);

				StringBuilder sb = new StringBuilder();

				// The body is read line by line, rejoined with newlines and trimmed into res; a
				// null response leaves sb empty, which lands in the error branch below.
				if (response != null) {
					// Get the Response content in Stream
					InputStream is = response.getEntity().getContent();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(is));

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

				}

				res = sb.toString().trim();
				// An empty reply counts as a failed post; any non-empty reply, whether success or
				// server error text, is shown to the user as is.
				if (res.equals("")) {
					runOnUiThread(() -> Toast.makeText(BlockCommentsss.this,
							"Error in sending question", Toast.LENGTH_LONG)
							.show());
				} else {

					runOnUiThread(() -> Toast.makeText(BlockCommentsss.this, res,
							Toast.LENGTH_LONG).show());
				}

			} catch (ClientProtocolException e) {

				runOnUiThread(() -> Toast.makeText(BlockCommentsss.this, "Error in sending question", Toast.LENGTH_LONG).show());
			} catch (IOException e) {

				runOnUiThread(() -> Toast.makeText(BlockCommentsss.this, "Error in sending question", Toast.LENGTH_LONG).show());
			}

		} catch (Exception e) {
			// The outer catch takes any other exception, such as a JSONException from put, logs it
			// and shows the same error toast.
			System.out.println("Error in http connection " + e.toString());
			runOnUiThread(() -> Toast.makeText(BlockCommentsss.this, "Error in sending question", Toast.LENGTH_LONG).show());

		}

		// Whatever happened above, this screen restarts with the same pid and the current instance
		// finishes, so the new instance refetches the list including any newly stored comment.
		Intent myIntent1 = new Intent(BlockCommentsss.this,
				BlockCommentsss.class);
		myIntent1.putExtra("pid", pID);
		runOnUiThread(() -> startActivity(myIntent1));
		runOnUiThread(() -> finish());

	}

	void displayComments(int pID) {
		Downloadhow task = new Downloadhow();
		task.execute(new String[] { "http://sportsguide.example/Android/UploadImage/getBlockComments.php?pid="
				+ pID });
	}

	class Downloadhow extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... os) {
			String url = "http://sportsguide.example/Android/UploadImage/getBlockComments.php?pid="
					+ pID;
			// Each element of the "comments" array becomes one map keyed by the names the adapter
			// binds; a missing field makes getString throw, which stops the loop and keeps the
			// rows already added.
			JSONObject json = JSONfunctions.getJSONfromURL(url);
			if (json != null) {
				try {
					JSONArray comments = json.getJSONArray("comments");
					HashMap<String, String> map;
					for (int i = 0; i < comments.length(); i++) {

						map = new HashMap<>();
						JSONObject obj = comments.getJSONObject(i);
						map.put("cid", obj.getString("id"));
						map.put("pid", obj.getString("pid"));
						map.put("comment", obj.getString("comment"));
						map.put("cname", obj.getString("coachName"));
						map.put("uid", obj.getString("uid"));
						map.put("postedDate", obj.getString("postedDate"));
						mylist.add(map);

					}
				} catch (JSONException e) {
					Log.e("log_tag", "Error parsing data " + e.toString());
				}
			}

			// The return value is fixed; onPostExecute judges the outcome from mylist instead.
			return ("response");
		}

		@Override
		protected void onPreExecute() {

			pd.setTitle("Butcher Block");
			pd.setMessage("Loading Data..");
			pd.show();
			// Made non-cancelable, so back cannot close the loading dialog; only onPostExecute or
			// onPause dismiss it.
			pd.setCancelable(false);

		}

		@Override
		protected void onPostExecute(String result) {

			if (mylist.size() == 0) {

				Toast.makeText(BlockCommentsss.this, "No Comments Posted",
						Toast.LENGTH_SHORT).show();
			} else {
				// Keys and view ids pair by position, so "cid" fills block_cid and "cname" fills
				// block_askedby; the pid, cid and uid views are what the click handler reads back.
				ListAdapter adapter = new SimpleAdapter(BlockCommentsss.this,
						mylist, R.layout.block_comments, new String[] { "cid",
								"pid", "comment", "cname", "uid", "postedDate" }, new int[] {
								R.id.block_cid, R.id.block_pid, R.id.block_comment,
								R.id.block_askedby, R.id.block_uid, R.id.posted });

				setListAdapter(adapter);
				final ListView lv = getListView();
				lv.setTextFilterEnabled(true);

				lv.setOnItemClickListener(new OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						TextView tv_pid = (TextView) view
								.findViewById(R.id.block_pid);
						TextView tv_cid = (TextView) view
								.findViewById(R.id.block_cid);
						TextView tv_uid = (TextView) view
								.findViewById(R.id.block_uid);

						// The ids come from the tapped row's own text views, not from mylist;
						// BlockLike expects both the "pid" and "cid" extras.
						String pID = tv_pid.getText().toString();
						String cID = tv_cid.getText().toString();

						Intent myIntent = new Intent(BlockCommentsss.this,
								BlockLike.class);
						myIntent.putExtra("pid", pID);
						myIntent.putExtra("cid", cID);
						startActivity(myIntent);

					}
				});
			}
			// Runs on both branches, so the dialog also closes after an empty or failed load.
			if (pd.isShowing()) {
				pd.dismiss();
			}

		}

	}
}
