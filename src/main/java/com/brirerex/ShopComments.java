/*
 * Shows the comments for one Butcher Shop story, given by the storyId extra, and lets a signed-in
 * or paid user add one. onCreate reads the user id and plan type from preferences, then
 * Downloadhow fetches that story's comments off the main thread and binds them to the list. The
 * post button leads to promptComment or to a subscription alert, and promptComment passes
 * non-blank text to sendComment on a pool thread. sendComment posts the text, shows the reply,
 * then relaunches this activity with the same storyId and finishes. Tapping a comment opens
 * ShopLike for that story and comment id.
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
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.blundell.startingclasses.StartUpActivity;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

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

public class ShopComments extends ListActivity {
	ProgressDialog pd;
	/**
	 * The story id kept as the string from the extras; it is sent as the storyId field and put
	 * back into the relaunch intent.
	 */
	String storyID;
	ListAdapter adapter;
	String sel, str_ques;  
	EditText txt_ques, txt_comment;
	/**
	 * 0 means no id was stored in the CurrentUser preferences; the post button may replace it with
	 * the freetopaid uID.
	 */
	int uID;
	String res, str_comment;
	EditText	txt_com;
    /**
     * Plan type from the typepp key of the freetopaid preferences; 2 lets a user without a
     * CurrentUser id post.
     */
    int paidid;
	/**
	 * One map per comment, keyed cid, storyId, comments, cname and postedDate; it starts empty in
	 * each new instance and is filled once by Downloadhow.
	 */
	ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		getSharedPreferences("mffg", Activity.MODE_PRIVATE);
		SharedPreferences mysp1 = getSharedPreferences("CurrentUser", Activity.MODE_PRIVATE);
		uID = mysp1.getInt("uID", 0);
			SharedPreferences sp4 = getSharedPreferences("freetopaid", Activity.MODE_PRIVATE);
			paidid = sp4.getInt("typepp", 0);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_comments);
		pd = new ProgressDialog(this);
		final String str_moduleName ="Comments";
		final TextView tv_moduleName = (TextView) findViewById(R.id.moduleName);
		tv_moduleName.setText(str_moduleName);
		Bundle extras = getIntent().getExtras();
		// The launching intent must carry extras. If it has none, getExtras returns null and this
		// line throws.
		storyID = extras.getString("storyId");
		
		// The id string is parsed here, so a non-numeric storyId throws NumberFormatException
		// before anything loads; "42" gives displayComments(42).
		displayComments(new Integer(storyID));
		
		final ImageView shop = (ImageView) findViewById(R.id.shop);
		shop.setClickable(true);
		shop.setOnClickListener(new OnClickListener() {
		
		
			@Override
			public void onClick(View view) {
				// The shop icon only closes this screen.
				finish();
			
			}});
		final ImageView postcom = (ImageView) findViewById(R.id.postcom);
		postcom.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
					// A nonzero CurrentUser id posts directly. With no such id, plan type 2 takes
					// the freetopaid uID and prompts, and every other plan value shows the
					// subscription alert.
					if(uID!=0){
							promptComment();
					}
					else if(paidid!=0){
						if(paidid==2){
							SharedPreferences mysp2 = getSharedPreferences("freetopaid", Activity.MODE_PRIVATE);
							uID=mysp2.getInt("uID", 0);
							promptComment();
								}
						else{
							showAlert();
							}
					}
					else{
						showAlert();}
			
						
		    }});
	}
	@Override
	  protected void onPause() {
	    super.onPause();
	    if (pd.isShowing()) {
	      pd.dismiss();
	    }
	  }
	
	/**
	 * Offers to open StartUpActivity to a user who may not comment; NO only closes the dialog.
	 */
	void showAlert() {
		new AlertDialog.Builder(this)
				.setTitle("Subscription Alert")
				.setIcon(R.drawable.logo)
				.setMessage("If you want to comment please subcribe")
				.setPositiveButton("YES",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0,int arg1) {
								Intent myIntent = new Intent(ShopComments.this,
										StartUpActivity.class);
								startActivity(myIntent);
							}
						})
				.setNegativeButton("NO",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0,
									int arg1) {
							}
						}).show();
		
		}
	
	 
	
		
			/**
			 * Dialog with one text field: Send checks and posts the text, Cancel discards it.
			 */
			void promptComment()

	{
	AlertDialog.Builder alert = new AlertDialog.Builder(this);
	alert.setTitle("Butcher Shop Comments");
	alert.setIcon(R.drawable.logoother);

	final EditText input = new EditText(this);
	
	alert.setView(input);

	alert.setPositiveButton("Send", new DialogInterface.OnClickListener() {
	public void onClick(DialogInterface dialog, int whichButton)
	{
	String comment = input.getText().toString();
	// Text that trims to empty or to the word null is refused with a toast.
	if(comment.trim().equals("")||comment.trim()==null||comment.trim().equals(null)||comment.trim().equals("null"))
	{
		Toast.makeText(ShopComments.this, "Please Enter Comment", Toast.LENGTH_SHORT).show();
		
	}
	else{
		Toast.makeText(getBaseContext(), comment, Toast.LENGTH_LONG).show();
	// The network post runs on the shared AsyncTask pool, so sendComment returns to the UI thread
	// through runOnUiThread for toasts and the restart.
	AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> sendComment(comment));
	}
	}
	});

	alert.setNegativeButton("Cancel",
	new DialogInterface.OnClickListener()
{
	public void onClick(DialogInterface dialog, int whichButton)
	{
	}
	});
	alert.show();
	}
			
			/**
			 * Puts storyId, userId and comments in a JSON object, posts it and reads the reply as
			 * text. Every failure ends in one error toast. In all cases the method then relaunches
			 * this screen for the same story and finishes, so the comment list is fetched again.
			 */
			protected void sendComment(String str_comment) {

				try
				{
				 HttpClient httpclient = new DefaultHttpClient();
				 HttpPost httppost = new HttpPost("http://app-backend.example/Android/UploadImage/addComment.php");
				 
				 JSONObject json = new JSONObject();
					try {
				json.put("storyId",storyID);
				json.put("userId",uID);
				json.put("comments",str_comment);
				
				 runOnUiThread(() -> Toast.makeText(ShopComments.this, "Posting Comment...Please wait...", Toast.LENGTH_LONG).show());

		     		JSONArray postjson=new JSONArray();
				 	postjson.put(json);
				 	// The object is sent as a header named json, and a one-element array wrapping
				 	// it is set as the jsonpost parameter.
				 	httppost.setHeader("json",json.toString());
				 	httppost.getParams().setParameter("jsonpost",postjson);
				 	HttpResponse response = httpclient.execute(httppost);
				 	
				 	StringBuilder sb = new StringBuilder();
				 	// Lines are re-joined with newlines and the result is trimmed, so a body of
				 	// "Saved\n" becomes "Saved" and a blank body becomes empty.
				 	if(response!=null){

				 	InputStream is = response.getEntity().getContent();
				 	
				 	BufferedReader reader = new BufferedReader(new InputStreamReader(is));

				 	try {
				 	    String line;
				 	    while ((line = reader.readLine()) != null) {
				 	        sb.append(line + "\n");
				 	    }
				 	} 
				 	catch (IOException e) {
				 	    e.printStackTrace();
				 	} 
				 	finally {
				 	    // The stream is closed even if reading fails; a failed close is only
				 	    // logged.
				 	    try {
				 	        is.close();
				 	    } 
				 	    catch (IOException e) {
				 	        e.printStackTrace();
				 	    }
				 	}
				 	}
				 	
				 	 res=sb.toString().trim();
				 	// An empty reply counts as a failed post; otherwise the server's text is shown
				 	// as it is.
				 	if(res.equals("")) {
				 		runOnUiThread(() -> Toast.makeText(ShopComments.this, "Error in sending question", Toast.LENGTH_LONG).show());
				 	}
				 	else {
				 		runOnUiThread(() -> Toast.makeText(ShopComments.this, res, Toast.LENGTH_LONG).show());
				 	}
				 	
						} 
				catch (ClientProtocolException e) 
				{
						runOnUiThread(() -> Toast.makeText(ShopComments.this, "Error in sending question", Toast.LENGTH_LONG).show());
					} 
				catch (IOException e)
				{
						runOnUiThread(() -> Toast.makeText(ShopComments.this, "Error in sending question", Toast.LENGTH_LONG).show());
					}
				
				}
				catch(Exception e){
					// Catches anything else thrown while building or sending, including a
					// JSONException from put.
					System.out.println("Error in http connection "+e.toString());
					runOnUiThread(() -> Toast.makeText(ShopComments.this, "Error in sending question", Toast.LENGTH_LONG).show());
				}
				Intent myIntent1 = new Intent(ShopComments.this,ShopComments.class);
	    		// The new instance's onCreate reads storyId from its extras and fails without it,
	    		// so the id must be passed again.
	    		myIntent1.putExtra("storyId", storyID);
	    		runOnUiThread(() -> startActivity(myIntent1));
	    		runOnUiThread(() -> finish());
	
				}
			
			/**
			 * The number is appended to the query, so 42 requests com.php?storyId=42.
			 */
			void displayComments(int storyID) {

				Downloadhow task = new Downloadhow();
				task.execute(new String[] { "http://app-backend.example/Android/UploadImage/com.php?storyId=" + storyID });
			}


			class Downloadhow extends
					AsyncTask<String, Void, String> {
				/**
				 * Fetches the comments for the storyId field and reads them from the comments
				 * array of the reply.
				 */
				protected String doInBackground(String... urls) {

					// Create a JSON object hierarchy from the results
					JSONObject json = JSONfunctions.getJSONfromURL("http://app-backend.example/Android/UploadImage/com.php?storyId="
									+ storyID);
					if (json != null) {
						try {
							JSONArray comments = json
									.getJSONArray("comments");
							int i;
							for (i = 0; i < comments.length(); i++) {
								HashMap<String, String> map = new HashMap<String, String>();
								JSONObject e = comments.getJSONObject(i);

								// Each element needs id, storyId, comments, coachName and
								// postedDate. A missing key throws a JSONException, which is only
								// logged, and earlier rows are kept.
								map.put("cid", e.getString("id"));
								map.put("storyId", e.getString("storyId"));
								map.put("comments", e.getString("comments"));
								map.put("cname", e.getString("coachName"));
								map.put("postedDate",
										e.getString("postedDate"));
								mylist.add(map);
							}

							// The returned string is not a status; onPostExecute looks only at the
							// size of mylist.
							return ("response");
						} catch (JSONException e) {
							Log.e("log_tag",
									"Error parsing data " + e.toString());
						}
					}
					return ("response");

				}

				protected void onPreExecute() {
					pd.setTitle("Butcher Shop");
					pd.setMessage("Loading Data..");

					pd.show();
					// Not cancelable, so the dialog stays up until onPostExecute or onPause
					// dismisses it.
					pd.setCancelable(false);

				}

				@SuppressWarnings("rawtypes")
				protected void onPostExecute(String response) {
					// An empty list from no comments or a failed fetch only shows a toast.
					if (mylist.size() == 0) {
						Toast.makeText(ShopComments.this,
								"No Comments Posted", Toast.LENGTH_SHORT)
								.show();
					} else {

						// Keys bind to views by position: cid to cid, storyId to storyId, comments
						// to shop_comment, cname to shop_askedby and postedDate to posted. The
						// click handler reads the cid and storyId views back, so those two
						// bindings must stay.
						ListAdapter adapter = new SimpleAdapter(
								ShopComments.this,
								mylist,
								R.layout.bshop_comments,
								new String[] { "cid", "storyId", "comments", "cname",
										"postedDate" }, new int[] {
										R.id.cid, R.id.storyId, R.id.shop_comment,
										R.id.shop_askedby, R.id.posted });

						setListAdapter(adapter);

						ListView lv = getListView();
						lv.setTextFilterEnabled(true);
						lv.setOnItemClickListener(new OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> parent,
											View view, int position, long id) {
										// The ids come from the tapped row's bound text, not from
										// mylist.
										TextView tv_storyId = (TextView) view
												.findViewById(R.id.storyId);
										TextView tv_cid = (TextView) view
												.findViewById(R.id.cid);
										String storyID = tv_storyId.getText()
												.toString();
										String cID = tv_cid.getText().toString();
									
										Intent myIntent = new Intent(ShopComments.this,ShopLike.class);
										
										myIntent.putExtra("storyId", storyID);
										myIntent.putExtra("cid", cID);
										startActivity(myIntent);
										// Loads an ad into this screen after ShopLike is started.
										// The layout must hold an AdView with this id, or the cast
										// or the call fails.
										AdView adView = (AdView) findViewById(R.id.adView);
										adView.loadAd(new AdRequest());

									}
								});
					}

					// Checked because onPause may already have dismissed the dialog.
					if (pd.isShowing()) {
						pd.dismiss();
					}
				}

			}
		}
