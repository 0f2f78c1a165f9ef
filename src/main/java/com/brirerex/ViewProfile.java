/*
 * Shows the current user's profile: coach name, email, team names and a photo. onCreate chooses
 * which stored user id to use and starts Downloadhow. The task's background step fetches the
 * profile JSON, copies the first entry into fields, then downloads the photo and scales it.
 * onPostExecute closes the progress dialog and either finishes with "Server Busy." when nothing
 * was parsed or fills the views. The edit image opens EditProfile and closes this screen.
 */
package com.brirerex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.utils.FullSkipInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewProfile extends Activity{
	int uID;
	ProgressDialog pdd;
	int feeid;
	Bitmap bitmap;
	String cname, cemail,cteam;
	String imgnm;
	/**
	 * Recreated on every run of doInBackground; an empty list after the run means the profile
	 * could not be read.
	 */
	ArrayList<HashMap<String, String>> mylist;
 	int id;
 	
 	ImageView i;
 	TextView coachname, email, teamname, mcoachname, memail, mteamname;
 	InputStream in;
 	
 	/**
 	 * bit holds the decoded photo at its original size, and bitmap holds the 120x120 copy that is
 	 * shown.
 	 */
 	Bitmap bit = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		getSharedPreferences("mffg", Context.MODE_PRIVATE);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_profile2);
		
		pdd = new ProgressDialog(this);
		i = (ImageView) findViewById(R.id.profile_img);
		coachname = (TextView) findViewById(R.id.name2);
		email = (TextView) findViewById(R.id.email2);
		teamname = (TextView) findViewById(R.id.team2);
		
		mcoachname = (TextView) findViewById(R.id.name);
		memail = (TextView) findViewById(R.id.email);
		mteamname = (TextView) findViewById(R.id.team);
		
		ImageView menu = (ImageView) findViewById(R.id.menu);
		menu.setClickable(true);
		
		// The stored type11 value picks the preferences file for the user id; it defaults to 0
		// when unset.
		id = getSharedPreferences("CurrentUser", Context.MODE_PRIVATE).getInt("type11", 0);
		Downloadhow task;
     	// The id != 0 test adds nothing: type11 = 1 reads uID from CurrentUser, and 0 or any other
     	// value reads it from freeUser.
     	if(id != 0 && id == 1 ) {
			uID =  getSharedPreferences("CurrentUser", Context.MODE_PRIVATE).getInt("uID", 0);
			System.out.println("kkkkkkkkkkkpaid"+ uID);
     	}
     	else{
     			
     			uID = getSharedPreferences("freeUser", Context.MODE_PRIVATE).getInt("uID",0);
     			
			}
     		System.out.println("kkkkkkkkkkkfree"+ uID);
     		task = new Downloadhow();
			// uID has to be set before execute, because doInBackground reads the field when it
			// builds the request URL.
			task.execute();
		
		menu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	
            	finish();
            }
        });
		
		 final ImageView edit = (ImageView) findViewById(R.id.edit);
		 edit.setClickable(true);
	        edit.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            		Intent myIntent = new Intent(ViewProfile.this, EditProfile.class);
	            	
	            		// The type is sent as the String "1", not as an int.
	            		myIntent.putExtra("type", "1");
	            		 ViewProfile.this.startActivity(myIntent);	       				
	            		 // Finishing removes this screen from the back stack, so leaving the
	            		 // editor does not return to this profile.
	            		 ViewProfile.this.finish();
	            		  		        
	            	
	            }
	        });
    
	}
	protected void onPause() {

		super.onPause();

		if (pdd.isShowing()) {

			pdd.dismiss();

		}

	}

	class Downloadhow extends AsyncTask<String, Void, String> {
	

		@Override

		protected String doInBackground(String... params) {
			System.out.println("uuuuuuuuuuuu" + uID);
			// The numeric uID goes straight into the query string, so a uID of 0 requests id=0.
			JSONObject json = JSONfunctions.getJSONfromURL("http://sportsapp.example/Android/UploadImage/viewProfile.php?id="+uID);
			System.out.println("http://sportsapp.example/Android/UploadImage/viewProfile.php?id="+uID);
			mylist = new ArrayList<HashMap<String, String>>();

	        if(json != null){

	        try{
	        	
	        	JSONArray profiles = json.getJSONArray("profiles");

	                       HashMap<String, String> map = new HashMap<String, String>();

	                       // Only the first profile is used; an empty "profiles" array throws
	                       // JSONException, which leaves mylist empty and triggers "Server Busy.".
	                       JSONObject  e = profiles.getJSONObject(0);

	                       map.put("coachName",  e.getString("coachName"));
	                       
	                       map.put("teamNames",  e.getString("teamNames"));
	                       
	                       map.put("email",  e.getString("email"));                      
	                       map.put("imgname",  e.getString("imgname"));
	                       
	                       // The row is added only after all four getString calls succeed, so a
	                       // missing key also leaves mylist empty.
	                       mylist.add(map);
	                       cname= e.getString("coachName");
	                       cemail= e.getString("email");
	                       cteam= e.getString("teamNames");
	                       imgnm = e.getString("imgname");
	                       System.out.println("imageurlss" + imgnm);

	                       // Failures in this inner block are handled separately, so the text
	                       // fields are still shown when only the photo fails.
	                       try {
	              			 
	             			 
	              			 in = new java.net.URL("http://sportsapp.example/uploads1/"+imgnm).openStream();
	              			 // BitmapFactory.decodeStream returns null when the bytes cannot be
	              			 // decoded, and then bitmap stays null.
	              			 bit = BitmapFactory.decodeStream(new FullSkipInputStream(in));
	              			 in.close();
	              			 // String.valueOf turns a null reference into "null", so this branch
	              			 // is a null check on bit.
	              			 if(String.valueOf(bit).equals("null")){
	              				 System.out.println("bitmap not available");
	              			 }
	              			 else{
	              				 System.out.println("bitmap available");
	              				 // The image is always scaled to 120 by 120 with filtering,
	              				 // whatever its aspect ratio, so a 240 by 120 image is squeezed
	              				 // horizontally.
	              				 bitmap = Bitmap.createScaledBitmap(bit, 120, 120, true);
	              			 }
	 					} catch (MalformedURLException e1) {
	 						e1.printStackTrace();
	 					} catch (IOException e1) {
	 						e1.printStackTrace();
	 					}

	 				} catch (JSONException e) {
	 					Log.e("log_tag", "Error parsing data " + e.toString());
	 				}
	 		}
	 		// The returned value is not used; onPostExecute works from mylist and bitmap.
	 		return "no";
			}
	 		

		protected void onPreExecute() {

			pdd.setTitle("SportsApp");

			pdd.setMessage("Loading Profile..");

			pdd.show();

			pdd.setCancelable(false);

		}

		protected void onPostExecute(String response) {

			System.out.println("image22222 " + bitmap);
			if (pdd.isShowing()) {
			
			pdd.dismiss();
			
			}
			// Finishing on an empty list closes the screen, so the user never sees empty fields.
			if (mylist.size() == 0){
				Toast.makeText(ViewProfile.this, "Server Busy.", Toast.LENGTH_SHORT).show();
				 finish();
			}
			else{
			
				// A null bitmap still shows the text fields, together with a toast about the
				// image.
				if(bitmap!=null)
					i.setImageBitmap(bitmap);
				else
				Toast.makeText(ViewProfile.this, "Problem Loading Image", Toast.LENGTH_SHORT).show();	
			
			// The labels are filled only on success, so they stay as the layout defines them until
			// data arrives.
			mcoachname.setText("Coach Name");
			memail.setText("Email");
			mteamname.setText("Team Names");
			coachname.setText(cname);
			email.setText(cemail);
			teamname.setText(cteam);
			
		}
		}
	}
}
