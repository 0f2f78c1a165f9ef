/*
 * Loads quarterback rankings from a remote script and shows each one as a row of name, opponent,
 * notes and rank. onCreate reads the stored user id and the id and sel extras, sets the headings,
 * makes the rank image close the screen and the comments image open QbRankComments, then calls
 * display. display starts Downloadhow; its background step parses the "Rankings" array into the
 * shared mylist field, and onPostExecute binds that list to the ListView or shows a toast when it
 * is empty.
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

public class QbRank extends ListActivity
{
	 int id;
	 private TextView th; 
	 ProgressDialog pd;
	 String sel;
	 private TextView tv;
	 int uID;
	 ListAdapter adapter;
	 /**
	  * Filled on the background thread and read in onPostExecute; it is never cleared, so another
	  * call of display would add rows after the ones already there.
	  */
	 ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
	 String url =null;
	 @Override
	 public void onCreate(Bundle savedInstanceState) { 
		 SharedPreferences sPref = getSharedPreferences("mffg",MODE_PRIVATE);
		 SharedPreferences sPref1 = getSharedPreferences("CurrentUser", MODE_PRIVATE);
			 uID = sPref1.getInt("uID", 0);
		 super.onCreate(savedInstanceState);
         setContentView(R.layout.qbrank); 
         pd = new ProgressDialog(this);
         Bundle extras = getIntent().getExtras();
         // Intent extras must be present; getInt gives 0 when the "id" key is missing.
         id=extras.getInt("id");
         sel=extras.getString("sel");

         String str_moduleName = "Player Rankings";
         TextView tv_moduleName = (TextView) findViewById( R.id.moduleName);
         tv_moduleName.setText(str_moduleName);
         TextView t1=(TextView)findViewById(R.id.sel);
         t1.setText("Quarter Backs");
         
	       ImageView rank = (ImageView) findViewById( R.id.rank);
	       rank.setClickable(true);
	       
		       rank.setOnClickListener(new View.OnClickListener()
		       {
							    	@Override
							    	public void onClick(View v)
								   {
								       	// The rank image only closes this screen.
								       	finish();
								   } //end of on click
		       });
	       
	       ImageView comments = (ImageView) findViewById( R.id.comments);
	       comments.setClickable(true);
			       comments.setOnClickListener(new View.OnClickListener()
		           {   
			                   @Override
			                   public void onClick(View view)
			                   {
				                    Intent myIntent = new Intent(QbRank.this,QbRankComments.class);
			              		    startActivity(myIntent);
			                   }
			        });
					
		       display(); 
       
	   		} 
    @Override
    protected void onPause() 
    {
 		 super.onPause();
 		 if(pd.isShowing())
 			 pd.dismiss();
 }
   
   void display()
   {
		Downloadhow task = new Downloadhow();
 		// The URL passed here is not read; doInBackground sets url itself.
 		task.execute( new String[] { "http://appserver.example/Android/UploadImage/rankingsQB.php" } );
   }
   class Downloadhow extends AsyncTask<String, Void, String> 
	{
		
	    @Override
		protected String doInBackground(String... urls) 
		{
			url="http://appserver.example/Android/UploadImage/rankingsQB.php";
			// This overload returns the parsed object directly, so the fetch blocks this
			// background thread until it finishes; null skips parsing.
			JSONObject json = JSONfunctions.getJSONfromURL(url);
		    
		    if(json!=null)
		    {
				try{
				      // Getting Array of details
				      JSONArray rankings = json.getJSONArray("Rankings");			        				    
					   
				      // looping through all rankings
				      
				      for(int i = 0; i < rankings.length(); i++){
				    	  HashMap<String, String> map = new HashMap<String, String>();
				    	  // Each element becomes a map with name, Vs, Notes and rank. A missing
				    	  // key throws and ends the loop, but rows added before it stay: if the
				    	  // third element has no "Notes", two rows are shown.
				    	  JSONObject e = rankings.getJSONObject(i);
				    	
				    	  String name= e.getString("name");				        				    
				          map.put("name", name);
				         
				          String Vs= e.getString("Vs");				        				    
				          map.put("Vs", Vs);
				          
				          String Notes= e.getString("Notes");				        				    
				          map.put("Notes", Notes);
				          
				          String rank= e.getString("rank");				        				    
				          map.put("rank", rank);
				         
				          
				          mylist.add(map);			      		    			    
				      
				      }
				            
		          }
				  
		         catch(JSONException e)        
		         {
		               Log.e("log_tag", "Error parsing data " + e.toString());
		         }
		    
		     }
			 return "response";
			}
  
	         @Override
		     protected void onPreExecute() 
	         {
		     pd.setTitle("Quater Backs Ranks");
		     pd.setMessage("Loading Data..");
		     pd.show();
		     pd.setCancelable(false);
			 } 
		   
		     @Override
			 protected void onPostExecute(String response)
		     {   
		    	// An empty list covers a null fetch, an empty array and a parse error on the first
		    	// element.
		    	if((mylist.size())==0)
		        {
		       	 Toast.makeText(QbRank.this, "No Data Available", Toast.LENGTH_SHORT).show();
		        }
		         else
		         {
		              //Populating list with result
					      ListAdapter adapter = new SimpleAdapter(QbRank.this, mylist , R.layout.rankings_qb,
					            new String[] { "name","Vs", "Notes", "rank" }, 
					            new int[] { R.id.item_player_name,R.id.item_Vs,  R.id.item_Notes, R.id.item_rank });
					          setListAdapter(adapter);
					          ListView lv1 = getListView ();
					          lv1.setTextFilterEnabled(true);
					          
				 }
			   // The dialog is dismissed only after the list is bound; onPause also dismisses it
			   // if the screen leaves first.
			   if(pd.isShowing())
				    pd.dismiss(); 
		     }
	
	
}

}
