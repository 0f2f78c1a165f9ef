/*
 * Shows the server's tight end comments and lets an eligible user post a new one. onCreate reads
 * the user id and a paid-type flag from preferences, starts Downloadhow to load comments, and sets
 * up the back and post images. A tap on post either opens promptComment or, for users who are not
 * eligible, the subscription alert from showAlert. promptComment checks the typed text and hands
 * it to sendComment on a pool thread. sendComment posts the comment as JSON and toasts the
 * server's reply. It then starts a fresh copy of this activity and finishes the current one, so
 * the list reloads with the new comment.
 */
package com.brirerex;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

public class TeRankComments extends ListActivity{
	ProgressDialog pd;
	ListAdapter adapter; 
	/**
	 * Filled by the background task, with the keys cid, comment, uID, cname and postedDate for
	 * each comment; onPostExecute reads it on the UI thread.
	 */
	ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
	/**
	 * res is a field and not a local because sendComment reassigns it and then reads it inside a
	 * runOnUiThread lambda, which can only capture effectively final locals.
	 */
	String str_ques,str_comment,res;
	EditText txt_ques,txt_comment,txt_com;
	int uID,cid;
	int id,paidid;
	String sel;
	
	@Override

	public void onCreate(Bundle savedInstanceState) {
		getSharedPreferences("mffg", Context.MODE_PRIVATE);
		// Both reads fall back to 0: a uID of 0 means no logged-in user, and a typepp of 0 means
		// no paid type.
		uID =  getSharedPreferences("CurrentUser", Context.MODE_PRIVATE).getInt("uID", 0);
		paidid = getSharedPreferences("freetopaid", Context.MODE_PRIVATE).getInt("typepp",0);
	
		super.onCreate(savedInstanceState);
	   	setContentView(R.layout.rank_comments);
	   	pd= new ProgressDialog(this);
	   	String	str_moduleName="Comments";
		TextView tv = (TextView) findViewById(R.id.moduleName);
		tv.setText(str_moduleName);
		
	   	 // The download runs asynchronously, so the click handlers below are in place before
	   	 // onPostExecute fills the list.
	   	 displayComments();
			ImageView rank = (ImageView) findViewById(R.id.rank);
			rank.setClickable(true);
			rank.setOnClickListener(new View.OnClickListener() {
		            public void onClick(View v) {
		            	finish();
		            }
		        });
			
			//To post comments
			
		   	ImageView postcom = (ImageView) findViewById(R.id.postcom);
		   	postcom.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	
	                // Example: with uID 0 and typepp 2 the else branch swaps in the freetopaid
	                // user id and opens the prompt; with uID 0 and any other typepp the
	                // subscription alert appears instead.
	                if(uID!= 0) {
	                	// User logged in
       
	                	 promptComment(); 
	                
	                }
	                else
       	 
	                {  
	               	 // The paidid != 0 test adds nothing, so this branch runs exactly when paidid
	               	 // is 2.
	               	 if (paidid != 0 && paidid ==2){
	                		 // This overwrites the field, so sendComment later posts this id; it
	                		 // may still be 0 if freetopaid holds no uID.
	                		 uID = getSharedPreferences("freetopaid", Context.MODE_PRIVATE).getInt("uID",0);	       	                		 
		                	 promptComment(); 
	                		
	                	 }	                		 
	               	 	else{                		 
	               		 		showAlert();  
	               	 		}
	                }
	                        }
	                            }                  
);    
		}

	
	protected void onPause() {

		super.onPause();
		if (pd.isShowing()) {
			pd.dismiss();
		}
	}
	   /**
	    * YES starts StartUpActivity and keeps this screen on the back stack; NO only closes the
	    * dialog.
	    */
	   void showAlert() {
	       	
	       	    new AlertDialog.Builder(this).setTitle("Subscription Alert!!")
	       	    .setIcon(R.drawable.logo).setMessage("If you want to comment please subcribe")
	       	    .setPositiveButton("YES", 
	       	    		new DialogInterface.OnClickListener() {
	       	    			public void onClick(DialogInterface arg0, int arg1) {
	       	    				
	       	    				Intent myIntent = new Intent(TeRankComments.this, StartUpActivity.class);
	
	       	    				startActivity(myIntent);
	       	    	    }
	       	    			}).setNegativeButton("NO", new DialogInterface.OnClickListener() {

	       	    				public void onClick(DialogInterface arg0, int arg1) {
	       	    	        }

	       	    	    }).show();
	       	    }


	       void promptComment()  
	       {  
	       		// Builds a dialog with a single EditText; the text is read only when Send is
	       		// tapped.
	       		AlertDialog.Builder alert = new AlertDialog.Builder(this);  
	       		alert.setTitle("Tight End Comments");  
	       		alert.setIcon(R.drawable.logoother);
	       		  
	       		final EditText input = new EditText(this);  
	       		alert.setView(input);  
	       		alert.setPositiveButton("Send", new DialogInterface.OnClickListener()  
	       		{  
	       			public void onClick(DialogInterface dialog, int whichButton)  
	       			{  
	       				String comment = input.getText().toString(); 
	       				// The text is rejected when it is blank or is the literal word "null"
	       				// after trimming; for example, "  null " shows the prompt toast and posts
	       				// nothing.
	       				if ( comment.trim().equals("") || 
	       			    	     comment.trim() == null || 
	       			    	     comment.trim().equals(null) || 
	       			    	     comment.trim().equals("null")){
	       			    					
	       			    	    	 Toast.makeText(TeRankComments.this, "Please Enter Comment", Toast.LENGTH_SHORT).show();
	       			    	
	       			    	}
	       			    	    			else{
	       			    	    				
	       			    	    	// Echoes the accepted comment back to the user before it is
	       			    	    	// sent.
	       			    	    	Toast.makeText(getBaseContext(),comment , Toast.LENGTH_LONG).show();
	       			    	    	
	       			    	    	// sendComment does blocking network I/O, which Android does
	       			    	    	// not allow on the main thread, so it runs on the AsyncTask
	       			    	    	// pool; every UI call inside it goes through runOnUiThread.
	       			    	    	AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> sendComment(comment));
	       			    	    					}
	       				
	       				}  
	       		});  
	       		  
	       		alert.setNegativeButton("Cancel",  new DialogInterface.OnClickListener()  
	       		{  
	       			public void onClick(DialogInterface dialog, int whichButton)  
	       			{  	  
	       			// Canceled.  
	       			}  
	       		});  
	       		  
	       		alert.show();
	       		  
	       }   
	    

	   /**
	    * Builds a JSON object with the fields commentID, comment and uid, posts it, reads the
	    * whole response body into res, and toasts either the trimmed body or an error. In every
	    * case it then relaunches this screen so the list reloads.
	    */
	   protected void sendComment(String str_comment) {

	        	   try {

	            		HttpClient httpclient = new DefaultHttpClient();
	            		HttpPost httppost = new HttpPost("http://sportsapp.example/Android/UploadImage/addTeRank.php");

	            		JSONObject json = new JSONObject();
	            		
	            		try {

	            		    // cid is never assigned in this class, so it keeps its default value
	            		    // of 0.
	            		    json.put("commentID", cid);
	            		    json.put("comment", str_comment);
	            		    json.put("uid", uID);            		   
	            		    
	            		    runOnUiThread(() -> Toast.makeText(TeRankComments.this, "Posting Comment...Please wait...", Toast.LENGTH_LONG).show());
		            		
	            		   	JSONArray postjson=new JSONArray();
	            			postjson.put(json);
	            		    // The JSON travels as the value of a request header named "json", and
	            		    // the request has no entity body.
	            		    httppost.setHeader("json",json.toString());
	            		    // Also stores a one-element array that holds the same object under the
	            		    // request parameter name "jsonpost".
	            		    httppost.getParams().setParameter("jsonpost",postjson);
	            		
	            		 
	 	            		// Blocks this pool thread until the server answers or an exception is
	 	            		// thrown.
	 	            		HttpResponse response = httpclient.execute(httppost);
	 	             		StringBuilder sb = new StringBuilder();
	 	            		// Each line gets "\n" appended as it is read; the trim below strips
	 	            		// the trailing newline, so a reply of "ok\n" is shown as "ok".
	 	            		if (response != null) {
	 	            		    InputStream is = response.getEntity().getContent();
	 	            		    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	 	            		    String line = null;
	 	            		    try {
	 	            		        while ((line = reader.readLine()) != null)
	 	            		            sb.append(line + "\n");
	 	            		    } catch (IOException e) {
	 	            		        e.printStackTrace();
	 	            		    } finally {
	 	            		    		try {
	 	            		            is.close();
	 	            		        } catch (IOException e) {
	 	            		            e.printStackTrace();
	 	            		        }
	 	            		    }
	 	            		}
	 	            		res=sb.toString();
	 	            		// Shuts down the connection manager to release this single-use
	 	            		// client's connections once the body has been read.
	 	            		httpclient.getConnectionManager().shutdown();
	 	            		res=res.trim();
	 	               		// A body that is empty after trimming counts as a failed send; any
	 	               		// other body is shown to the user as the server's message.
	 	               		if(res.isEmpty()) {
	 	            			runOnUiThread(() -> Toast.makeText(TeRankComments.this,"Error in sending question", Toast.LENGTH_LONG).show());
	 	            		}else {
	 	            			runOnUiThread(() -> Toast.makeText(TeRankComments.this, res, Toast.LENGTH_LONG).show());
	 	            			
	 	            		}

	            		} catch (ClientProtocolException e) {

	            	    		runOnUiThread(() -> Toast.makeText(TeRankComments.this, "Error in sending question", Toast.LENGTH_LONG).show());
	            	    	} catch (IOException e) {

	            	    			runOnUiThread(() -> Toast.makeText(TeRankComments.this, "Error in sending question", Toast.LENGTH_LONG).show());
	            	    		}

	           		} catch(Exception e) {

	        	    	// Catches anything the inner handlers let through, such as a JSONException
	        	    	// from put or a runtime error while reading the entity.
	        	    	System.out.println("Error in http connection "+e.toString());
	        	    	runOnUiThread(() -> Toast.makeText(TeRankComments.this, "Error in sending question", Toast.LENGTH_LONG).show());

	        	    	}

	        	   	// This runs whether the send succeeded or failed. The two posted runnables run
	        	   	// in order on the UI thread: the new instance starts, this one finishes, and
	        	   	// the new onCreate downloads the list again.
	        	   	Intent myIntent1 = new Intent(TeRankComments.this, TeRankComments.class);
       				
       				runOnUiThread(() -> startActivity(myIntent1));	   				
	        	   	runOnUiThread(() -> finish());
	   }
	   	  
	   
	   void displayComments(){
			Downloadhow task = new Downloadhow();
			// doInBackground ignores this argument and uses its own fixed URL.
			task.execute("http://sportsapp.example/Android/UploadImage/getTeRank.php");

		}

		class Downloadhow extends AsyncTask<String, Void,String> {
			@Override

			protected String doInBackground(String... params) {
				// A null result skips parsing, so onPostExecute reports "No Comments Posted".
				JSONObject json = JSONfunctions.getJSONfromURL("http://sportsapp.example/Android/UploadImage/getTeRank.php");

					if (json != null){			
						
					try{
						
						 // Each element must have the keys commentID, comment, uid, coachName and
						 // postedDate; a missing key throws and stops the loop, and the rows read
						 // so far are kept.
						 JSONArray comments = json.getJSONArray("comment");
				           
					        System.out.println("comment ..........."+comments);
					        for(int i = 0; i < comments.length(); i++){
					        	HashMap<String, String> map1 = new HashMap<String, String>();
						     	JSONObject e = comments.getJSONObject(i);
		
						     			map1.put("cid",e.getString("commentID"));
		                               
		                                  map1.put("comment",e.getString("comment"));
		                                   map1.put("uID",e.getString("uid"));
		                                   map1.put("cname",e.getString("coachName"));
		                                   map1.put("postedDate", e.getString("postedDate"));
							
		                                   mylist.add(map1);
		
						     	}
					}
					catch(JSONException e){
						
						Log.e("log_tag", "Error parsing data "+e.toString());
						}
					}
					// The returned value is not used; onPostExecute decides from mylist.
					return "response";
					
			}
			
			protected void onPreExecute() {

				pd.setTitle("Tight End ranks");

				pd.setMessage("Loading Data..");

				pd.show();

				pd.setCancelable(false);

				}
			protected void onPostExecute(String response) {
				
				// An empty list leaves the ListView without an adapter and only shows a toast.
				if (mylist.size()==0){
					Toast.makeText(TeRankComments.this, "No Comments Posted", Toast.LENGTH_SHORT).show();
					
				}else{
					
					 // Keys and view ids pair up by position, for example "cname" to
					 // R.id.rank_askedby and "postedDate" to R.id.posted; both arrays must stay
					 // aligned.
					 ListAdapter adapter=new SimpleAdapter(TeRankComments.this,mylist ,R.layout.rank_comment,new String[] { "cid","comment","uID","cname","postedDate"  },
							  new int[] { R.id.rank_cid,R.id.rank_comment, R.id.rank_uid,R.id.rank_askedby,R.id.posted });	
				 
					  setListAdapter(adapter);	
			
					final ListView lv = getListView();
					lv.setTextFilterEnabled(true);
				}
				 // The dialog is dismissed in both branches, unless onPause has already closed it.
				 if (pd.isShowing())

					 pd.dismiss();

			}
}
}
