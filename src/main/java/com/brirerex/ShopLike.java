/*
 * Shows one comment with its like and dislike counts and lets the user vote on it. onCreate reads
 * the user id and subscription type from shared preferences and the storyId and cid extras.
 * displayCommentLikes then fetches the comment's JSON and binds a single row to the list. The like
 * and dislike handlers set the shared isLike flag and start a Downloadhow task, whose background
 * step posts the vote through updateLikesNdislikes into the shared res field. onPostExecute reads
 * res, shows the outcome and restarts this screen with the same extras so the counts are reloaded.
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

public class ShopLike extends ListActivity {

	ProgressDialog pd;
	
	EditText txt_ques,txt_comment;
	EditText txt_com;
	String str_ques,str_comment;
	
	/**
	 * res holds the trimmed server reply from the last vote. It stays null if the request threw or
	 * got no response, and onPostExecute reports that case as Server Busy.
	 */
	String id,storyID,cID,res;
	
	/**
	 * uID is 0 when no user is stored under CurrentUser. paidid is the typepp value from
	 * freetopaid, and a value of 2 lets a vote fall back to the uID saved there.
	 */
	int uID,paidid;
	/**
	 * Set by the click handlers before the task starts. It is read in doInBackground to pick the
	 * vote and in onPostExecute to pick the message.
	 */
	boolean isLike;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getSharedPreferences("mffg", MODE_PRIVATE);
		SharedPreferences sp2 = getSharedPreferences("CurrentUser", MODE_PRIVATE);
		uID = sp2.getInt("uID", 0);
		
		SharedPreferences sp3 = getSharedPreferences("freetopaid",MODE_PRIVATE);
		paidid=sp3.getInt("typepp", 0);
		
		
		// The launching intent must carry extras with storyId and cid, or getExtras returns null
		// and this line throws. Both values are concatenated into the fetch and vote URLs as they
		// are.
		Bundle extras=getIntent().getExtras();
		storyID=extras.getString("storyId");
		cID=extras.getString("cid");
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_like);


		pd = new ProgressDialog(this);

		String str_moduleName = "Likes & Dislikes";
		TextView tv_moduleName = (TextView) findViewById(R.id.moduleName);
		tv_moduleName.setText(str_moduleName);

		ImageView comments = (ImageView)findViewById(R.id.comments);
		comments.setClickable(true);
		comments.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		displayCommentLikes();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// A vote task may still have its dialog up when the activity pauses, so it is closed here.
		// onPostExecute checks isShowing before dismissing again.
		if(pd.isShowing()){
			pd.dismiss();
		}
	}

	void displayCommentLikes(){
		ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();



		String url = "http://mobile-api.example/Android/UploadImage/shoplikes.php?storyId="+storyID+"&cid="+cID;
		// The callback receives the parsed reply or null. When json is null or parsing fails,
		// mylist stays empty and the no-likes toast is shown instead of a list.
		JSONfunctions.getJSONfromURL(url, json -> {
		String likess,mainlik;
		String dislikess,maindislik;

		if(json != null){
			try {			
				JSONArray comments = json.getJSONArray("likes");

				// only the selected comment (first entry) is shown
				HashMap<String, String> map = new HashMap<String, String>();
				// Only index 0 is read, so the list has at most one row. An empty likes array
				// throws JSONException here and leaves mylist empty.
				JSONObject e = comments.getJSONObject(0);
				map.put("comment", e.getString("comments"));
				map.put("cname", e.getString("coachName"));
				map.put("postedDate", e.getString("postedDate"));

				likess=e.getString("lc");
				
				// A missing count may arrive as null, the text null or an empty string, and each
				// is shown as 0. For example, an lc of 5 is kept as 5, while an lc of null becomes
				// 0. The same rule is applied to dc below.
				if (likess == null || likess.equals(null) || likess.equals("null") || likess.equals(""))
					mainlik = "0";
				else
					mainlik = likess;
				
				dislikess=e.getString("dc");
				if (dislikess == null || dislikess.equals(null) || dislikess.equals("null") || dislikess.equals(""))
					maindislik = "0";
				else
					maindislik = dislikess;
				
				map.put("likes", mainlik);
				map.put("dislikes", maindislik);
				mylist.add(map);
			} 
			catch (JSONException err) {
				Log.e("log_tag", "Error parsing data "+err.toString());
			}
		}

		if(mylist.size() == 0){
			Toast.makeText(this, "No likes or dislikes for this post", Toast.LENGTH_SHORT).show();
		}
		else{
			// Each key in the from array fills the view id at the same position in the to array,
			// so the two arrays must stay in matching order.
			ListAdapter adapter = new SimpleAdapter(this, mylist , R.layout.com,
					new String[] {"comment", "cname","postedDate","likes","dislikes" }, 
					new int[] { R.id.comment,R.id.coachName,R.id.posted,R.id.likeCount,R.id.dislikeCount });


			setListAdapter(adapter);		

			final ListView lv = getListView();
			lv.setTextFilterEnabled(true); 


		}
		});
	}

	public void likeClickHandler(View v){

		// A stored user votes directly. Otherwise a typepp of 2 swaps in the uID saved under
		// freetopaid before voting, and anyone else gets the subscription prompt.
		if(uID != 0){
			isLike = true;
			Downloadhow d=new Downloadhow();
			d.execute();
		}
		else if(paidid!=0 && paidid==2){
			uID = getSharedPreferences("freetopaid", MODE_PRIVATE).getInt("uID", 0);
			isLike = true;
			Downloadhow d=new Downloadhow();
			d.execute();
		}
		else{
			showAlert();
		}
	}

	public void dislikeClickHandler(View v){
		// Same gating as likeClickHandler, but with isLike cleared so the task sends a dislike.
		if(uID != 0){
			isLike = false;
			Downloadhow d=new Downloadhow();
			d.execute();
		}
		else if(paidid!=0 && paidid==2){
			uID = getSharedPreferences("freetopaid", MODE_PRIVATE).getInt("uID", 0);
			isLike = false;
			Downloadhow d=new Downloadhow();
			d.execute();
		}
		else{
			showAlert();
		}
	}

	/**
	 * YES opens StartUpActivity, and NO only closes the dialog.
	 */
	void showAlert(){
		new AlertDialog.Builder(this)
		.setTitle("Subscription Alert!!")
		.setIcon(R.drawable.logo)
		.setMessage("If you want LIKE/DISLIKE for comments please subcribe")
		.setPositiveButton("YES", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) { 
				Intent myIntent = new Intent(ShopLike.this, StartUpActivity.class);
				startActivity(myIntent);
			}
		}).setNegativeButton("NO", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {

			}
		}).show();
	}

	/**
	 * Runs on the Downloadhow worker thread. lc and dc are 1 and 0 for a like, or 0 and 1 for a
	 * dislike, and go into the query string with the user, story and comment ids and m=shop. The
	 * JSON sent in the header and params is an empty object, so the vote travels only in the query
	 * string.
	 */
	void updateLikesNdislikes(int lc,int dc){
		try{
			HttpClient httpclient= new DefaultHttpClient();
			String str_url="http://mobile-api.example/Android/UploadImage/askGuruLikesUpdate.php?l="+lc+"&d="+dc+"&u="+uID+"&p="+storyID+"&c="+cID+"&m=shop";
			HttpPost httppost=new HttpPost(str_url);

			JSONObject json=new JSONObject();
			try{
				JSONArray postjson=new JSONArray();
				postjson.put(json);
				httppost.setHeader("json",json.toString());
				httppost.getParams().setParameter("jsonpost",postjson);
				HttpResponse response=httpclient.execute(httppost);
				if(response!=null){
					InputStream is =response.getEntity().getContent();
					BufferedReader reader=new BufferedReader(new InputStreamReader(is));
					StringBuilder sb=new StringBuilder();

					String line=null;
					try{
						while((line=reader.readLine())!=null){
							// Each line is re-joined with a newline and the whole reply is trimmed
							// below. A body of saved plus a newline therefore becomes exactly
							// saved, which onPostExecute compares against.
							sb.append(line+"\n");
						}
					}catch(IOException e){
						e.printStackTrace();
					}
					finally{
						try{
							is.close();
						}catch(IOException e){
							e.printStackTrace();


						}
					}

					res=sb.toString();
					httpclient.getConnectionManager().shutdown();
					res=res.trim();
				}
			}catch(ClientProtocolException e){
			}catch(IOException e){
			}

		}catch(Exception e){
			// Any other failure is only printed, and res keeps its previous value.
			System.out.println("Error in http connection "+e.toString());
		}
	}
	
	class Downloadhow extends AsyncTask<String, Void, String>{

		protected String doInBackground(String... params) {


			// The returned string is ignored, and the outcome travels through the res field
			// instead.
			if(isLike){
				updateLikesNdislikes(1, 0);
			}
			else{
				updateLikesNdislikes(0, 1);
			}

			return "response";
		}

		/**
		 * setCancelable(false) keeps the user from closing the dialog while the vote is sent. It
		 * is closed in onPostExecute or onPause.
		 */
		protected void onPreExecute(){
			pd.setTitle("Butcher Shop");
			pd.setMessage("Please Wait..");
			pd.show();
			pd.setCancelable(false);
		}

		protected void onPostExecute(String result1){

			if(pd.isShowing()){
				pd.dismiss();
			}
			
			// A null res means no reply was read, and saved means the vote was stored. Any other
			// reply is treated as an earlier vote of the same kind by this user.
			if (res == null)
				Toast.makeText(ShopLike.this, "Server Busy", Toast.LENGTH_LONG).show();
			else if ("saved".equals(res)){
				if(isLike)
					Toast.makeText(ShopLike.this, "Liked", Toast.LENGTH_LONG).show();
				else
					Toast.makeText(ShopLike.this, "Disliked", Toast.LENGTH_LONG).show();
			}
			else{
				if(isLike)
					Toast.makeText(ShopLike.this, " You have already liked this comment ", Toast.LENGTH_LONG).show();
				else
					Toast.makeText(ShopLike.this, " You have already disliked this comment ", Toast.LENGTH_LONG).show();
			}
			
			// Restarting with the same storyId and cid reloads the counts, and finish removes the
			// old copy from the back stack.
			Intent myIntent = new Intent(ShopLike.this, ShopLike.class);
			myIntent.putExtra("storyId",storyID);
			myIntent.putExtra("cid",cID);
			startActivity(myIntent);
			finish();
		}
	}
}
