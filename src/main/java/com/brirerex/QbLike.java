/*
 * Shows the like and dislike counts for one comment on a post and lets eligible users add a like
 * or a dislike. The post and comment ids come in as the pid and cid intent extras. onCreate also
 * reads the user id from "CurrentUser" and an upgrade flag from "freetopaid", then
 * displayCommentLikes fetches and lists the counts. The like and dislike handlers set liked and
 * start Downloadhow, which calls updateLikesNdislikes in the background, where the trimmed server
 * reply is stored in res. onPostExecute reports the result and restarts this activity with the
 * same ids so the counts reload.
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

public class QbLike extends ListActivity {
	int uID;
	EditText txt_com;
	EditText txt_ques;
	EditText txt_comment;
	String str_ques, str_comment;
	
	 ProgressDialog pd;
	 String res;
	 String pID;
	 String id;
	 String cID;
	 int paidid;
	 /**
	  * Set by the click handlers before the task starts, then read by doInBackground to pick the
	  * request and by onPostExecute to pick the message.
	  */
	 boolean liked;
	
	 @Override
	 public void onCreate(Bundle savedInstanceState) { 
		 SharedPreferences sPref = getSharedPreferences("mffg",MODE_PRIVATE);
		 SharedPreferences sPref1 = getSharedPreferences("CurrentUser", MODE_PRIVATE);
		 // 0 when no premium login is stored, since Login1 writes this key only for premium
		 // accounts.
		 uID = sPref1.getInt("uID", 0);
		 SharedPreferences sPref3 = getSharedPreferences("freetopaid", MODE_PRIVATE);
		 paidid = sPref3.getInt("typepp", 0);
		
		 Bundle extras = getIntent().getExtras();
         // The caller must pass both pid and cid; they go into the fetch URL and into the update
         // request.
         pID=extras.getString("pid");	 //selecting the post	
         cID=extras.getString("cid");
		 super.onCreate(savedInstanceState);
         setContentView(R.layout.rank_like);
         pd = new ProgressDialog(this);
         String str_moduleName = "Likes & Dislikes";
         TextView tv_moduleName = (TextView) findViewById( R.id.moduleName);
         tv_moduleName.setText(str_moduleName);

         ImageView comments = (ImageView) findViewById( R.id.comments);
         comments.setClickable(true);
         
		 comments.setOnClickListener(new View.OnClickListener()
         {   
            @Override
			public void onClick(View v)
            {	
            	 // The comments image only closes this screen and returns to the one below it.
            	 finish();
             }
         });		
         displayCommentLikes();
	 }
    
    @Override
    protected void onPause() 
    {
 		 super.onPause();
 		 if(pd.isShowing())
 			 pd.dismiss();
 		 }

   
void displayCommentLikes()
{	
	ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
	  
	  
    // The list is built and bound inside the callback, once the JSON has arrived or came back
    // null.
    JSONfunctions.getJSONfromURL("http://appserver.example/Android/UploadImage/DfLikes.php?pid="+pID+"&commentID="+cID, json -> {
   
    if(json!=null)
    {
		try{			
		      JSONArray comments = json.getJSONArray("likes");			        				    
			   
			  	  HashMap<String, String> map = new HashMap<String, String>();
		    	  // Only the first entry of "likes" is read, so the list has at most one row; an
		    	  // empty array throws here, the error is logged, and the empty-list toast
		    	  // follows.
		    	  JSONObject e = comments.getJSONObject(0);		    	  
		    	 map.put("comment",  e.getString("comment"));
		         map.put("cname", e.getString("coachName"));
		         String likess=e.getString("lc");
		         String mainlik;
		         // A JSON null comes back from getString as the text "null"; it and a blank value
		         // are both shown as "0", while "5" stays "5".
		         if(likess == null || likess.equals(null)|| likess.equals("null")||likess.equals(""))
		         {
		        	 mainlik="0";
		         }
		         else
		         {
		         mainlik=likess;
		         }
	         
		         String dislikess=e.getString("dc");
		         String maindislik;
		         if(dislikess == null || dislikess.equals(null)|| dislikess.equals("null")||dislikess.equals(""))
		         {
		        	 maindislik="0";
		         }
		         else
		         {
		        	 maindislik=dislikess;
		         }
		  
		          map.put("likes", mainlik);		          
		          map.put("dislikes",maindislik );			  
		        
		              mylist.add(map);			      		    			    
         }
				            
	 catch(JSONException e)        
	 {
          Log.e("log_tag", "Error parsing data "+e.toString());
     }
	
  }
  if((mylist.size())==0)
  {
		  Toast.makeText(this, "No likes or dislikes for this post", Toast.LENGTH_SHORT).show();
  }
  else
  {
  
  // The key and view-id arrays pair up by position: comment to R.id.comment, cname to coachName,
  // likes to likeCount and dislikes to dislikeCount.
  ListAdapter adapter = new SimpleAdapter(this, mylist , R.layout.com,
            new String[] { "comment","cname", "likes","dislikes" }, 
            new int[] { R.id.comment,R.id.coachName , R.id.likeCount,R.id.dislikeCount});
  
  setListAdapter(adapter);
  ListView lv = getListView ();
  lv.setTextFilterEnabled(true);
  }
	});
} 
public void likeClickHandler(View v)
{		
	// A non-zero "CurrentUser" id is checked first; otherwise only a typepp value of 2 allows the
	// vote; anyone else gets the subscription prompt.
	if(uID !=0)//premium user
	{
		liked=true;
		Downloadhow task = new Downloadhow();
 		task.execute( new String[] { } );
	}
	else if((paidid !=0)&& (paidid ==2))//premium user 
	{  
		SharedPreferences sPref = getSharedPreferences("freetopaid", MODE_PRIVATE);
		// The id from "freetopaid" replaces the uID field, so the update request sends it and
		// later clicks on this instance take the first branch when it is non-zero.
		uID = sPref.getInt("uID", 0);
		
		liked=true;
		Downloadhow task = new Downloadhow();
 		task.execute( new String[] { } );		
	}
	else
	{
		showAlert(); //free user
	}
}

public void dislikeClickHandler(View v)
{	
	if(uID !=0)//premium user
	{
		liked=false;
		Downloadhow task = new Downloadhow();
 		task.execute( new String[] { } );
		
		
	}
	else if((paidid !=0)&& (paidid ==2))//premium user 
	{
		SharedPreferences sPref = getSharedPreferences("freetopaid", MODE_PRIVATE);
		 uID = sPref.getInt("uID", 0);

		liked=false;
		Downloadhow task = new Downloadhow();
		task.execute( new String[] { } );
		
			
	}
	else
	{
		showAlert(); //free user
	}   
}
void showAlert() 
{
    // YES opens StartUpActivity; NO only closes the dialog.
    new AlertDialog.Builder(this).setTitle("Subscription Alert!!")
    .setIcon(R.drawable.logo).setMessage("If you want LIKE/DISLIKE for comments please subcribe")
    
    
    .setPositiveButton("YES", new DialogInterface.OnClickListener() 
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
       	 Intent myIntent = new Intent(QbLike.this,StartUpActivity.class);
	     startActivity(myIntent);
        
	    }
	})
	.setNegativeButton("NO", new DialogInterface.OnClickListener() {

    @Override
    public void onClick(DialogInterface dialog, int which) {
    	}
	})
	.show();
}

  class Downloadhow extends AsyncTask<String, Void, String> 
	{
        
	    @Override
		protected String doInBackground(String... urls) 
		{
			// A like sends l=1, d=0 and a dislike sends l=0, d=1.
			if(liked)
			{
				updateLikesNdislikes(1,0);
			}
			else
			{
				updateLikesNdislikes(0,1);
			}
			return ("response");
		}
  
	         @Override
		     protected void onPreExecute() 
	         {
		     pd.setTitle("Quarter Backs");
		     pd.setMessage("Please Wait..");
		     pd.show();
		     pd.setCancelable(false);
			 }
		   
		     @Override
			 protected void onPostExecute(String response)
		     {   
		    	 if(pd.isShowing())
					    pd.dismiss();
		    	// A null res means no reply was stored; "saved" means the vote was recorded; any
		    	// other reply is reported as a repeat vote.
		    	if (res == null)
		    		Toast.makeText(QbLike.this, "Server Busy", Toast.LENGTH_LONG).show();
		    	else if ("saved".equals(res))
		    	{
		    		if(liked)
			    	{
		    			Toast.makeText(QbLike.this, "Liked", Toast.LENGTH_LONG).show();
			    	}
			    	else
			    		Toast.makeText(QbLike.this, "Disliked", Toast.LENGTH_LONG).show();
			    		
		    	}
		    	else
		    	{
		    		if(liked)
			    	{
			    		Toast.makeText(QbLike.this," You have already liked this comment ", Toast.LENGTH_LONG).show();
			    	}
			    	else 
			    	{ 
			    		Toast.makeText(QbLike.this," You have already disliked this comment ", Toast.LENGTH_LONG).show();
			    	}
		    	}
		    	
		    	
		    	
		    	// Restarting with the same pid and cid, then finishing this instance, reloads the
		    	// counts; both extras must be passed again because onCreate reads them.
		    	Intent myIntent = new Intent(QbLike.this,QbLike.class);
 		        myIntent.putExtra("pid",pID);	 //selecting the post	
	            myIntent.putExtra("cid",cID);
		       		            
		       		    startActivity(myIntent);
		       		    finish();
		       		    
		     }

}
  /**
   * Every value goes in the query string: l and d as the vote, u the user id, p the post, c the
   * comment and m=block. The empty JSON object is sent as a header and the one-element array as a
   * client parameter, with no request body.
   */
  void updateLikesNdislikes(int like,int dislike) 
  {
  	try
  	{
  		  		
  		HttpClient httpclient = new DefaultHttpClient();
  		
  		 HttpPost httppost = new HttpPost(
   			    "http://appserver.example/Android/UploadImage/askGuruLikesUpdate.php?l="+like+"&d="+dislike+"&u="+uID+"&p="+pID+"&c="+cID+"&m=block");		
 		
  		JSONObject json = new JSONObject();
	   
  		JSONArray postjson=new JSONArray();
  	    postjson.put(json);
  	   
  	    httppost.setHeader("json",json.toString());
  	    httppost.getParams().setParameter("jsonpost",postjson);
  	  
  	          
  	    HttpResponse response = httpclient.execute(httppost);
  	    if(response != null)
  	    {
			 
		 // The reply is read line by line with a newline after each line; the trim below strips
		 // the last newline so a reply of "saved" compares equal.
		 InputStream is = response.getEntity().getContent(); // Get the data in the entity
		 BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	     StringBuilder sb = new StringBuilder();
	     String line = null;
	     try 
	     {
	          while ((line = reader.readLine()) != null) 
	          {
	              sb.append(line + "\n");
	          }
	      } 
	      catch (IOException e) 
	      {
	          e.printStackTrace();
	      } 
	      finally 
	      {
	          try 
	          {
	              is.close();
	          } 
	          catch (IOException e) 
	          {
	              e.printStackTrace();
	          }
	      }
	     res = sb.toString().trim(); //get the response data
	     // The connection manager is shut down only on this path, after the reply has been read.
	     httpclient.getConnectionManager().shutdown();
	     }
  	  
  	}
  	catch(ClientProtocolException e)
  	{
  		  
  	}
  	catch(IOException e) 
  	{
  	      
  	}
  	catch (Exception e) 
   	{
  		  // Any failure leaves res unchanged; when it is still null, onPostExecute shows "Server
  		  // Busy".
  		  System.out.println("Error in http connection " + e.toString());
   	}
  }

}
