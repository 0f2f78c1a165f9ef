/*
 * Shows one post comment, identified by the pid and cid extras, with its coach name and its like
 * and dislike counts, and lets the user vote on it. onCreate reads the user and typepp values from
 * shared preferences and then fetches the counts. A like or dislike runs Downloadhow, whose
 * background step posts the vote through updateLikesNdislikes. The server's reply lands in the
 * field res, which onPostExecute reads to pick a toast before restarting this activity with the
 * same extras so the counts reload.
 */
package com.brirerex;

import android.app.Activity;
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

public class WrLike extends ListActivity
{
	/**
	 * res holds the trimmed reply of the last vote request and stays null until some request gets
	 * a response.
	 */
	String cID, pID, str_comment,res;
	int uID;
	/**
	 * The typepp value from the freetopaid preferences; 2 is the value the vote handlers accept in
	 * place of a stored user id.
	 */
	int paidid;
	EditText txt_comment,txt_com,txt_ques;
	ProgressDialog pd;
	/**
	 * Set by the click handler before the task starts, then read in doInBackground and
	 * onPostExecute to choose the vote and the toast.
	 */
	boolean isLike;
	String id;
	String str_ques;
 

	@Override
    public void onCreate(Bundle savedInstanceState)
	{
		SharedPreferences settings = getSharedPreferences ("mffg",Activity.MODE_PRIVATE);
	    SharedPreferences settings1 = getSharedPreferences("CurrentUser",
				Activity.MODE_PRIVATE);
	    uID = settings1.getInt("uID", 0);
	    
	    SharedPreferences sh = getSharedPreferences("freetopaid",
				Activity.MODE_PRIVATE);
		paidid = sh.getInt("typepp", 0);
	    
	    Bundle extras = getIntent().getExtras();
		// pid and cid are pasted as they are into both request URLs, and they are passed on when
		// the activity restarts itself.
		pID = extras.getString("pid");
		cID = extras.getString("cid");
		
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.rank_like);
		
		pd  = new ProgressDialog (this);
		
		String str_moduleName = "Likes & Dislikes";
        TextView tv_moduleName = (TextView) findViewById(R.id.moduleName);
		tv_moduleName.setText(str_moduleName);
		
       

        ImageView comments = (ImageView) findViewById(R.id.comments);

		comments.setClickable(true);

		comments.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});

		displayCommentLikes();
	}
	
	/**
	 * Only the first element of the likes array is read, so the list holds at most one row.
	 */
	void displayCommentLikes()
	{
		String url = null;
		
		ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
		
		url = "http://sportsdata.example/Android/UploadImage/blockLikes.php?pid="+pID+"&cid="+cID;
		
		// A null reply leaves mylist empty, so the no-likes toast shows.
		JSONfunctions.getJSONfromURL(url, json -> {
		
		if (json != null) 
		{
			try 
			{
				JSONArray likes = json.getJSONArray("likes");
				
				HashMap<String, String> map = new HashMap<String, String>();
				
				JSONObject e = likes.getJSONObject(0);
				
				map.put("comment", e.getString("comment"));
				map.put("cname", e.getString("coachName"));
				
				String likess;
				String mainlik;
				likess = e.getString("lc");
				// A missing count can arrive as the text null or as an empty string, and both
				// become "0". For example, lc of "" shows 0, while "7" is kept as is.
				if(likess !=null && !likess.equals(null) && !likess.equals("null")  && !likess.equals(""))
				{
					mainlik = likess;
				}
				else
				{
					mainlik = "0";
				}
				
				String dislikess;
				String maindislik;
				dislikess = e.getString("dc");
				if(dislikess !=null && !dislikess.equals(null) && !dislikess.equals("null")  && !dislikess.equals(""))
				{
					maindislik = dislikess;
				}
				else
				{
					maindislik = "0";
				}
				
				
				map.put("likes", mainlik);
				map.put("dislikes", maindislik);
				
				mylist.add(map);
			
			} 
			catch (JSONException e) 
			{
				Log.e("log_tag", "Error parsing data " + e.toString());
			}
		}
		
		// mylist is also empty when parsing threw, since the map is added only after both counts
		// are read.
		if(mylist.size() == 0)
		{
			Toast.makeText(WrLike.this, "No likes or dislikes for this post", Toast.LENGTH_SHORT).show();
		}
		else
		{
			// Keys and view ids pair by position: comment, cname, likes and dislikes fill the
			// comment, coach name, like count and dislike count views.
			ListAdapter adapter = new SimpleAdapter(WrLike.this, mylist, R.layout.com, new String[] { "comment", "cname", "likes","dislikes"}, new int[] { R.id.comment, R.id.coachName, R.id.likeCount, R.id.dislikeCount });

	        setListAdapter(adapter);
	        
	        ListView lv = getListView();
	        
	        lv.setTextFilterEnabled(true);
		}
		});
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();

		// Keeps a progress dialog from a still-running vote from staying shown after the activity
		// pauses.
		if (pd.isShowing())
		{
			pd.dismiss();
		}
	}
	
	public void likeClickHandler(View v)
	{
		// A stored user id votes at once. Otherwise a typepp of 2 swaps in the uID saved under the
		// freetopaid preferences, and any other value shows the subscription prompt.
		if(uID!=0)
		{
			isLike = true;
			Downloadhow task = new Downloadhow();
			task.execute();
		}
		  else if(paidid!=0 && paidid==2 ){
			    SharedPreferences sh = getSharedPreferences("freetopaid",
						Activity.MODE_PRIVATE);
				uID = sh.getInt("uID", 0);
				isLike = true;
				Downloadhow task = new Downloadhow();
				task.execute();
			}
		else
		{
			showAlert();
		}
		
	}
	
	/**
	 * Same gating as likeClickHandler, with isLike false so the task sends a dislike.
	 */
	public void dislikeClickHandler(View v)
	{
		if(uID!=0)
		{
			isLike = false;
			Downloadhow task = new Downloadhow();
			task.execute();
		}
		else if(paidid!=0 && paidid==2 ){
		    SharedPreferences sh = getSharedPreferences("freetopaid",
					Activity.MODE_PRIVATE);
			uID = sh.getInt("uID", 0);
			isLike = false;
			Downloadhow task = new Downloadhow();
			task.execute();
		}
		else
		{
			showAlert();
		}
		
	}
	
	void showAlert()
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("Subscription Alert!!");
		alert.setIcon(R.drawable.logo);
		alert.setMessage("If you want LIKE/DISLIKE for comments please subcribe");
    	
		alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface arg0, int arg1) {
		
		Intent myIntent = new Intent(WrLike.this, StartUpActivity.class);
		startActivity(myIntent);
		}
		});
		 alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface arg0, int arg1) {
         }
     });
		
    alert.show();
	}
	
	/**
	 * Runs one vote: the dialog shows first, the request runs off the main thread, and the outcome
	 * is judged afterwards from res rather than from the returned string.
	 */
	class Downloadhow extends AsyncTask<String, Void, String>
	{
		@Override
		protected String doInBackground(String... urls) 
		{
			// A like sends l=1 and d=0, and a dislike sends l=0 and d=1.
			if(isLike) 
				updateLikesNdislikes(1,0);
			else
				updateLikesNdislikes(0,1);
			
			return "response";
		}
		
		@Override
		protected void onPreExecute()
		{
			pd.setTitle("Wide Receivers");
			pd.setMessage("Please Wait..");
			pd.show();

			pd.setCancelable(false);
		}

		@Override
		protected void onPostExecute(String response)
		{
			if (pd.isShowing())
			{
				pd.dismiss();
			}
			
			// null means no response has ever set res, and "saved" means the vote was recorded.
			// Any other reply is reported as a repeat vote.
			if (res == null)
				Toast.makeText(WrLike.this, "Server Busy", Toast.LENGTH_LONG).show();
			else if ("saved".equals(res))
			{
				if(isLike)
					Toast.makeText(WrLike.this, "Liked", Toast.LENGTH_LONG).show();
				else
					Toast.makeText(WrLike.this, "Disliked", Toast.LENGTH_LONG).show();
			}
			else
			{
				if(isLike)
					Toast.makeText(WrLike.this, " You have already liked this comment ", Toast.LENGTH_LONG).show();
				else
					Toast.makeText(WrLike.this, " You have already disliked this comment ", Toast.LENGTH_LONG).show();
			}
			
			// Starting a fresh copy with the same pid and cid and then finishing reloads the
			// counts, since displayCommentLikes runs only from onCreate.
			Intent myIntent = new Intent(WrLike.this, WrLike.class);
			myIntent.putExtra("pid", pID);
			myIntent.putExtra("cid", cID);
			startActivity(myIntent);
			finish();			
		}	
	}
	
	/**
	 * Sends the vote, user, post and comment ids and the fixed m=block as query parameters, and
	 * stores the trimmed reply body in res.
	 */
	void updateLikesNdislikes(int lc,int dc)
	{
		try{
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost("http://sportsdata.example/Android/UploadImage/askGuruLikesUpdate.php?l="+lc+"&d="+dc+"&u="+uID+"&p="+pID+"&c="+cID+"&m="+"block");
			
			JSONObject json = new JSONObject();
			
			
			try{
			
				JSONArray postjson=new JSONArray();
				postjson.put(json);
				// The JSON object sent as header and parameter is empty; all vote data travels in
				// the URL.
				httppost.setHeader("json",json.toString());
				httppost.getParams().setParameter("jsonpost",postjson);
				//got reponse from server
				HttpResponse response = httpclient.execute(httppost);
				StringBuilder sb = new StringBuilder();
				
				// When the response is null, res keeps its earlier value.
				if(response!=null) 
				{
					
					InputStream is = response.getEntity().getContent();
					
					BufferedReader reader = new BufferedReader(new InputStreamReader(is));
					
					String line = null;
					
					try 
					{
						while ((line = reader.readLine()) != null) 
						{
							// Lines are joined with newlines and the later trim drops the trailing
							// one, so a one-line reply of saved compares equal to "saved".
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
					res = sb.toString().trim();
				}
			}
		
			catch(ClientProtocolException e) 
			{
			} 
			catch(IOException e) 
			{
			}
		}	
		
		catch(Exception e)
		{
			System.out.println("Error in http connection "+e.toString());
		}
	}
}
