/*
 * Shows the kicker ranking comments and lets a user post a new one. onCreate reads the user state
 * from shared preferences and starts the Downloadhow task. That task fills the shared mylist on a
 * background thread, then binds it to the list on the UI thread. Posting goes through
 * promptComment, which validates the text and runs sendComment on a pool thread. sendComment then
 * relaunches this activity, so the list is fetched again.
 */
package com.brirerex;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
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

public class KkRankComments extends ListActivity{
		
	EditText txt_comment;
	EditText txt_com;
	EditText txt_ques;
	ProgressDialog pd;
	int id,cid;
	String str_ques,str_comment,res;
	ListAdapter adapter;
	/**
	 * uID is the poster id sent as "uid" and read from the "CurrentUser" preferences that Login
	 * writes; 0 means no logged-in user. paidid holds "typepp" from the "freetopaid" preferences
	 * and is consulted only when uID is 0.
	 */
	int uID,paidid;
	String sel;
	/**
	 * The background task appends rows here and onPostExecute reads them. Each row maps the keys
	 * cid, comment, uID, cname and postedDate to strings.
	 */
	ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String,String>>();
	
	
	
	public void onCreate(Bundle savedInstanceState) {
		SharedPreferences preferences=getSharedPreferences("mffg",MODE_PRIVATE);
		SharedPreferences sPreferences = getSharedPreferences("CurrentUser", Context.MODE_PRIVATE);
		uID=sPreferences.getInt("uID", 0);
		SharedPreferences sPref = getSharedPreferences("freetopaid", Context.MODE_PRIVATE);
		paidid=sPref.getInt("typepp", 0);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rank_comments);
		pd=new ProgressDialog(this);
		
		String str_moduleName="Comments";
		TextView tv_moduleName = (TextView)findViewById(R.id.moduleName);
		tv_moduleName.setText(str_moduleName);
		
		displayComments();
		final ImageView rank = (ImageView)findViewById(R.id.rank);
		rank.setClickable(true);
		rank.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
		ImageView postcom = (ImageView)findViewById(R.id.postcom);
		postcom.setOnClickListener(new View.OnClickListener() {	
			
			public void onClick(View v) {
				 // Users with a stored uID can comment directly. With uID 0 and paidid 2, uID is
				 // reloaded from the "freetopaid" preferences before prompting; for example, with
				 // uID 0 and paidid 1 the subscription alert is shown instead.
				 if(uID!=0)
					 promptComment();
				 else if(paidid !=0)
				 {
					 if(paidid==2)
					 {
						 SharedPreferences pref = getSharedPreferences("freetopaid", Context.MODE_PRIVATE);
						 uID=pref.getInt("uID", 0);
						 promptComment();
					 }
					 else
						showAlert();
				 }
				 else
					 showAlert();
			}
		});
		
	
	}
	/**
	 * Closes the loading dialog if the activity pauses while the download is still running, so it
	 * does not outlive the window it belongs to.
	 */
	protected void onPause(){
		super.onPause();
		if(pd.isShowing()) pd.dismiss();
	}
	
	/**
	 * YES opens StartUpActivity and NO only closes the dialog.
	 */
	void showAlert(){
		new AlertDialog.Builder(this).setTitle("Subscription Alert!!").setIcon(R.drawable.logo)
		.setMessage("If you want to comment please subcribe")
		.setPositiveButton("YES", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface arg0, int arg1) {
				Intent myIntent=new Intent(KkRankComments.this, StartUpActivity.class);
				startActivity(myIntent);
			}
		})
		.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface arg0, int arg1) {
				
			}
		})
		.show();
	}
	
	/***
	 * A method to initialize the dialog box to take the comment
	 */
	void promptComment(){
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle("Kicker Comments");
		alert.setIcon(R.drawable.logoother);
		// Set an EditText view to get user input 
		final EditText input = new EditText(this);
		alert.setView(input);

		alert.setPositiveButton("Send", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
		String comment = input.getText().toString();
		// Blank input, or the literal text "null" after trimming, is rejected with a toast and
		// nothing is sent.
		if(comment.trim().equals("") || comment.trim() == null || comment.trim().equals(null) || comment.trim().equals("null"))
			Toast.makeText(KkRankComments.this, "Please Enter Comment", Toast.LENGTH_SHORT).show();
		else
		{Toast.makeText(getBaseContext(), comment, Toast.LENGTH_LONG).show();
		// The network post runs on the shared AsyncTask pool instead of the UI thread, because
		// sendComment blocks on the HTTP call.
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
	/*
     * Posts the comment to the server and reloads this screen
     * */
	protected void sendComment(String str_comment) {
		try {
			
			HttpClient httpclient = new DefaultHttpClient();

			// specify the URL you want to post to
			HttpPost httppost = new HttpPost(
					"http://sportsapp.example/Android/UploadImage/addKkRank.php");
			// create a JSONObject to hold all of the values that get posted
			JSONObject json = new JSONObject();

			try {
				// The posted object carries the cid field, the comment text and the current uID.
				// The same object is sent both as the "json" header and, wrapped in a one-element
				// array, as the "jsonpost" parameter.
				json.put("commentID", cid);
				json.put("comment", str_comment);
				json.put("uid", uID);
				
				// sendComment runs off the UI thread, so every toast here is posted with
				// runOnUiThread.
				runOnUiThread(() -> Toast.makeText(KkRankComments.this, "Posting Comment...Please wait...", Toast.LENGTH_LONG).show());
				
				
				
			// create a JSONArray to hold the JSONObject above ( you can add multiple objects with this)
			JSONArray postjson = new JSONArray();

			// place the JSONObject into the JSONArray
			postjson.put(json);
			
			// put the properly formatted JSON in the header with a
			// value of "json"
			httppost.setHeader("json", json.toString());
			
			// attach the array as a request parameter
			httppost.getParams().setParameter("jsonpost", postjson);

			
			// make the HTTP call to the server
			HttpResponse response = httpclient.execute(httppost);
			
			// read the response of the server
			StringBuilder sb = new StringBuilder();

			// The reply is read line by line, with each line followed by a newline. A read error
			// is only printed, so any text read before it is kept, and the stream is closed in
			// every case.
			if (response != null) {
				InputStream is = null;
				is = response.getEntity().getContent();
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

					// res is the trimmed reply. An empty reply is shown as an error; any other
					// text is shown to the user as the server's answer.
					res = sb.toString().trim();
					httpclient.getConnectionManager().shutdown();
					
					if (res.equals("")) {
						runOnUiThread(() -> Toast.makeText(KkRankComments.this,"Error in sending question", Toast.LENGTH_LONG).show());

					} else {
						
						runOnUiThread(() -> Toast.makeText(KkRankComments.this, res, Toast.LENGTH_LONG).show());
					
					}
			} catch (ClientProtocolException e) {
					runOnUiThread(() -> Toast.makeText(KkRankComments.this, "Error in sending question", Toast.LENGTH_LONG).show());
				} catch (IOException e) {
					runOnUiThread(() -> Toast.makeText(KkRankComments.this, "Error in sending question", Toast.LENGTH_LONG).show());
				}

		} catch (Exception e) {
			System.out.println("Error in http connection " + e.toString());
			runOnUiThread(() -> Toast.makeText(KkRankComments.this, "Error in sending question", Toast.LENGTH_LONG).show());
			}

		// Whether the post succeeded or failed, a fresh copy of this activity is started and this
		// one finishes, so the comment list reloads from the server.
		Intent myIntent1 = new Intent(KkRankComments.this,KkRankComments.class);
		runOnUiThread(() -> startActivity(myIntent1));
		runOnUiThread(() -> finish());
	}
	
	void displayComments(){
		Downloadhow task = new Downloadhow();
		task.execute(new String[] { "http://sportsapp.example/Android/UploadImage/getKkRank.php" });
	}
	
	
	/**
	 * Fetches the comment list. Its String result is a constant; the data reaches onPostExecute
	 * only through mylist.
	 */
	class Downloadhow extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... args) {
			String response = "response";

			// The JSON comes from JSONfunctions.getJSONfromURL with its own fixed address; a null
			// result leaves mylist empty.
			JSONObject json = JSONfunctions
			.getJSONfromURL("http://sportsapp.example/Android/UploadImage/getKkRank.php");
			
			if(json!=null)
			{
				try {
					
					JSONArray comments =json.getJSONArray("comment");
				
					System.out.println("comment ..........."+comments);
				
					
					for (int i = 0; i < comments.length(); i++) {
						
						HashMap<String, String> map = new HashMap<String, String>();
						
						
						JSONObject comment = comments.getJSONObject(i);
						// Each element of the "comment" array must have commentID, comment, uid,
						// coachName and postedDate. If a field is missing, a JSONException ends
						// the loop, which is logged, and the rows already added stay in the list.
						map.put("cid" ,  comment.getString("commentID"));
						map.put("comment", comment.getString("comment"));
						map.put("uID",  comment.getString("uid"));
						map.put("cname",  comment.getString("coachName"));
						map.put("postedDate",  comment.getString("postedDate"));
						
						mylist.add(map);
						
					}

				} catch (JSONException e) {
					Log.e("log_tag", "Error parsing data " + e.toString());
				}
			}			
		return response;
		}

		@Override
		protected void onPreExecute() {
		pd.setTitle("Kicker");
		pd.setMessage("Loading Data..");
		pd.show();	
		// The dialog cannot be cancelled by the user; it is dismissed in onPostExecute or onPause.
		pd.setCancelable(false);
		}
		
		@Override
		protected void onPostExecute(String result) {
			// An empty list, whether from no data, a null fetch or a parse error on the first row,
			// only shows a toast.
			if(mylist.size()==0){
				Toast.makeText(KkRankComments.this, "No Comments Posted", Toast.LENGTH_SHORT).show();
			}else{
				// SimpleAdapter pairs the key array with the view-id array by position: cid goes
				// to rank_cid, comment to rank_comment, uID to rank_uid, cname to rank_askedby,
				// and postedDate to posted.
				ListAdapter adapter = new SimpleAdapter(KkRankComments.this, mylist , R.layout.rank_comment, 
		            new String[] {"cid","comment", "uID","cname", "postedDate"}, new int[] {R.id.rank_cid, R.id.rank_comment, R.id.rank_uid, R.id.rank_askedby, R.id.posted});
				KkRankComments.this.setListAdapter(adapter);

				final ListView lv = getListView();
				lv.setTextFilterEnabled(true);
			}
			if(pd.isShowing()) pd.dismiss();
		}
	}


}
