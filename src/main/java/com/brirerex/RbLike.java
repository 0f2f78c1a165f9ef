/*
 * Shows the like and dislike counts for one comment, named by the "pid" and "cid" extras, and lets
 * the user add a like or a dislike. displayCommentLikes fetches the counts and binds a single row
 * to the com layout. The like and dislike handlers decide whether the user may vote, then run
 * Downloadhow. Its background step posts the vote through updateLikesNdislikes and keeps the
 * server's text reply in res. When the task ends, it toasts the outcome and reopens this screen
 * with the same ids, so the counts are fetched again.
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
import android.view.View.OnClickListener;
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

public class RbLike extends ListActivity {
	String id,res;
	/**
	 * uID is the signed-in user id, or 0 if none. paidid is the account type from the freetopaid
	 * preferences; the value 2 also allows voting.
	 */
	int uID,paidid;
	EditText txt_comment,txt_com,txt_ques;String str_comment,str_ques;
	String pID,cID;
	/**
	 * Set by a click handler before the task starts and read in both the task's background and
	 * result steps: true for a like, false for a dislike.
	 */
	boolean liked;
	ProgressDialog pd;

	@SuppressWarnings("unchecked")
	public void onCreate(Bundle savedInstanceState) {
		SharedPreferences pref2 = getSharedPreferences("mffg",MODE_PRIVATE);
		SharedPreferences pref1 = getSharedPreferences("CurrentUser",MODE_PRIVATE);
		uID = pref1.getInt("uID", 0);
		SharedPreferences pRef = getSharedPreferences("freetopaid",MODE_PRIVATE);
		paidid = pRef.getInt("typepp", 0);
		Bundle extras = getIntent().getExtras();
		pID = extras.getString("pid");
		cID = extras.getString("cid");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rank_like);
				
		pd= new ProgressDialog(this);

		final String str_moduleName = "Likes & Dislikes";
		TextView tv_moduleName = (TextView) findViewById(R.id.moduleName);
		tv_moduleName.setText(str_moduleName);
		final ImageView comments = (ImageView) findViewById(R.id.comments);
		comments.setClickable(true);
		comments.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();

			}
		});

		displayCommentLikes();
	}

	protected void onPause() {
		super.onPause();
		if (pd.isShowing()) {
			// Dismissing here keeps the progress dialog from staying up after the screen leaves
			// the foreground.
			pd.dismiss();
		}
	}
	void displayCommentLikes()
	{
		
		@SuppressWarnings("unchecked")
		ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
		
		String url = "http://rankings.example/Android/UploadImage/blockLikes.php?pid="+pID+"&cid="+cID;
		JSONfunctions.getJSONfromURL(url, json -> {
		if (json != null) {
			try {
				
				JSONArray comments = json.getJSONArray("likes");

				
					HashMap<String, String> map = new HashMap<String, String>();
					// Only the first entry of "likes" is read. An empty array throws
					// JSONException, which is logged and leaves the list empty.
					JSONObject e = comments.getJSONObject(0);
					map.put("comment", e.getString("comment"));
					map.put("cname", e.getString("coachName"));
					String likess = e.getString("lc");
					String mainlik="0";
					// A count that arrives as null, the text "null" or an empty string is shown as
					// "0"; any other text is shown as sent.
					if(likess==null || likess.equals(null) || likess.equals("null") || likess.equals(""))
					{
					mainlik="0";	
					}
					else
					{
						mainlik=likess;
					}
					String dislikess = e.getString("dc");
					String maindislik="0";
					if(dislikess==null || dislikess.equals(null) || dislikess.equals("null") || dislikess.equals(""))
					{
						maindislik="0";	
					}
					else
					{
						maindislik=dislikess;
					}
					map.put("likes",mainlik);
					map.put("dislikes", maindislik);
					mylist.add(map);
				
			} catch (JSONException e) {
				Log.e("log_tag", "Error parsing data " +

				e.toString());
			}
		}
		
		
		// The toast replaces the list when parsing produced no row.
		if (mylist.size()==0) {
			Toast.makeText(RbLike.this, "No likes or dislikes for this post",
					Toast.LENGTH_SHORT).show();
		}
		else
		{
		ListAdapter adapter = new SimpleAdapter(this, mylist, R.layout.com,
				new String[] { "comment", "cname", "likes", "dislikes"}, new int[] {R.id.comment, R.id.coachName,R.id.likeCount,R.id.dislikeCount });
		setListAdapter(adapter);
		ListView lv1 =getListView();
		lv1.setTextFilterEnabled(true);
		}
		});
	}

public void likeClickHandler(View v)
{
	// A signed-in user (uID not 0) votes with that id. Otherwise a paid account (typepp 2) votes
	// with the uID saved under freetopaid. Anyone else gets the subscription prompt.
	if(uID!=0)
	{
	liked = true;
	Downloadhow task = new Downloadhow();
	task.execute();
	}
	else if(paidid!=0 && paidid==2)
	{
		SharedPreferences pRef = getSharedPreferences("freetopaid",MODE_PRIVATE);
		// If freetopaid holds no uID, this is 0 and the vote is still sent with u=0.
		uID = pRef.getInt("uID", 0);
		liked = true;
		Downloadhow task = new Downloadhow();
    	task.execute();
	}
	else
	{
		showAlert();
	}
}

public void dislikeClickHandler(View v)
{
	if(uID!=0)
	{
	liked = false;
	Downloadhow task = new Downloadhow();
	task.execute();
	}
	else if(paidid!=0 && paidid==2)
	{
		SharedPreferences pRef = getSharedPreferences("freetopaid",MODE_PRIVATE);
		uID = pRef.getInt("uID", 0);
		liked = false;
		Downloadhow task = new Downloadhow();
    	task.execute();
	}
	else
	{
		showAlert();
	}
}

void showAlert() {

	new AlertDialog.Builder(this)
			.setTitle("Subscription Alert!!")
			.setIcon(R.drawable.logo)
			.setMessage(
					"If you want LIKE/DISLIKE for comments please subcribe")
			.setPositiveButton("YES", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					
					// YES opens the subscription start screen; NO only closes the dialog.
					Intent myIntent = new Intent(RbLike.this,
							StartUpActivity.class);
					startActivity(myIntent);
				}
			})
			.setNegativeButton("NO", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {

				}
			}).show();

}



class Downloadhow extends AsyncTask<String, Void, String> {

	protected String doInBackground(String... urls) {

		// A like sends l=1, d=0 and a dislike sends l=0, d=1, so each request carries exactly one
		// vote.
		if(liked==true)
		{
			updateLikesNdislikes(1, 0);
		}
		else
		{
			updateLikesNdislikes(0, 1);
		}
			return "response";
		}

	protected void onPreExecute() {
		pd.setTitle("Running Backs");
		pd.setMessage("Please Wait..");
		pd.show();
		// Being non-cancelable, the dialog stays up while the request runs; onPostExecute or
		// onPause closes it.
		pd.setCancelable(false);
	}

	protected void onPostExecute(String response) {
		if (pd.isShowing()) {
			pd.dismiss();
		}
		// res stays null when the request failed or got no response, which is reported as a busy
		// server. The exact text "saved" means success. Any other reply is taken to mean the user
		// already voted this way.
		if (res == null)
			Toast.makeText(RbLike.this, "Server Busy", Toast.LENGTH_LONG).show();
		else if ("saved".equals(res))
		{
			if(liked==true)
			{
				Toast.makeText(RbLike.this, "Liked", Toast.LENGTH_LONG)
				.show();
			}
			else
			{
				Toast.makeText(RbLike.this, "Disliked", Toast.LENGTH_LONG)
				.show();
			}
				
		}
		else
		{
			if(liked==true)
			{
				Toast.makeText(RbLike.this, " You have already liked this comment ", Toast.LENGTH_LONG)
				.show();
			}
			else
			{
				Toast.makeText(RbLike.this, " You have already disliked this comment ", Toast.LENGTH_LONG)
				.show();	
			}
		}
		// Restarting this activity with the same pid and cid, then finishing the old one, reloads
		// the counts so the new vote shows.
		Intent myIntent = new Intent(RbLike.this, RbLike.class);
		myIntent.putExtra("pid",pID);
		myIntent.putExtra("cid",cID);
		startActivity(myIntent);
		finish();
		
	}
}


void updateLikesNdislikes(int lc, int dc) {
	try {
		
		HttpClient httpclient = new DefaultHttpClient();
		// The vote travels in the query string: l and d are the like and dislike flags, u the
		// user, p and c the post and comment ids, and m is fixed to block.
		HttpPost httppost = new HttpPost("http://rankings.example/Android/UploadImage/askGuruLikesUpdate.php?l="+lc+"&d="+dc+"&u="+uID+"&p="+pID+"&c="+cID+"&m=block");
		JSONObject json = new JSONObject();
		HttpResponse response;

		try {
			JSONArray postjson = new JSONArray();

			postjson.put(json);

			httppost.setHeader("json", json.toString());
			httppost.getParams().setParameter("jsonpost", postjson);
			response = httpclient.execute(httppost);
			if (response != null) {
				InputStream is = response.getEntity().getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is));
				StringBuilder sb = new StringBuilder();
				String line = null;
				try
				{
				// Each line is rejoined with a newline, and trim below drops the trailing one, so
				// a one-line reply such as "saved" compares exactly.
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
				finally{
						try {
							is.close();
						}
						catch(IOException e){
							e.printStackTrace();
						}
				}
				
				res = sb.toString().trim();
				httpclient.getConnectionManager().shutdown();

			}

		} catch (ClientProtocolException e) {

		} catch (IOException e) {
		}

	} catch (Exception e) {
		System.out.println("Error in http connection " + e.toString());
	}
	
}



		


}
