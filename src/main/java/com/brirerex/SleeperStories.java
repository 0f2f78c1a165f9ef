/*
 * Lists the stories of one post. onCreate reads the user id and the postID extra, wires the back
 * and comments images, and starts a Downloadhow task through displayStories. The task's background
 * step fetches the stories JSON into the shared mylist field. onPostExecute then binds that list
 * to the list view, or shows a toast when it is empty, and dismisses the progress dialog.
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

public class SleeperStories extends ListActivity
{ 
	ListAdapter adapter;
	ProgressDialog pd;
	String pID;
	/**
	 * Filled on the background thread and read only in onPostExecute, which runs after
	 * doInBackground returns.
	 */
	ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
	String pIDStr;
	int uID;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		getSharedPreferences("mffg", MODE_PRIVATE);
		SharedPreferences sh=  getSharedPreferences("CurrentUser", MODE_PRIVATE);
		uID= sh.getInt("uID", 0);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.sleeper_stories);
		pd	=	new ProgressDialog(this); 
		final String str_moduleName = "Breaking News Stories" ;
		final TextView tv_moduleName = (TextView)findViewById(R.id.moduleName);
		tv_moduleName.setText(str_moduleName);
		final ImageView sleep= (ImageView)findViewById(R.id.sleep);
		sleep.setClickable(true);
		sleep.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v)
			{
				finish();
			}
		});
		final ImageView comments= (ImageView)findViewById(R.id.comments);
		comments.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v)
			{
				// Opens the comments screen for the same post, passing pID as the postID extra.
				Intent myIntent=new Intent(SleeperStories.this,SleeperComments.class);
				myIntent.putExtra("postID", pID);
				startActivity(myIntent); 
			}
		});

		Bundle b = getIntent().getExtras();
		pID= b.getString("postID");
		// pID must be a decimal integer string: "12" becomes 12, while "" or a null extra makes
		// this line throw.
		displayStories(new Integer(pID));
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
		if(pd.isShowing())
		{
			pd.dismiss();
		}
	}

	void displayStories(int pID)
	{
		String urlString="http://app-server.example/Android/UploadImage/sleepPost.php?postID="+pID;
		Downloadhow task = new Downloadhow();
		task.execute(new String[] { urlString });
	}
	class Downloadhow  extends AsyncTask<String, Void, String>
	{ 
		@Override
		protected String doInBackground(String... arg0) 
		{

			// Runs on the background thread; a null result skips parsing and leaves mylist empty.
			JSONObject json = JSONfunctions.getJSONfromURL("http://app-server.example/Android/UploadImage/sleepPost.php?postID="+pID);
			try{
				if(json!=null)
				{
					JSONArray posts = json.getJSONArray("stories");


					// Every story in the array becomes one row; a parse error part way keeps the
					// rows added so far.
					for(int i = 0; i < posts.length(); i++){
						HashMap<String, String> map = new HashMap<String, String>();
						JSONObject e = posts.getJSONObject(i);
						map.put("postID", e.getString("postID") );
						map.put("post", e.getString("post"));
						// Two trailing spaces are appended to the date before display.
						map.put("postedDate", (e.getString("postedDate")+"  "));
						mylist.add(map);
					} 
				}
			}
			catch(JSONException e)        
			{ 
				Log.e("log_tag", "Error parsing data "+e.toString());  
			}
			return "response";
		}
		@Override
		protected void onPreExecute()
		{
			pd.setTitle("Breaking News Stories") ;      
			pd.setMessage("Loading Data..");
			pd.show();
			pd.setCancelable(false);
		}
		@Override
		protected void onPostExecute(String result) {
			if(mylist.size()==0)
				Toast.makeText(SleeperStories.this, "No Data Available", Toast.LENGTH_SHORT).show();
			else
			{
				// The keys map in order onto the views: postID to item_subtitle, post to
				// item_subtitle1, postedDate to posted.
				ListAdapter adapter = new SimpleAdapter(SleeperStories.this, mylist, R.layout.list1,
						new String[] { "postID", "post" ,"postedDate" }, new int[] {R.id.item_subtitle, R.id.item_subtitle1,R.id.posted });
				setListAdapter(adapter);
				final ListView lv = getListView();
				lv.setTextFilterEnabled(true);
			}

			// Dismissed after the list is bound, so the dialog covers both the fetch and the
			// binding.
			if(pd.isShowing())
			{
				pd.dismiss();
			}

		}
	}

}
