/*
 * Shows a list of tight end rankings downloaded from the server as JSON. onCreate reads the
 * screen's extras and sets up two header images: one closes the screen and the other opens
 * TeRankComments with the same id. It then calls display(), which starts the Downloadhow task. The
 * task's background step fills mylist with one map per ranking, and onPostExecute binds that list
 * to the ListView or shows a toast when it is empty. The progress dialog opens in onPreExecute and
 * is closed in onPostExecute or in onPause, whichever comes first.
 */
package com.brirerex;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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

public class TeRank extends ListActivity{
	private TextView th;
	private TextView tv;
	ProgressDialog pd;
	ListAdapter adapter; 
	/**
	 * Filled on the background thread and read on the UI thread in onPostExecute; each map holds
	 * the keys rank, name, Vs and Notes, which the adapter's from array expects.
	 */
	ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
	String url;
	int id;
	int uID;
	String sel;
	@Override
	
	public void onCreate(Bundle savedInstanceState) {
		getSharedPreferences("mffg", Context.MODE_PRIVATE);
		// getInt falls back to 0 when no user id has been stored.
		uID =  getSharedPreferences("CurrentUser", Context.MODE_PRIVATE).getInt("uID", 0);
		
		url=null;
		super.onCreate(savedInstanceState);
		
	   	setContentView(R.layout.wrrank);
	  
		pd= new ProgressDialog(this);
		// getExtras returns null when the launching Intent has no extras, so this screen expects
		// to be started with at least an "id" int; a missing "id" key reads as 0.
		Bundle extras =getIntent().getExtras();
		 id = extras.getInt("id");
		 sel=extras.getString("sel");
				TextView tv;
		String str_moduleName="Player Rankings";
		tv = (TextView) findViewById(R.id.moduleName);
		tv.setText(str_moduleName);
		
		   TextView wr = (TextView) findViewById(R.id.sel);
		    wr.setText("Tight Ends");
			ImageView rank = (ImageView) findViewById(R.id.rank);
			rank.setClickable(true);
			rank.setOnClickListener(new View.OnClickListener() {
		            public void onClick(View v) {
		            	finish();
		            }
		        });
			
			ImageView comments = (ImageView) findViewById(R.id.comments);
			comments.setClickable(true);
			comments.setOnClickListener(new View.OnClickListener() {
		            public void onClick(View v) {
		            	// Forwards the same id so the comments screen is tied to the id this
		            	// screen received.
		            	Intent myIntent = new Intent(TeRank.this, TeRankComments.class);
	    				myIntent.putExtra("id", id);
	    				startActivity(myIntent);	 	   	            	
		            }
			});
			
			display();
	
	}
	
	
	
	protected void onPause() {

		

		super.onPause();

		// Dismissing here keeps the dialog from staying on screen after the activity leaves the
		// foreground while the task is still running.
		if (pd.isShowing()) {

			pd.dismiss();

		}

	}
	void display(){
		Downloadhow task = new Downloadhow();
		// doInBackground ignores this argument and loads the URL it sets itself.
		task.execute("http://sportsapp.example/Android/UploadImage/rankingsTE.php");

	}


	class Downloadhow extends AsyncTask<String, Void,String> {
		
	

		@Override

		protected String doInBackground(String... params) {

			url="http://sportsapp.example/Android/UploadImage/rankingsTE.php";
			// A null result skips parsing, which leaves mylist empty so onPostExecute shows "No
			// Data Available".
			JSONObject json = JSONfunctions.getJSONfromURL(url);
			if (json != null){		
			
			try{
				
				JSONArray rankings= json.getJSONArray("Rankings");

		        // getString throws JSONException when an element lacks one of the four keys; that
		        // ends the loop, and rows already added are still shown.
		        for(int i = 0; i < rankings.length(); i++){
		        	HashMap<String, String> map1 = new HashMap<String, String>();
			     	JSONObject e = rankings.getJSONObject(i);			     
				
					map1.put("rank", e.getString("rank"));
				map1.put("name", e.getString("name"));
	
				    map1.put("Vs", e.getString("Vs"));
				    map1.put("Notes", e.getString("Notes"));
	
				    mylist.add(map1);
	
			}
			}
			catch(JSONException e){
				Log.e("log_tag", "Error parsing data "+e.toString());
				}
			}
			// The returned value is not used; onPostExecute decides what to show from the size of
			// mylist.
			return "response";
			
		}
		
		protected void onPreExecute() {

			pd.setTitle("Tight Ends Ranks");

			pd.setMessage("Loading Data..");

			pd.show();

			pd.setCancelable(false);

			}
		protected void onPostExecute(String response) {
			
			// An empty list leaves the ListView without an adapter and only shows a toast.
			if (mylist.size()==0){
				Toast.makeText(TeRank.this, "No Data Available", Toast.LENGTH_SHORT).show();
			}

		 else{
			// Keys and view ids pair up by position, so "Vs" fills R.id.item_Vs and "Notes" fills
			// R.id.item_Notes; both arrays must keep the same order and length.
			ListAdapter adapter=new SimpleAdapter(TeRank.this,mylist ,R.layout.rankings_qb,new String[] { "rank","name","Vs","Notes"},
				      new int[] { R.id.item_rank, R.id.item_player_name, R.id.item_Vs,R.id.item_Notes });
		
			
			 setListAdapter(adapter);	
		
			 final ListView lv1 = getListView();
			 lv1.setTextFilterEnabled(true);
		}	 if (pd.isShowing())

				pd.dismiss();
		
		}
	}
}
