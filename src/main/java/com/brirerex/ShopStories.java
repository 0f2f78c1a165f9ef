/*
 * Shows the first story returned for the storyId extra and links to its comments. onCreate reads
 * the extra, and displayStories starts a Downloadhow task. Its background step fetches the story
 * JSON and adds one map to the mylist field. onPostExecute binds mylist to the list, or shows a
 * toast when it is empty, and then closes the progress dialog. The comments icon opens
 * ShopComments with the same storyId.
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
import android.widget.EditText;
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

public class ShopStories extends ListActivity {

	ListAdapter adapter;
	ProgressDialog pd;

	EditText txt_ques;
	String str_ques;
	String storyID;

	/**
	 * Filled by Downloadhow off the UI thread and read only in onPostExecute, after the background
	 * step has finished.
	 */
	ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();

	int uID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getSharedPreferences("mffg", MODE_PRIVATE);
		SharedPreferences sp2 = getSharedPreferences("CurrentUser", MODE_PRIVATE);

		uID = sp2.getInt("uID", 0);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.bshop_stories);


		pd = new ProgressDialog(this);

		String str_moduleName = "Stories";
		TextView tv_moduleName = (TextView) findViewById(R.id.moduleName);
		tv_moduleName.setText(str_moduleName);

		Bundle extras=getIntent().getExtras();
		storyID=extras.getString("storyId");

		
		// storyId must be a decimal integer string, because new Integer throws
		// NumberFormatException otherwise, before the icon listeners below are set.
		displayStories(new Integer(storyID));
		
		
		ImageView shop = (ImageView)findViewById(R.id.shop);
		shop.setClickable(true);
		shop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		ImageView comments = (ImageView)findViewById(R.id.comments);
		comments.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(ShopStories.this, ShopComments.class);
				myIntent.putExtra("storyId",storyID);
				startActivity(myIntent);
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
	 * The URL passed to execute is not read by doInBackground, which builds the same address from
	 * the storyID field.
	 */
	void displayStories(int storyID){

		Downloadhow d=new Downloadhow();
		d.execute("http://mobile-api.example/Android/UploadImage/shopPosts.php?storyId="+storyID);

	}


	class Downloadhow extends AsyncTask<String, Void, String>{

		protected String doInBackground(String... params) {

			JSONObject json = JSONfunctions.getJSONfromURL("http://mobile-api.example/Android/UploadImage/shopPosts.php?storyId="+storyID);

			if(json != null){
				try {			
					JSONArray story = json.getJSONArray("stories");

					HashMap<String, String> map = new HashMap<String, String>();

					// Only the first story is used. An empty stories array throws JSONException
					// and leaves mylist empty, so the no-data toast appears.
					JSONObject e = story.getJSONObject(0);


					map.put("storyId",e.getString("storyId"));
					map.put("stitle",e.getString("storyTitle"));
					map.put("story", e.getString("story"));
					map.put("postedDate", e.getString("postedDate") + "  ");

					mylist.add(map);
				} 
				catch (JSONException err) {
					Log.e("log_tag", "Error parsing data "+err.toString());
				}
			}
			return "response";
		}

		protected void onPreExecute(){
			pd.setTitle("Butcher Shop");
			pd.setMessage("Loading Data..");
			pd.show();
			pd.setCancelable(false);
		}

		protected void onPostExecute(String result1){


			if(mylist.size() == 0){
				Toast.makeText(ShopStories.this, "No Data Available", Toast.LENGTH_SHORT).show();
			}
			else{
				// Keys and view ids pair by position, for example storyId to shop_id and
				// postedDate to posted.
				ListAdapter adapter = new SimpleAdapter(ShopStories.this, mylist , R.layout.shop_stories,
						new String[] {"storyId","stitle","story", "postedDate" }, 
						new int[] {R.id.shop_id,R.id.shop_title,R.id.shop_story, R.id.posted });

				setListAdapter(adapter);	

				final ListView lv = getListView();
				lv.setTextFilterEnabled(true); 

			}

			// The dialog is closed after binding. If onPause already dismissed it, isShowing is
			// false and nothing happens.
			if(pd.isShowing()){
				pd.dismiss();
			}
		}
	}
}
