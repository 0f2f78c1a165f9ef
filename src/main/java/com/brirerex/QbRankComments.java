/*
 * Shows a list of quarterback comments fetched from a server and lets a signed-in or paid user
 * post a new one. On creation it reads the user ID and plan type from shared preferences. A
 * background task then downloads the comment JSON, fills mylist and binds it to the list through a
 * SimpleAdapter. Posting goes through a text prompt, then an HTTP POST on a background thread.
 * Whatever the outcome, the activity then relaunches itself and finishes, so the new instance
 * downloads the list again. Users without an ID or the paid type get a subscription prompt
 * instead.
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

public class QbRankComments extends ListActivity {
	/**
	 * uID is the poster's ID from preferences. Zero means no signed-in user and blocks posting
	 * unless paidid is 2.
	 */
	int uID, paidid;
	String sel;
	String str_ques;
	String str_comment;
	int id, cid;
	EditText txt_ques, txt_com, txt_comment;
	String res;

	ProgressDialog pd;
	
	/**
	 * Rows for the list, one map per comment, keyed by the adapter's from-names. They are filled
	 * on the task's background thread and read only after it finishes, in onPostExecute.
	 */
	ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
	ListAdapter adapter;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		SharedPreferences prefs = getSharedPreferences("mffg",MODE_PRIVATE);
		SharedPreferences settings = getSharedPreferences("CurrentUser", MODE_PRIVATE);
		// A missing key yields 0, which the post button treats as not signed in.
		uID=settings.getInt("uID", 0);
		settings = getSharedPreferences("freetopaid", MODE_PRIVATE);
		paidid=settings.getInt("typepp", 0);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rank_comments);

		pd = new ProgressDialog(this);
		String str_moduleName = "Comments";
		TextView tv_moduleName = (TextView) findViewById(R.id.moduleName);
		tv_moduleName.setText(str_moduleName);
		

		// Starts the download before the buttons are wired, so the list appears asynchronously
		// when the task completes.
		displayComments();
		ImageView rank = (ImageView) findViewById(R.id.rank);
		rank.setClickable(true);
		rank.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Perform action on click
				finish();
			}

		});
		
		ImageView postcom = (ImageView) findViewById(R.id.postcom);
		postcom.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				if (uID != 0)
				{
					promptComment();
				}
				else
				{
					// Type 2 in the freetopaid preferences lets a user with no CurrentUser ID
					// post, using the ID stored under that same file instead. Any other value
					// shows the subscription alert.
					if(paidid !=0 && paidid==2)
					{
						SharedPreferences settings = getSharedPreferences("freetopaid", MODE_PRIVATE);
						uID=settings.getInt("uID", 0);	
						promptComment();
					}
					else
					{
						showAlert();
					}
				}
				
			}
		});
	}
	@Override
	protected void onPause() {

		super.onPause();

		// Dismisses the loading dialog if the activity is paused while the download task is still
		// showing it.
		if (pd.isShowing()) {
			pd.dismiss();
		}
	}
	void showAlert() {
		new AlertDialog.Builder(this)
		.setTitle("Subscription Alert!!")
		.setIcon(R.drawable.logo)
		.setMessage("If you want to comment please subcribe")
		.setPositiveButton("YES",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0,
							int arg1) {
						Intent myIntent = new Intent(QbRankComments.this,
								StartUpActivity.class);
						startActivity(myIntent);

					}
				})
				.setNegativeButton("NO",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0,
							int arg1) {
					}
				}).show();
	}
	void promptComment() {

		final AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("Quarter Back Comments");
		alert.setIcon(R.drawable.logoother);

		final EditText input = new EditText(this);
		alert.setView(input);

		alert.setPositiveButton("Send",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String comment = input.getText().toString();
				// Rejects blank input and the literal text null after trimming. For example, an
				// entry made only of spaces is refused with a toast.
				if (!comment.trim().equals("")
						&& comment.trim() != null
						&& !comment.trim().equals(null)
						&& !comment.trim().equals("null")) {

					Toast.makeText(getBaseContext(), comment,
							Toast.LENGTH_LONG).show();
					// The post runs off the main thread because sendComment does blocking network
					// I/O. It hands its own UI work back through runOnUiThread.
					AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> sendComment(comment));

				} else {
					Toast.makeText(QbRankComments.this,
							"Please Enter Comment", Toast.LENGTH_SHORT)
							.show();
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
	 * Sends one comment and then reloads the screen. The JSON carries cid, the text and uID, and
	 * is sent both as a json header and as a jsonpost parameter. The whole response body, trimmed,
	 * is shown in a toast. An empty body or any exception gives an error toast instead.
	 */
	protected void sendComment(String str_comment) {

		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(
					"http://comments-host.example/Android/UploadImage/addQbComment.php");
			//JSON data:
			JSONObject json = new JSONObject();

			try {
				json.put("commentID", cid);
				json.put("comment", str_comment);
				json.put("uid", uID);

				runOnUiThread(() -> Toast.makeText(this, "Posting Comment...Please wait...", Toast.LENGTH_LONG).show());
				
				JSONArray postjson = new JSONArray();
				postjson.put(json);
				httppost.setHeader("json", json.toString());
				httppost.getParams().setParameter("jsonpost", postjson);
				HttpResponse response = httpclient.execute(httppost);

				StringBuilder sb = new StringBuilder();
				if (response != null) {
					InputStream is = response.getEntity().getContent();
					BufferedReader reader = null;
					reader = new BufferedReader(new InputStreamReader(is));
					String line = null;
					try {
						while ((line = reader.readLine()) != null) {
							// Lines are rejoined with newlines, and the trailing one is removed by
							// the trim below.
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
				res=sb.toString().trim();
				if(res.equals(""))
				{
					runOnUiThread(() -> Toast.makeText(this, "Error in sending question", Toast.LENGTH_LONG).show());
				}
				
				else
				{
					runOnUiThread(() -> Toast.makeText(this, res, Toast.LENGTH_LONG).show());
				}

			} catch (ClientProtocolException e) {
				runOnUiThread(() -> Toast.makeText(QbRankComments.this, "Error in sending question", Toast.LENGTH_LONG).show());
			} catch (IOException e) {
				runOnUiThread(() -> Toast.makeText(QbRankComments.this, "Error in sending question", Toast.LENGTH_LONG).show());
			}
		} catch (Exception e) {
			System.out.println("Error in http connection " + e.toString());
			runOnUiThread(() -> Toast.makeText(QbRankComments.this, "Error in sending question", Toast.LENGTH_LONG).show());
		}
		// Reached on success and failure alike. A fresh instance of this activity is started and
		// this one finished, so the list is downloaded again, including any new comment.
		Intent myIntent1 = new Intent(
				QbRankComments.this,
				QbRankComments.class);
		runOnUiThread(() -> startActivity(myIntent1));

		runOnUiThread(() -> finish());

	}

	
	void displayComments() {
		Downloadhow task = new Downloadhow();
		task.execute(new String[] { "http://comments-host.example/Android/UploadImage/getQbComment.php" });
	}

	class Downloadhow extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			String url = "";

			// The urls argument is ignored because the address is fixed here.
			url = "http://comments-host.example/Android/UploadImage/getQbComment.php";

			JSONObject json = JSONfunctions.getJSONfromURL(url);
			if (json != null) {
				try {
					JSONArray comments = json.getJSONArray("comment");
					System.out.println("comment ..........."+comments);
					for (int i = 0; i < comments.length(); i++) {
						HashMap<String, String> map2 = new HashMap<String, String>();
						JSONObject comment = comments.getJSONObject(i);
						// getString throws if a key is missing, which ends the loop in the catch
						// below. Rows added before that point stay in mylist and are still shown.
						map2.put("cid",
								comment.getString("commentID"));
						map2.put("comment", comment.getString("comment"));
						map2.put("uID", comment.getString("uid"));
						map2.put("cname", comment.getString("coachName"));
						map2.put("postedDate",comment.getString("postedDate"));

						mylist.add(map2);
					}

				} catch (JSONException e) {
					Log.e("log_tag",
							"Error parsing data " + e.toString());
				}
			}
			// The returned string is not used by onPostExecute, which reads mylist directly.
			return "response";
		}

		@Override
		protected void onPreExecute() {
			pd.setTitle("Quater Back ranks");
			pd.setMessage("Loading Data..");
			pd.show();
			// Made non-cancelable so the dialog stays up until onPostExecute or onPause dismisses
			// it.
			pd.setCancelable(false);
		}

		@Override
		protected void onPostExecute(String response) {

			if (mylist.size() == 0) {
				Toast.makeText(QbRankComments.this, "No Comments Posted",
						Toast.LENGTH_SHORT).show();
			} else {
				// Each key in the from-array fills the view at the same position in the to-array;
				// for example, cname goes to rank_askedby and postedDate to posted.
				ListAdapter adapter = new SimpleAdapter(QbRankComments.this,
						mylist, R.layout.rank_comment, new String[] { "cid",
						"comment", "uID", "cname", "postedDate" },
						new int[] { R.id.rank_cid, R.id.rank_comment,
						R.id.rank_uid, R.id.rank_askedby, R.id.posted });
				setListAdapter(adapter);
				final ListView lv = getListView();
				lv.setTextFilterEnabled(true);
			}

			if (pd.isShowing()) {
				pd.dismiss();
			}
		}
	}
}
