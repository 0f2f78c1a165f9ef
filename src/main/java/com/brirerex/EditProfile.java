/*
 * Lets the user view and edit their profile against a remote server. onCreate binds the form,
 * picks the user id and starts Downloadhow2, which fetches the profile JSON and picture in the
 * background and then fills the form, or closes the screen if nothing was parsed. The submit
 * button validates the fields and runs Downloadhow, which posts them as a form and keeps the
 * trimmed reply in res. Its onPostExecute reports success only when that reply contains "Profile
 * updated", then always moves on to ViewProfile. Both tasks share one progress dialog and the same
 * coachName/teamName/eMail fields: the server values first, then the form values.
 */
package com.brirerex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.utils.FullSkipInputStream;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditProfile extends Activity{

	EditText uName,teamNames,mailID,oldPwd,newPwd,reenterpwd;
	private static int RESULT_LOAD_IMAGE = 1;
	/**
	 * bit holds the decoded download and bitmap its 120x120 copy shown in pic; bitmap stays null
	 * when the download or decoding fails.
	 */
	Bitmap bitmap = null,bit=null;
	Uri selectedImage;
	ImageView pic;
	ProgressDialog pd;
	int uID,id;
	/**
	 * Written by Downloadhow2 from the server and by the submit handler from the form; Downloadhow
	 * reads them on its background thread.
	 */
	String res,coachName,newpassre,teamName,eMail,oldPass,newPass,imgnm,selectedImagePath,picturePath;
	InputStream in;
	StringBuilder s;
	BufferedReader reader;
	HttpResponse response;
	/**
	 * Gets one map when a profile is parsed; an empty list after the fetch is how onPostExecute
	 * detects failure.
	 */
	ArrayList<HashMap<String, String>> mylist;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.editprofile2);
	    final SharedPreferences settings = getSharedPreferences("mffg", MODE_PRIVATE);
		pic = (ImageView)findViewById(R.id.menu);
	    uName = (EditText)findViewById(R.id.uname);
	    teamNames = (EditText)findViewById(R.id.teamname);
	    mailID = (EditText)findViewById(R.id.editmail);
	    oldPwd = (EditText)findViewById(R.id.oldPwd);
	    newPwd = (EditText)findViewById(R.id.newPwd);
	    reenterpwd = (EditText)findViewById(R.id.reenterpwd);
	    
	    ImageView profile = (ImageView)findViewById(R.id.profile);
		profile.setClickable(true);
		// One dialog serves both tasks, each showing it in onPreExecute and dismissing it in
		// onPostExecute.
		pd = new ProgressDialog(EditProfile.this);
	
		
		profile.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Leaves for ViewProfile and finishes this screen without sending any edits.
				Intent myIntent = new Intent(EditProfile.this, ViewProfile.class);
			    startActivity(myIntent);
			    finish();
			}
		});
	    ImageView subm = (ImageView)findViewById(R.id.subm);
		subm.setClickable(true);
		subm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				coachName = uName.getText().toString();
				teamName = teamNames.getText().toString();
				eMail = mailID.getText().toString();
				oldPass = oldPwd.getText().toString();
				newPass = newPwd.getText().toString();
				newpassre = reenterpwd.getText().toString();
				// An empty field and one holding the literal text "null" are both rejected, so a
				// "null" value loaded from the server must be retyped.
				if(coachName==null||coachName.equals("null")||coachName.equals("")||coachName.equals(null)){
					Toast.makeText(EditProfile.this, "Please Fill Coach Name", Toast.LENGTH_SHORT).show();
				}
				else if(teamName==null||teamName.equals("null")||teamName.equals("")||teamName.equals(null)){
					Toast.makeText(EditProfile.this, "Please Fill Team Name", Toast.LENGTH_SHORT).show();
				}
				else if(eMail==null||eMail.equals("null")||eMail.equals("")||eMail.equals(null)){
					Toast.makeText(EditProfile.this, "Please Fill Email", Toast.LENGTH_SHORT).show();
				}
				else if(!newPass.equals(newpassre)){
					Toast.makeText(EditProfile.this, "Passwords Doesn't Match", Toast.LENGTH_SHORT).show();
				}
				else if(newPass.trim().length()>0 ){
					if(newPass.trim().length()<4){
					Toast.makeText(EditProfile.this, "Password need to be atleast 4 characters", Toast.LENGTH_SHORT).show();
					}
					else{
						Downloadhow task=new Downloadhow();
						task.execute();
					}
				}
				else{
					Downloadhow task=new Downloadhow();
					task.execute();
				}
			}
		});
		
	    final SharedPreferences settings11 = getSharedPreferences("CurrentUser", MODE_PRIVATE);
	    id = settings11.getInt("type11",0);
	    // Only type11 == 1 reads uID from "CurrentUser"; any other value, including the default 0
	    // for a missing key, reads "freeUser". A missing uID is 0.
	    if(id!=0 && id==1){
	    final SharedPreferences settings1 = getSharedPreferences("CurrentUser", MODE_PRIVATE);
		uID = settings1.getInt("uID",0);
		
		System.out.println("kkkkkkkkkkkpaid"+uID);
	    }
	    else{
	    final SharedPreferences settings1 = getSharedPreferences("freeUser", MODE_PRIVATE);
		uID = settings1.getInt("uID",0);
	    }
	    System.out.println("kkkkkkkkkkkfree"+uID);
	    // Started last in onCreate, after every view is bound, because its onPostExecute writes
	    // into those views.
	    Downloadhow2 task2=new Downloadhow2();
		task2.execute();
}
	
	/**
	 * Posts the edited profile; the reply is kept in res and judged in onPostExecute.
	 */
	class Downloadhow extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... arg0){
			 
			try {
				HttpClient httpclient = new DefaultHttpClient();
				String url="http://sportsapp.example/Android/UploadImage/editProfileDetails.php";
				String mainurl=url;
				if(url.contains(" "))
				{
					mainurl=url.replace(" ", "%20");
				}
				HttpPost httppost = new HttpPost(mainurl);
				// Sends id, un, opwd, npwd, tns and mail as a UTF-8 form; every value except opwd
				// is trimmed.
				httppost.setEntity(new UrlEncodedFormEntity(Arrays.asList(new BasicNameValuePair("id", String.valueOf(uID)), new BasicNameValuePair("un", coachName.trim()),
						new BasicNameValuePair("opwd", oldPass), new BasicNameValuePair("npwd", newPass.trim()), new BasicNameValuePair("tns", teamName.trim()), new BasicNameValuePair("mail", eMail.trim())), "UTF-8"));
				JSONObject json = new JSONObject();

				try {

					json.put("un", coachName);
					json.put("opwd", oldPass);
					JSONArray postjson = new JSONArray();
					postjson.put(json);
					// un and opwd are also sent untrimmed as a JSON header named "json" and as a
					// "jsonpost" request parameter.
					httppost.setHeader("json", json.toString());
					httppost.getParams().setParameter("jsonpost", postjson);

					
					response = httpclient.execute(httppost);

					if(response!=null){
						// res is reset only when a response arrives; if execute throws, res keeps
						// its earlier value, which is null on a first submit.
						res = "";
						InputStream is = response.getEntity().getContent();
						BufferedReader reader = new BufferedReader(new InputStreamReader(is));
						StringBuilder sb = new StringBuilder();

						try {
							String line = null;
							while ((line = reader.readLine()) != null) {
								// Lines are joined with "\n" and the whole reply is trimmed, so a
								// reply of "Profile updated\n" becomes "Profile updated".
								sb.append(line + "\n");
							}
						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							try {
								is.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}

						res = sb.toString();
						res = res.trim();
						System.out.print("res value"+res);
					}
					else{
						System.out.print("res value null");
					}
				} catch (ClientProtocolException e) {                                            
				} catch (IOException e) {                                          
				} 

			} catch (Exception e) {
				System.out.println("Error in http connection "+e.toString());
			} 

			// The return value goes unused; onPostExecute reads the field res instead.
			return ("Executed");
		}

		
		
		@Override
		protected void onPreExecute() {
			pd.setTitle("MFFG");
  	        pd.setMessage("Updating Profile..");
  	        pd.show();
  	      pd.setCancelable(false);
		}



		@Override
		protected void onPostExecute(String responsee) {
			System.out.println("responseeee"+res);
			// A substring match decides success, so a longer reply containing "Profile updated"
			// also counts; null or any other text shows "Server Busy".
			if(res!=null && res.trim().contains("Profile updated")){
				Toast.makeText(EditProfile.this, "Profile Successfully Updated", Toast.LENGTH_LONG).show();
			}
			else{
				Toast.makeText(EditProfile.this, "Server Busy", Toast.LENGTH_LONG).show();
			}
			if(pd.isShowing()){
          	  	pd.dismiss();
            }	        	
			 Intent myIntent = new Intent(EditProfile.this, ViewProfile.class);
			    startActivity(myIntent);
			    finish();
		}



	}
	class Downloadhow2 extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... arg0){

			// The profile id is placed in the query string; a null result skips all parsing and
			// leaves mylist empty.
			JSONObject json = JSONfunctions.getJSONfromURL("http://sportsapp.example/Android/UploadImage/viewProfile.php?id="+uID);
			System.out.println("http://sportsapp.example/Android/UploadImage/viewProfile.php?id="+uID);
			
			mylist = new ArrayList<HashMap<String, String>>();

			if(json!=null){
				try{
					JSONArray profiles = json.getJSONArray("profiles");

					HashMap<String, String> map = new HashMap<String, String>();

					// Only the first entry of "profiles" is read; an empty array or a missing key
					// throws JSONException, which is logged, leaving mylist empty.
					JSONObject e = profiles.getJSONObject(0);

					map.put("coachName", e.getString("coachName"));
					map.put("teamNames", e.getString("teamNames"));
					map.put("email", e.getString("email"));
					map.put("imgname", e.getString("imgname"));

					mylist.add(map);

					// Copied into the activity fields so onPostExecute can fill the form and an
					// unchanged submit resends the same values.
					coachName=e.getString("coachName");
					teamName = e.getString("teamNames");
					eMail = e.getString("email");
					imgnm = e.getString("imgname");
					System.out.println("imageurlss"+imgnm);

					try {
						in =(InputStream) new URL("http://sportsapp.example/uploads1/"+imgnm).openStream();

						bit= BitmapFactory.decodeStream(new FullSkipInputStream(in));
						in.close();
						// String.valueOf of a null reference gives "null", so this branch is taken
						// when decodeStream returned no bitmap.
						if (String.valueOf(bit).equals("null")){
							System.out.println("bitmap not available");
						}
						else{
							System.out.println("bitmap available");
							// Scaled to exactly 120x120 with filtering, ignoring the source aspect
							// ratio.
							bitmap = Bitmap.createScaledBitmap(bit, 120, 120, true);       
						}
					}
					catch (MalformedURLException e1) {
						e1.printStackTrace();
					} catch (IOException e1) {
						e1.printStackTrace();
					}}
				catch(JSONException e)
				{
					Log.e("log_tag", "Error parsing data "+e.toString());

				}

			}
			return("no");
		}

		@Override
		protected void onPreExecute() {
			pd.setTitle("MFFG");
	        pd.setMessage("Please Wait..");
	        pd.show();
	        pd.setCancelable(false);
		}



		@Override
		protected void onPostExecute(String responsee) {
			System.out.println("image22222 "+bitmap);
			
			if(pd.isShowing()){
           	  	pd.dismiss();
            }
			// An empty list means the fetch or parse failed: the user sees "Server Busy." and the
			// screen closes.
			if(mylist.size()==0){
				Toast.makeText(EditProfile.this, "Server Busy.", Toast.LENGTH_SHORT).show();
				finish();
			}
			else{
				// A missing picture only produces a toast; the text fields are still filled.
				if(bitmap!=null){
				
				pic.setImageBitmap(bitmap);}
				else{
					Toast.makeText(EditProfile.this, "Problem Loading Image", Toast.LENGTH_SHORT).show();
				}
				uName.setText(coachName);
				teamNames.setText(teamName);
				mailID.setText(eMail);
				// oldPass is set only by the submit handler, so on the first load it holds no
				// server value.
				oldPwd.setText(oldPass);
			}
		}



	}
}
