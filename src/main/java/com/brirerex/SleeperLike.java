/*
 * Shows the like and dislike counts of one comment on a post and lets the user vote on it.
 * onCreate reads the user id and subscription type from shared preferences and the post and
 * comment ids from the intent, then displayCommentLikes fetches the counts and binds them to the
 * list. The like and dislike handlers set isLike and start Downloadhow. Its background step calls
 * updateLikesNdislikes, which stores the trimmed server reply in res. onPostExecute reads res to
 * pick a toast, then restarts this activity with the same ids so the counts reload.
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

public class SleeperLike extends  ListActivity   {
	String str_comment;
	ProgressDialog pd;
	/**
	 * Set by the click handlers before a task starts and read both in the background step and in
	 * onPostExecute, so it decides the vote direction and the toast text.
	 */
	boolean isLike;
	EditText txt_com;
	String pID;
	String cID;
	String id;
	EditText txt_comment;
	EditText txt_ques;
	String str_ques;
	/**
	 * Subscription type from the freetopaid preferences, 0 when absent; a value of 2 lets a user
	 * without a CurrentUser id still vote.
	 */
	int paidid;
	/**
	 * Trimmed reply of the last vote request, written on the background thread and read in
	 * onPostExecute; it stays null when no reply was read.
	 */
	String res;
	/**
	 * Voter id sent as the u parameter; 0 is the preference default and means no signed-in user
	 * was stored.
	 */
	int uID;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		getSharedPreferences("mffg", MODE_PRIVATE);
		SharedPreferences sh=  getSharedPreferences("CurrentUser", MODE_PRIVATE);
		uID= sh.getInt("uID", 0);

		SharedPreferences sh2=  getSharedPreferences("freetopaid", MODE_PRIVATE);
		paidid= sh2.getInt("typepp", 0);
		// Expects postID and cid extras; getExtras returns null for an intent without extras, and
		// the next line would then throw.
		Bundle extras = getIntent().getExtras();
		pID=extras.getString("postID");
		cID=extras.getString("cid");

		super.onCreate(savedInstanceState);
		setContentView(R.layout.sleep_like);
		pd	=	new ProgressDialog(this); 
		final String str_moduleName = "Likes & Dislikes" ;
		final TextView tv_moduleName = (TextView)findViewById(R.id.moduleName);
		tv_moduleName.setText(str_moduleName);

		final ImageView comments= (ImageView)findViewById(R.id.comments);
		comments.setClickable(true);  
		comments.setOnClickListener
		(
				new View.OnClickListener() 
				{
					public void onClick(View v)
					{
						// The comments image only closes this screen, returning to whichever
						// activity started it.
						finish();
					}
				} 
				);	
		displayCommentLikes();

	}
	@Override
	protected void onPause()
	{
		super.onPause();
		// Dismissed here so the progress dialog is not left showing while the activity is paused
		// or being replaced.
		if(pd.isShowing())
		{
			pd.dismiss();
		}
	}
	void displayCommentLikes()
	{
		// Local list captured by the callback below, so each call starts from an empty list.
		ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
		String urlString="http://app-server.example/Android/UploadImage/sleepLikes.php?postID="+pID+"&cid="+cID;
		// The callback receives the parsed reply, or null, fills mylist and then chooses between
		// the empty toast and the adapter.
		JSONfunctions.getJSONfromURL(urlString, json -> {
		try{
			if(json!=null)
			{
				JSONArray comments = json.getJSONArray("likes");
				HashMap<String, String> map = new HashMap<String, String>();
				// Only the first element of the likes array is shown; an empty array makes
				// getJSONObject throw, the catch logs it, and the list stays empty, so the toast
				// appears.
				JSONObject e = comments.getJSONObject(0);
				map.put("comment", e.getString("comments") );
				map.put("cname", e.getString("coachName"));
				map.put("postedDate", e.getString("postedDate"));
				String likess= e.getString("lc");
				// A count that arrives as null, the text "null" or empty is shown as 0, e.g. lc ""
				// gives likes "0"; any other text is kept as sent.
				if(likess!=null && !likess.equals(null) && !likess.equals("null")  && !likess.equals(""))
				{}
				else
					likess="0";

				String dislikess= e.getString("dc");
				if(dislikess!=null && !dislikess.equals(null) && !dislikess.equals("null")  && !dislikess.equals(""))
				{}
				else
					dislikess="0";
				map.put("likes", likess);
				map.put("dislikes", dislikess);
				mylist.add(map);
			}
		}
		catch(JSONException e)        
		{ 
			Log.e("log_tag", "Error parsing data "+e.toString());
		}
		if(mylist.size()==0)
			Toast.makeText(this, "No likes or dislikes for this post", Toast.LENGTH_SHORT).show();
		else
		{
			// The keys map in order onto the views, so comment fills R.id.comment, cname fills
			// R.id.coachName, and so on to dislikes in R.id.dislikeCount.
			ListAdapter adapter = new SimpleAdapter(this, mylist, R.layout.com,
					new String[] { "comment","cname","postedDate","likes","dislikes"}, new int[] {R.id.comment,R.id.coachName,R.id.posted, R.id.likeCount,R.id.dislikeCount});
			setListAdapter(adapter);
			final ListView lv = getListView();
			lv.setTextFilterEnabled(true);
		}
		});
	}
	public void likeClickHandler(View v)
	{
		// Signed-in users vote with the id read in onCreate.
		if(uID!=0)
		{
			isLike=true;
			Downloadhow task = new Downloadhow();
			task.execute(new String[] {});


		}
		else if(paidid!=0 && paidid==2)
		{

			// With no CurrentUser id but a subscription type of 2, the id stored under freetopaid
			// is used; if that is 0 too, the request still goes out with u=0.
			SharedPreferences sh2 = getSharedPreferences("freetopaid", MODE_PRIVATE);
			uID= sh2.getInt("uID", 0);
			isLike=true;
			Downloadhow task1 = new Downloadhow();
			task1.execute(new String[] {});

		}
		else
		{
			// Everyone else is offered the subscription screen instead of voting.
			showAlert();
		}
	}
	/**
	 * Same flow as likeClickHandler but with isLike false, so the request carries l=0&d=1.
	 */
	public void dislikeClickHandler(View v)
	{
		if(uID!=0)
		{
			isLike=false;
			Downloadhow task = new Downloadhow();
			task.execute(new String[] {});

		}
		else if(paidid!=0 && paidid==2)
		{
			SharedPreferences sh2 = getSharedPreferences("freetopaid", MODE_PRIVATE);
			uID= sh2.getInt("uID", 0);
			isLike=false;
			Downloadhow task2 = new Downloadhow();
			task2.execute(new String[] {});

		}
		else
		{
			showAlert();
		}
	}
	void showAlert()
	{


		AlertDialog.Builder adb1=new AlertDialog.Builder(SleeperLike.this); 

		adb1.setTitle("Subscription Alert!!");
		adb1.setIcon(R.drawable.logo);

		adb1.setMessage("If you want LIKE/DISLIKE for comments please subcribe");

		// YES opens StartUpActivity; the NO listener below does nothing, so the dialog just
		// closes.
		adb1.setPositiveButton("YES", new DialogInterface.OnClickListener() {	

			public void onClick(DialogInterface arg0, int arg1) {

				Intent myIntent=new Intent(SleeperLike.this,StartUpActivity.class);

				startActivity(myIntent);

			} });


		adb1.setNegativeButton("NO", new DialogInterface.OnClickListener() 

		{	public void onClick(DialogInterface arg0, int arg1) {

		} });

		adb1.show();
	}
	/**
	 * Takes no parameters; the vote comes from isLike and the ids from the activity fields.
	 */
	class Downloadhow  extends AsyncTask<String, Void, String>
	{

		@Override
		protected String doInBackground(String... arg0) 
		{
			// A like sends the pair (1,0) and a dislike (0,1).
			if(isLike)
				updateLikesNdislikes(1,0);
			else
				updateLikesNdislikes(0,1);
			return "response";
		}
		@Override
		protected void onPreExecute()
		{
			pd.setTitle("Breaking News And Updates") ;      
			pd.setMessage("Please Wait..");
			pd.show();
			// Not cancellable, so the dialog stays up until onPostExecute or onPause dismisses it.
			pd.setCancelable(false);
		}
		@Override
		protected void onPostExecute(String result) 
		{ 
			if(pd.isShowing())
			{
				pd.dismiss();
			}


			// A null res means no reply was read, "saved" means the vote was stored, and any other
			// reply is reported as a repeat vote.
			if (res == null)
				Toast.makeText(SleeperLike.this, "Server Busy", Toast.LENGTH_LONG).show();
			else if ("saved".equals(res))
			{
				if(isLike)
				{
					Toast.makeText(SleeperLike.this, "Liked", Toast.LENGTH_LONG).show();
				}
				else
				{
					Toast.makeText(SleeperLike.this, "Disliked", Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				if(isLike)
				{
					Toast.makeText(SleeperLike.this, " You have already liked this comment ", Toast.LENGTH_LONG).show();
				}
				else
				{
					Toast.makeText(SleeperLike.this, " You have already disliked this comment ", Toast.LENGTH_LONG).show();
				}
			}


			// Restarting with the same postID and cid extras makes onCreate fetch the new counts;
			// finish removes the old instance from the back stack.
			Intent myIntent=new Intent(SleeperLike.this,SleeperLike.class);
			myIntent.putExtra("postID",pID);
			myIntent.putExtra("cid", cID);
			startActivity(myIntent);
			finish();
		}
	}
	void updateLikesNdislikes(int lc,int dc)
	{
		try
		{  
			HttpClient httpclient = new DefaultHttpClient();
			// For a like this builds ?l=1&d=0&u=<uID>&p=<pID>&c=<cID>&m=sNd; the m value marks
			// this screen's kind of post.
			HttpPost httppost = new HttpPost("http://app-server.example/Android/UploadImage/askGuruLikesUpdate.php?l="+lc+"&d="+dc+"&u="+uID+"&p="+pID+"&c="+cID+"&m=sNd");
			JSONObject json = new JSONObject();

			try 
			{
				HttpResponse response=null;


				JSONArray postjson = new JSONArray();

				// The JSON object is empty, so the header carries {} and jsonpost an array holding
				// it; the vote itself travels only in the query string.
				postjson.put(json);
				httppost.setHeader("json",  json.toString());
				httppost.getParams().setParameter("jsonpost", postjson);

				response=httpclient.execute(httppost);
				if(response!=null)
				{
					InputStream inputStream = null;
					inputStream=response.getEntity().getContent();
					BufferedReader bureader=new BufferedReader(new InputStreamReader(inputStream));

					StringBuilder stringbuilder= new StringBuilder();

					String newdata = null;

					try 
					{
						while ((newdata=bureader.readLine())!=null)
						{
							// Each line gets a newline appended; the trim below drops the last
							// one, so a reply of saved followed by a newline equals "saved".
							stringbuilder.append(newdata+"\n");
						}
					} 
					catch (IOException e1) 	 {	    				e1.printStackTrace();	    		} 
					finally
					{
						// Closing in finally releases the stream even when a read fails part way.
						try { inputStream.close(); } 
						catch (IOException  e) 	{	    				e.printStackTrace();	    		}
					}

					res=stringbuilder.toString();
					res=res.trim();
				}

			} 
			catch (ClientProtocolException e)  {} 
			catch (IOException e)  {}
		} 
		catch(Exception e)
		{
			// Other failures are printed and leave res as it was, which is null in a fresh
			// activity, so "Server Busy" is shown.
			System.out.println("Error in http connection "+e.toString());
		}
	}

}
