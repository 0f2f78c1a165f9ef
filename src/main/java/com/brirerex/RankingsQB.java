/*
 * Displays one position's ranking table, chosen by the "id" extra, with the "sel" extra as its
 * heading. The id picks one of six server endpoints. The reply's "Rankings" array becomes a list
 * of row maps holding rank, name, Vs and Notes, which a SimpleAdapter binds to the rankings_qb row
 * layout. When no row is parsed, a short toast is shown instead of the list.
 */
package com.brirerex;

import android.app.ListActivity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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

public class RankingsQB extends ListActivity {
	private TextView tv;
	private TextView th;
	int uID;
	String url = null;

	@SuppressWarnings("unchecked")
	public void onCreate(Bundle savedInstanceState) {
		SharedPreferences pref2 = getSharedPreferences("mffg",
				MODE_PRIVATE);
		SharedPreferences pref1 = getSharedPreferences("CurrentUser",
				MODE_PRIVATE);
		uID = pref1.getInt("uID", 0);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rankings_listview);
		Bundle extras = getIntent().getExtras();
		// getExtras returns null when the intent carries no extras, so this screen must be started
		// with both "id" and "sel" set.
		int id = extras.getInt("id");
		String sel = extras.getString("sel");
		TextView tv;
		
		final String str_moduleName = "PLAYER RANKINGS";
		TextView tv_moduleName = (TextView) findViewById(R.id.moduleName);
		tv_moduleName.setText(str_moduleName);
		tv = (TextView) findViewById(R.id.sel);
		tv.setText(sel);
		final ImageView rank = (ImageView) findViewById(R.id.rank);
		rank.setClickable(true);
		rank.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
		// Codes 1 to 6 match those sent from the rankings menu; for any other value url stays
		// null.
		if(id==1)
		{
		 url = "http://rankings.example/Android/UploadImage/rankingsQB.php";
		}
		else if(id==2)
			 url = "http://rankings.example/Android/UploadImage/rankingsWR.php";
		else if(id==3)
			 url = "http://rankings.example/Android/UploadImage/rankingsTE.php";
		else if(id==4)
			 url = "http://rankings.example/Android/UploadImage/rankingsRB.php";
		else if(id==5)
			 url = "http://rankings.example/Android/UploadImage/rankingsKK.php";
		else if(id==6)
			 url = "http://rankings.example/Android/UploadImage/rankingsDF.php";
		
		JSONfunctions
				.getJSONfromURL(url, json -> {
		// A null reply skips parsing, which leaves mylist empty so the no-data toast below is
		// shown.
		if (json != null) {
			try {
				JSONArray rankings = json.getJSONArray("Rankings");

				for (int i = 0; i < rankings.length(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					JSONObject e = rankings.getJSONObject(i);

					map.put("rank", e.getString("rank"));
					map.put("name", e.getString("name"));
					map.put("Vs", e.getString("Vs"));
					map.put("Notes", e.getString("Notes"));
					mylist.add(map);
				}
			} catch (JSONException e) {
				// A malformed entry stops the loop, but rows already added remain and are still
				// displayed. For example, if entry 3 lacks "Notes", rows 0 to 2 are shown.
				Log.e("log_tag", "Error parsing data " +

				e.toString());
			}
		}
		
        if (mylist.size()==0) {
			Toast.makeText(RankingsQB.this, "No Data Available",
					Toast.LENGTH_SHORT).show();
		}
		else
		{
		// The key array and the view-id array are matched by position: "rank" fills item_rank,
		// "name" fills item_player_name, and so on.
		ListAdapter adapter = new SimpleAdapter(this, mylist,
				R.layout.rankings_qb,
				new String[] {"rank", "name", "Vs", "Notes"}, new int[] { R.id.item_rank, R.id.item_player_name, R.id.item_Vs, R.id.item_Notes });
		setListAdapter(adapter);
		ListView lv1 =getListView();
   	 // Text filtering lets typing while the list has focus narrow the rows shown.
   	 lv1.setTextFilterEnabled(true);

		}
		});
		}
}
