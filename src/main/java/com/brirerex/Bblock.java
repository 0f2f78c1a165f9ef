/*
 * Lists Butcher Block posts fetched from the server and opens BlockStories for a tapped post.
 * onCreate reads the stored user id, sets the header and menu button, then display starts
 * Downloadhow. Its background step parses the posts array into maps held in mylist. onPostExecute
 * binds those maps to the list through a SimpleAdapter, or shows a toast when none arrived. The
 * progress dialog pd is closed either there or by onPause.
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
import android.widget.AdapterView;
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

public class Bblock extends ListActivity{

	/**
	 * Filled on the background thread and read only in onPostExecute, which AsyncTask runs after
	 * doInBackground has returned.
	 */
	ArrayList<HashMap<String,String>>  mylist = new ArrayList<HashMap<String,String>> ();
	
	ListAdapter adapter;
	ProgressDialog pd;
    public void onCreate(Bundle savedInstanceState) {
    	    SharedPreferences settings2 = getSharedPreferences("mffg", MODE_PRIVATE);	
 	    
 	   SharedPreferences sharedpref2 = getSharedPreferences("CurrentUser", BlogListActivity.MODE_PRIVATE);	
	   // Defaults to 0 when no user id has been stored.
	   uID=sharedpref2.getInt("uID",0);
   		System.out.println("vvvvvvvvvvvvv" +uID);
   		
         super.onCreate(savedInstanceState);
         
         
         setContentView(R.layout.block);
         
         pd=new ProgressDialog(Bblock.this);
         
         String str_moduleName="Butcher Block";
		 TextView tv_moduleName = (TextView)findViewById(R.id.moduleName);
		 tv_moduleName.setText(str_moduleName);
		 ImageView menu = (ImageView) findViewById(R.id.menu);
			menu.setClickable(true);
			menu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					finish();
				}
			}); 
				
		 
       	
       	display();

         
    }
    void display(){
    	Downloadhow http=new  Downloadhow();
    	// doInBackground fetches its own copy of this URL and does not read the argument.
    	http.execute("http://app-server.example/Android/UploadImage/bblock.php");

       }
    @Override
    protected void onPause() {
    	super.onPause();
    	// Closing the dialog when the screen leaves the foreground keeps it from outliving the
    	// visible activity.
    	if(pd.isShowing())
		  pd.dismiss();	
    }
    class Downloadhow extends AsyncTask<String, Void, String> {

    protected String doInBackground(String... args) {
    JSONObject json = JSONfunctions.getJSONfromURL("http://app-server.example/Android/UploadImage/bblock.php");

    
   	 // A null JSON result leaves mylist empty, which later shows the no-data toast.
   	 if (json != null) {
	         
	         try{
	             JSONArray posts = json.getJSONArray("posts");
	        
	             for(int i=0;i<posts.length();i++ )
	             {
	            	 HashMap<String, String> map = new HashMap<String, String>();
	            	JSONObject e = posts.getJSONObject(i);
	            	
	            	

	                // id is the row index as text, so the first post gets "0".
	                map.put("id", String.valueOf(i));
	                map.put("pid",e.getString("pid") );
	                map.put("post",e.getString("post"));
	                map.put("postedDate",e.getString("postedDate")+" ");
	                
	               
	                
	           mylist.add(map);
	            }
	         }
	         
	         catch(JSONException e){        
	           // A parse error stops the loop, but rows added before the bad item stay in mylist
	           // and are still shown.
	           Log.e("log_tag", "Error parsing data "+e.toString());
	         }
	        }
    	 	// The returned string is not inspected; onPostExecute decides from the size of mylist.
    	 	String returnString = "response";
            return returnString;

  
    }
	
    @Override
    protected void onPreExecute() {

    	pd.setTitle("Butcher Block");
  		pd.setMessage("Loading Data..");
    	pd.show();
    }
    @Override
    protected void onPostExecute(String result) {
    	if(mylist.size()==0)
        {
        	
        	Toast.makeText(Bblock.this, "No Data Available", Toast.LENGTH_SHORT).show();
        	
        }
    	else
    	{
    	ListAdapter adapter = new SimpleAdapter(Bblock.this, mylist , R.layout.bblock,   new String[] { "pid", "post", "postedDate" }, new int[] { R.id.pid, R.id.post, R.id.posted });
    	setListAdapter(adapter);
    	final ListView lv = getListView();
        lv.setTextFilterEnabled(true);  
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	@Override
                public void onItemClick( AdapterView<?> parent, View view,int position, long id) {
                // getting values from selected ListItem
        		
        		  TextView tv = (TextView)view.findViewById(R.id.pid);
                  // The pid is read back from the tapped row's own text view rather than from
                  // mylist.
                  String pID = tv.getText().toString();
        		
        	    Intent myIntent =new Intent(Bblock.this, BlockStories.class);  
        	    myIntent.putExtra("pid", pID);
        		startActivity(myIntent);  
        	
            
                     }
             }); 
        
    	}
    	
    	// Checked because onPause may already have closed the dialog.
    	if(pd.isShowing())
		  pd.dismiss();	
    		 
        }
    } 
    int uID;
    
}
