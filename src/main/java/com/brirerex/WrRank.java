/*
 * Loads the wide receiver rankings and lists the rank, name, Vs and Notes of each entry. onCreate
 * reads the stored user id and the id and sel extras, wires the header images, and then starts
 * Downloadhow. Downloadhow fills the field mylist in the background and binds it to the list in
 * onPostExecute.
 */
package com.brirerex;

import android.app.Activity;
import android.app.ListActivity;
import android.app.ProgressDialog;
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

public class WrRank extends ListActivity
{
	ProgressDialog pd;
	  ListAdapter adapter;
	  int uID;
	 
	  String sel;
	  int id;
	 
	 

	@Override
    public void onCreate(Bundle savedInstanceState)
	{
		SharedPreferences settings = getSharedPreferences ("mffg",Activity.MODE_PRIVATE);
		SharedPreferences settings1 = getSharedPreferences("CurrentUser",
				Activity.MODE_PRIVATE);
		uID = settings1.getInt("uID", 0);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.wrrank);
		
		pd  = new ProgressDialog (this);
		
		Bundle extras = getIntent().getExtras();

		id = extras.getInt("id");
		sel = extras.getString("sel");
		
		String str_moduleName = "Player Rankings";
        TextView tv_moduleName = (TextView) findViewById(R.id.moduleName);
		tv_moduleName.setText(str_moduleName);
		
		TextView t = (TextView) findViewById(R.id.sel);
		t.setText("Wide Receivers");
		
       

        ImageView rank = (ImageView) findViewById(R.id.rank);

		rank.setClickable(true);

		// The rank image closes this screen, and the comments image opens WrRankComments without
		// extras.
		rank.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});
		
		ImageView comments = (ImageView) findViewById(R.id.comments);

		comments.setClickable(true);

		comments.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent myIntent = new Intent(WrRank.this, WrRankComments.class);
				startActivity(myIntent);
				
			}
		});

		
		display();
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();

		if (pd.isShowing())
		{
			pd.dismiss();
		}
	}
	
	void display()
	{
		// The URL argument is passed, but doInBackground sets url itself and does not read its
		// parameters.
		Downloadhow task = new Downloadhow();
		task.execute("http://sportsdata.example/Android/UploadImage/rankingsWR.php");
	}
	

	
	
	String url = null;
	
	/**
	 * Filled only by the background task and read in onPostExecute, which runs after
	 * doInBackground returns, so the list is complete when it is bound.
	 */
	ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
	
	
	class Downloadhow extends AsyncTask<String, Void, String>
	{
		@Override
		protected String doInBackground(String... urls) 
		{
			url = "http://sportsdata.example/Android/UploadImage/rankingsWR.php";
			
			JSONObject json = JSONfunctions.getJSONfromURL(url);
			
			if(json!=null)
			{
				try 
				{
					JSONArray rankings = json.getJSONArray("Rankings");
					
					// Each element becomes one row keyed rank, name, Vs and Notes. If an element
					// lacks a key, the exception ends the loop and the rows added before it are
					// kept.
					for (int i = 0; i < rankings.length(); i++) 
					{
					
						HashMap<String, String> map = new HashMap<String, String>();
					
						JSONObject e = rankings.getJSONObject(i);
					
						map.put("rank", e.getString("rank"));
						map.put("name", e.getString("name"));
						map.put("Vs", e.getString("Vs"));
						map.put("Notes",e.getString("Notes"));
						
						mylist.add(map);
					}
				// Both paths return the same string; onPostExecute ignores it and judges the
				// outcome by mylist alone.
				return "response";

				} 
				catch (JSONException e) 
				{
					Log.e("log_tag", "Error parsing data " + e.toString());
				}
			}
			return "response";
		}
		
		@Override
		protected void onPreExecute()
		{
			pd.setTitle("Wide Receivers Ranks");
			pd.setMessage("Loading Data..");
			pd.show();

			pd.setCancelable(false);
		}

		@Override
		protected void onPostExecute(String response)
		{
			// An empty list, whether from a null reply, an empty array or a parse error on the
			// first element, only shows a toast.
			if (mylist.size() == 0)
			{
				Toast.makeText(WrRank.this, "No Data Available", Toast.LENGTH_SHORT).show();
			}
			else
			{
				ListAdapter adapter = new SimpleAdapter(WrRank.this, mylist,R.layout.rankings_qb,
		                new String[] { "rank", "name", "Vs","Notes"},
		                new int[] { R.id.item_rank, R.id.item_player_name, R.id.item_Vs,R.id.item_Notes });

		        setListAdapter(adapter);
		        
				 ListView lv1 = getListView();
				 lv1.setTextFilterEnabled(true);
			}
			
			// Dismissed after either branch, so the dialog never outlasts the load.
			if (pd.isShowing())
			{
				pd.dismiss();
			}
		}	
	}
}
