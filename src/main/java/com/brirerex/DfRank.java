/*
 * Shows a list of defense player rankings fetched from a remote service. onCreate fills the
 * header, wires the back and comments images, then calls display, which starts a Downloadhow task.
 * The task parses the JSON rows into mylist off the main thread. Back on the main thread it either
 * binds mylist to the list through a SimpleAdapter or shows a toast when nothing arrived. The
 * progress dialog pd is shared by the task and onPause.
 */
package com.brirerex;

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

public class DfRank extends ListActivity
{ 
	int id;
	String sel;
	private TextView tv;
	private TextView th;
	ProgressDialog pd;
	ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();  
	int uID;
	ListAdapter adapter; 
	String url = null;

	public void onCreate(Bundle savedInstanceState)
	{	

		SharedPreferences naam6 = getSharedPreferences("mffg", MODE_PRIVATE); 
		SharedPreferences settings = getSharedPreferences("CurrentUser", MODE_PRIVATE); 
		// uID is 0 when no user has been stored under CurrentUser.
		uID = settings.getInt("uID", 0);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.wrrank);

		pd = new ProgressDialog(this);
		// The launching Intent must carry extras: getExtras returns null otherwise, and the getInt
		// and getString calls below would throw.
		Bundle extras = getIntent().getExtras();

		id = extras.getInt("id");
		sel = extras.getString("sel");


		String str_moduleName = "Player Rankings";
		TextView tv_moduleName = (TextView) findViewById(R.id.moduleName);
		tv_moduleName.setText(str_moduleName);

		TextView tv_sel = (TextView) findViewById(R.id.sel);
		tv_sel.setText("Defense");

		ImageView rank=(ImageView)findViewById(R.id.rank);
		rank.setClickable(true);
		rank.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{          
				finish();
			}
		}); 

		ImageView comments=(ImageView)findViewById(R.id.comments);
		comments.setClickable(true);
		comments.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{   

					Intent myIntent = new Intent(DfRank.this, DfRankComments.class);
					startActivity(myIntent);
				
			}
		});

		display();  


	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Both here and in onPostExecute, the isShowing check lets either side dismiss the dialog
		// first without dismissing it twice.
		if (pd.isShowing()){
			pd.dismiss();}
	}

	void display()
	{
		Downloadhow task = new Downloadhow();
		task.execute(new String[]{"http://app.example/Android/UploadImage/rankingsDF.php"});
	}

	class Downloadhow extends AsyncTask<String, Void, String> 
	{
		@Override
		protected String doInBackground(String... urls)
		{
			url = "http://app.example/Android/UploadImage/rankingsDF.php";

			// getJSONfromURL runs on the background thread; a null result skips parsing and leaves
			// mylist unchanged.
			JSONObject json = JSONfunctions.getJSONfromURL(url);

			if(json!=null){
				try{
					JSONArray ranks = json.getJSONArray("Rankings");

					// Each element of the Rankings array becomes one row map with the keys rank,
					// name, Vs and Notes; a row missing any key throws JSONException, which ends
					// the loop but keeps the rows already added.
					for(int i=0;i<ranks.length();i++)
					{
						HashMap<String, String> map = new HashMap<String, String>();
						json = ranks.getJSONObject(i);

						map.put("rank", json.getString("rank"));
						map.put("name", json.getString("name"));
						map.put("Vs", json.getString("Vs"));
						map.put("Notes", json.getString("Notes"));

						mylist.add(map);

					}
					return"response";
				}
				catch (JSONException e)
				{
					Log.e("log_tag", "Error parsing data "+e.toString());
				}
			}

			// The returned string is not used: onPostExecute decides what to show from mylist
			// alone.
			return "response";
		}


		@Override
		protected void onPreExecute() {

			pd.setTitle("Defense Ranks");
			pd.setMessage("Loading Data..");
			pd.show();
			pd.setCancelable(false); 

		}

		@Override
		protected void onPostExecute(String response)
		{

			if(mylist.size()==0)
			{
				Toast.makeText(DfRank.this, "No Data Available", Toast.LENGTH_SHORT).show();
			}
			else
			{
				// The key array and the view id array pair up by position, so rank goes to
				// item_rank, name to item_player_name, and so on; both arrays must keep the same
				// order.
				ListAdapter adapter = new SimpleAdapter(DfRank.this , mylist , R.layout.rankings_qb ,
						new String[] { "rank", "name","Vs","Notes"}, new int[] {R.id.item_rank, R.id.item_player_name,R.id.item_Vs,R.id.item_Notes});   

				setListAdapter(adapter);
				ListView lv1=getListView();
				lv1.setTextFilterEnabled(true);

			}

			if (pd.isShowing()){
				pd.dismiss();}
		}
	}
}
