/*
 * Lists the comments of one post and lets a user add a comment or open a comment's like screen.
 * onCreate reads the user id, subscription type and the postID extra, then Downloadhow fetches
 * every comment into the mylist field and binds it to the list. The post-comment icon applies the
 * same user gating as the like screens, prompts for text and sends it with sendComment on a pool
 * thread. sendComment posts JSON, shows the server's reply through runOnUiThread and restarts this
 * activity with the same postID so the list reloads. Tapping a row opens SleeperLike with that
 * row's postID and comment id.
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
import android.widget.AdapterView;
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

public class SleeperComments extends ListActivity {
	
	ListAdapter adapter;
	ProgressDialog pd;
	
	EditText txt_ques,txt_comment;
	EditText txt_com;
	String str_ques,str_comment;
	
	String pID;
	
	/**
	 * Filled by Downloadhow in the background and read in onPostExecute after the task finishes.
	 */
	ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
	
	int uID,paidid;
	/**
	 * Trimmed reply to the last posted comment, shown to the user as a toast. An empty reply is
	 * reported as an error instead.
	 */
	String res;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getSharedPreferences("mffg", MODE_PRIVATE);
		SharedPreferences sp2 = getSharedPreferences("CurrentUser", MODE_PRIVATE);
		uID = sp2.getInt("uID", 0);
		
		SharedPreferences sp3 = getSharedPreferences("freetopaid",MODE_PRIVATE);
		paidid=sp3.getInt("typepp", 0);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.sleeper_comments);
		
		pd = new ProgressDialog(this);

		String str_moduleName = "Comments";
		TextView tv_moduleName = (TextView) findViewById(R.id.moduleName);
		tv_moduleName.setText(str_moduleName);
		
		// The postID extra is required. It is concatenated into the comments URL and sent as pid
		// with each new comment.
		pID = getIntent().getExtras().getString("postID");
		
		displayComments(pID);
		
		ImageView sleep = (ImageView)findViewById(R.id.sleep);
		sleep.setClickable(true);
		sleep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		ImageView postcom = (ImageView)findViewById(R.id.postcom);
		postcom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A stored user may comment directly. Otherwise a typepp of 2 swaps in the uID
				// saved under freetopaid, and anyone else gets the subscription prompt.
				if(uID != 0){
					promptComment();
				}
				else if(paidid!=0 && paidid==2){
					uID = getSharedPreferences("freetopaid", MODE_PRIVATE).getInt("uID", 0);
					promptComment();
				}
				else{
					showAlert();
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();

		if(pd.isShowing()){
			pd.dismiss();
		}
	}
	
	/**
	 * YES opens StartUpActivity, and NO only closes the dialog.
	 */
	void showAlert(){
		new AlertDialog.Builder(this)
		.setTitle("Subscription Alert!!")
		.setIcon(R.drawable.logo)
		.setMessage("If you want to comment please subcribe")
		.setPositiveButton("YES", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {

				Intent myIntent = new Intent(SleeperComments.this, StartUpActivity.class);
				startActivity(myIntent);

			}
		}).setNegativeButton("NO", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {


			}
		}).show();
	}
	
	/**
	 * Builds a dialog holding a single EditText. Only the Send button leads to a network call.
	 */
	void promptComment(){
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle("Breaking News And Comments");
		alert.setIcon(R.drawable.logoother);

		final EditText input = new EditText(this);
		alert.setView(input);

		alert.setPositiveButton("Send", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String comment = input.getText().toString();
				// Text that is blank after trimming, or is the word null, is rejected, and the
				// dialog closes without sending anything.
				if (comment.trim().equals("") || comment.trim() == null || comment.trim().equals(null) || comment.trim().equals("null")){

					Toast.makeText(SleeperComments.this, "Please Enter Comment", Toast.LENGTH_SHORT).show();
				}
				else{
					Toast.makeText(getBaseContext(), comment, Toast.LENGTH_LONG).show();
					// sendComment does network I/O, so it runs on AsyncTask's shared pool instead
					// of the UI thread. That is why every toast and the restart inside it go
					// through runOnUiThread.
					AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> sendComment(comment));
				}
			}
		});

		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Canceled.
			}
		});

		alert.show();

	}
	
	protected void sendComment(String str_comment) {
		try{

			HttpClient httpclient= new DefaultHttpClient();
			HttpPost httppost=new HttpPost("http://mobile-api.example/Android/UploadImage/sd_addComments.php");

			// The comment goes out as JSON with the keys pid, uid and comments, carried in the
			// json header and the jsonpost parameter.
			JSONObject json=new JSONObject();
			try{
				json.put("pid",pID);
				json.put("uid",uID);
				json.put("comments",str_comment);

				runOnUiThread(() -> Toast.makeText(SleeperComments.this, "Posting Comment...Please wait...", Toast.LENGTH_LONG).show());

				JSONArray  postjson=new JSONArray();
				postjson.put(json);
				httppost.setHeader("json",json.toString());
				httppost.getParams().setParameter("jsonpost",postjson);
				HttpResponse response=httpclient.execute(httppost);
				StringBuilder sb=new StringBuilder();
				
				if(response!=null){
					InputStream is =response.getEntity().getContent();
					BufferedReader reader=new BufferedReader(new InputStreamReader(is));


					String line=null;
					try{
						while((line=reader.readLine())!=null){
							sb.append(line+"\n");
						}
					}catch(IOException e){
						e.printStackTrace();
					}
					finally{
						try{
							is.close();
						}catch(IOException e){
							e.printStackTrace();
						}
					}
				}
				// With no response sb stays empty, so res becomes the empty string and the error
				// toast below is shown.
				res=sb.toString();

				res=res.trim();

				if(res.equals("")){
					runOnUiThread(() -> Toast.makeText(SleeperComments.this, "Error in sending question", Toast.LENGTH_LONG).show());
				}
				else{
					// The lambda reads the res field when it runs on the UI thread and displays
					// whatever text the server returned.
					runOnUiThread(() -> Toast.makeText(SleeperComments.this, res, Toast.LENGTH_LONG).show());
					
				}
			}catch(ClientProtocolException e){
				runOnUiThread(() -> Toast.makeText(SleeperComments.this, "Error in sending question", Toast.LENGTH_LONG).show());
			}catch(IOException e){
				runOnUiThread(() -> Toast.makeText(SleeperComments.this, "Error in sending question", Toast.LENGTH_LONG).show());
			}

		}catch(Exception e){
			System.out.println("Error in http connection "+e.toString());
			runOnUiThread(() -> Toast.makeText(SleeperComments.this, "Error in sending question", Toast.LENGTH_LONG).show());
		}
		
		// Reached after every handled outcome, success or failure. The screen is therefore
		// reopened with the same postID and reloads its comments from the server.
		Intent myIntent1 = new Intent(SleeperComments.this, SleeperComments.class);
		myIntent1.putExtra("postID",pID);
		runOnUiThread(() -> startActivity(myIntent1));
		runOnUiThread(() -> finish());
	}
	
	void displayComments(String pID){
		Downloadhow d=new Downloadhow();
		d.execute("http://mobile-api.example/Android/UploadImage/sdComments.php?pid="+pID);
	}
	
	class Downloadhow extends AsyncTask<String, Void, String>{

		protected String doInBackground(String... params) {

			// Runs off the UI thread and builds its URL from the pID field rather than from
			// params.
			JSONObject json = JSONfunctions.getJSONfromURL("http://mobile-api.example/Android/UploadImage/sdComments.php?pid="+pID);

			if(json != null){
				try {			
					JSONArray comments = json.getJSONArray("comments");

					// Every entry is added in order. If an entry lacks a field, the JSONException
					// stops the loop, but rows added before it are still shown.
					for (int i = 0; i < comments.length(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();
						JSONObject e = comments.getJSONObject(i);

						map.put("cid",e.getString("id"));
						map.put("pid",e.getString("pid"));
						map.put("comments", e.getString("comments"));
						
						map.put("cname", e.getString("coachName"));
						map.put("postedDate", e.getString("postedDate"));

						mylist.add(map);
					} 
					
					return "response";
				} 
				catch (JSONException err) {
					Log.e("log_tag", "Error parsing data "+err.toString());
				}
			}
			
			
			return "response";
		}

		protected void onPreExecute(){
			pd.setTitle("Breaking News & Updates");
			pd.setMessage("Loading Data..");
			pd.show();
			pd.setCancelable(false);
		}

		protected void onPostExecute(String result1){
			if(mylist.size() == 0){
				Toast.makeText(SleeperComments.this, "No Comments Posted", Toast.LENGTH_SHORT).show();
			}
			else{
				
				ListAdapter adapter = new SimpleAdapter(SleeperComments.this, mylist , R.layout.sd_comments,
	                    new String[] { "cid","pid","comments", "cname","postedDate" }, 
	                    new int[] { R.id.cid,R.id.postID,R.id.sleep_comment, R.id.sleep_askedby, R.id.posted });

	            
	            setListAdapter(adapter);
	            
				final ListView lv = getListView();
				lv.setTextFilterEnabled(true); 
				
				// Each row's cid and postID views hold the ids bound from its map. The click
				// handler reads them from the tapped row view, so the ids match what that row
				// displays.
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			          public void onItemClick(AdapterView<?> parent, View view,
			              int position, long id) {
			            // open the like/dislike screen for the clicked comment
			        	  TextView tv_postID= (TextView) view.findViewById(R.id.postID);
			        	  TextView tv_cid= (TextView) view.findViewById(R.id.cid);
			        	  String pID = tv_postID.getText().toString();
			        	  String cID = tv_cid.getText().toString();
			        	  
			            Intent myIntent = new Intent(SleeperComments.this, SleeperLike.class);
			            myIntent.putExtra("postID",pID);
			            myIntent.putExtra("cid",cID);
						startActivity(myIntent);
			          }
			        });
			}
			
			// Closed after binding or after the empty-list toast. If onPause already dismissed it,
			// isShowing is false and nothing happens.
			if(pd.isShowing()){
				pd.dismiss();
			}
		}
	}
}
