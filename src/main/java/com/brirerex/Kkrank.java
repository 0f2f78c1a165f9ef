/*
 * Shows the kicker rankings list and links to its comments screen. onCreate reads the user id and
 * the launch extras, wires the back and comments icons, and starts Downloadhow. On a background
 * thread Downloadhow turns the "Rankings" JSON array into rows in the shared mylist. On the UI
 * thread it then binds those rows to the list, or shows a toast when there are none.
 */
package com.brirerex;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class Kkrank extends ListActivity{

	private TextView tv, th;
	ProgressDialog pd;
	ListAdapter adapter;
	int id;
	int uID;
	String sel;
	ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String,String>>();
	String url=null;
	
	public void onCreate(Bundle savedInstanceState) {
		
		SharedPreferences preferences=getSharedPreferences("mffg",MODE_PRIVATE);
		SharedPreferences sPreferences = getSharedPreferences("CurrentUser", Context.MODE_PRIVATE);
		// uID comes from the "CurrentUser" preferences that Login writes, and defaults to 0.
		uID=sPreferences.getInt("uID", 0);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wrrank);
		pd=new ProgressDialog(this);
		
		//Extract data included in the intent from previous activity
		Bundle extras = getIntent().getExtras();
		// The launching intent must carry extras, because getExtras() returns null without them
		// and this call would then throw.
		id=extras.getInt("id");
		sel = extras.getString("sel");
		
		String str_moduleName="Player Rankings";
		TextView tv_moduleName = (TextView)findViewById(R.id.moduleName);
		tv_moduleName.setText(str_moduleName);
		
		TextView tv = (TextView)findViewById(R.id.sel);
		tv.setText("Kickers");
		
		final ImageView rank = (ImageView)findViewById(R.id.rank);
		rank.setClickable(true);
		rank.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
		final ImageView comments = (ImageView)findViewById(R.id.comments);
		comments.setClickable(true);
		comments.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				// Opens KkRankComments; this screen stays on the back stack, so finishing the
				// comments screen returns here.
				Intent myIntent=new Intent(Kkrank.this, KkRankComments.class);
				startActivity(myIntent);
			}
		});
	
		display();
	}
	
	
	/**
	 * Dismisses the loading dialog if the screen pauses before the download finishes.
	 */
	protected void onPause() {
		super.onPause();
		if(pd.isShowing()) pd.dismiss();
	}


	void display(){
		Downloadhow task = new Downloadhow();
		task.execute(new String[] { "http://sportsapp.example/Android/UploadImage/rankingsKK.php" });
	}
	class Downloadhow extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... args) {
			String response = "response";
			// The fetch address is stored in the url field and passed to
			// JSONfunctions.getJSONfromURL; a null result leaves mylist empty.
			url = "http://sportsapp.example/Android/UploadImage/rankingsKK.php";
			
			JSONObject json = JSONfunctions
						.getJSONfromURL(url);
			
			if(json!=null)
			{
				try {
					
					JSONArray rankings =json.getJSONArray("Rankings");
					
					// Each ranking object must have rank, name, Vs and Notes. If a field is
					// missing, a JSONException ends the loop, which is logged, and rows added
					// before it are kept.
					for (int i = 0; i < rankings.length(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();
						JSONObject e = rankings.getJSONObject(i);

						map.put("rank" ,  e.getString("rank"));
						map.put("name",  e.getString("name"));
						map.put("Vs",  e.getString("Vs"));
						map.put("Notes",  e.getString("Notes"));
						
						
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
		pd.setTitle("Kickers Ranks");
		pd.setMessage("Loading Data..");
		pd.show();	
		// The dialog cannot be cancelled by the user and stays up until onPostExecute or onPause
		// dismisses it.
		pd.setCancelable(false);
		}
		
		@Override
		protected void onPostExecute(String result) {
			if(mylist.size()==0){
				Toast.makeText(Kkrank.this, "No Data Available", Toast.LENGTH_SHORT).show();
			}else{
				// Keys and view ids pair by position: rank goes to item_rank, name to
				// item_player_name, Vs to item_Vs, and Notes to item_Notes.
				ListAdapter adapter = new SimpleAdapter(Kkrank.this, mylist , R.layout.rankings_qb, 
		            new String[] {"rank","name", "Vs","Notes"}, new int[] {R.id.item_rank, R.id.item_player_name, R.id.item_Vs, R.id.item_Notes});
				Kkrank.this.setListAdapter(adapter);

				final ListView lv1 = getListView();
				lv1.setTextFilterEnabled(true);
			}
			if(pd.isShowing()) pd.dismiss();
		}
	}
	
}
