/*
 * Handles sign-in and remembers the user in the "CurrentUser" preferences. On start, stored
 * credentials skip the form and open FirstHomeWeb directly. Otherwise a tap reads both fields and
 * validates them on the UI thread, then runs authLogin on a pool thread. Only when both steps
 * succeed does it start FirstHomeWeb. A successful authLogin stores the username, password and
 * numeric uID that checkLoginInfo and the other screens later read.
 */
package com.brirerex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class Login extends Activity {

	EditText uname,pword;
	String str_uname, str_pword,res;
	private SharedPreferences sPreferences;
	int uID;
	TextView tv;
	AlertDialog.Builder alert;
	/**
	 * After the default back handling, the whole task is moved to the background instead of
	 * returning to an earlier screen.
	 */
	public void onBackPressed() {
		
		super.onBackPressed();
		moveTaskToBack(true);
			
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		sPreferences = getSharedPreferences("CurrentUser", MODE_PRIVATE);
		   
		final ImageView login = (ImageView)findViewById(R.id.login);
		login.setClickable(true);
		
		// A stored login skips the form entirely. In that case no click listener is set, so
		// tapping the login icon does nothing.
		if(!checkLoginInfo()){
			
			login.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					
					
					uname = (EditText)findViewById(R.id.uname);
					str_uname = uname.getText().toString();
					
					pword = (EditText)findViewById(R.id.pword);
					str_pword = pword.getText().toString();
					
					
					// Validation touches the EditText views, so it runs here on the UI thread;
					// authLogin does network I/O, so it runs on the AsyncTask pool.
					boolean validateFlag = validateLogin();
					AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
					boolean authFlag = authLogin();
					
					// FirstHomeWeb starts only if both the field check and the server check pass,
					// and startActivity is posted back to the UI thread.
					if(validateFlag && authFlag){
						
						Intent myIntent=new Intent(Login.this, FirstHomeWeb.class);
						
						runOnUiThread(() -> startActivity(myIntent));
					}
					});
					
				}
			});
		} 
		else {
			
			Intent myIntent=new Intent(Login.this, FirstHomeWeb.class);
			
			startActivity(myIntent);
		}
			
	}

	/**
	 * Both checks always run, so both fields can be flagged at once. For example, with both fields
	 * empty each gets an error, focus ends on the password field, and false is returned.
	 */
	boolean validateLogin(){
		boolean validateFlag = true;
		
		if(str_uname.length() <= 0){
			uname.setError("Username Required");
			uname.requestFocus();
			validateFlag = false;
		}
		
		if(str_pword.length() <= 0){
			pword.setError("Password Required");
			pword.requestFocus();
			validateFlag = false;
		}
		
		return validateFlag;
	}
	
	
	/*
	 * Connecting with the server and authenticate username and password
	 * */
	boolean authLogin(){
		// res is cleared first, so a failed request cannot leave the previous attempt's reply
		// behind.
		res = null;
		try {
			
			HttpClient httpclient = new DefaultHttpClient();

			HttpPost httppost = new HttpPost(
					"http://sportsapp.example/Android/UploadImage/login.php");
				JSONObject json = new JSONObject();

			
			try {
				// This is the data to send
				json.put("uname", str_uname);
				json.put("pword", str_pword);
				
				// create a JSONArray to hold the JSONObject above ( you can add multiple objects with this)

				JSONArray postjson = new JSONArray();

				// place the JSONObject into the JSONArray
				postjson.put(json);
				
				
				// put the properly formatted JSON in the header with a
				// value of "json"
				httppost.setHeader("json", json.toString());
		
				
				// attach the array as a request parameter
				httppost.getParams().setParameter("jsonpost", postjson);

				
				// make the HTTP call to the server
				HttpResponse response = httpclient.execute(httppost);
				
				// read the response of the server
				StringBuilder sb = new StringBuilder();

				// A reply is read line by line, with each line followed by a newline, then trimmed
				// into res. A read error is only printed, and any text read before it is kept.
				if (response != null) {
					InputStream is = null;
					is = response.getEntity().getContent();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(is));
					String line = null;
					try {
						while ((line = reader.readLine()) != null) {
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
					
					res = sb.toString().trim();
					
					
						// An empty reply means the login was rejected. The toast and the field
						// clearing are posted to the UI thread because this method runs on a
						// worker thread.
						if (res.equals("")) {
							runOnUiThread(() -> {
							Toast.makeText(Login.this,"  Invalid User  ", Toast.LENGTH_LONG).show();

							uname.setText(null);
							pword.setText(null);
							uname.requestFocus();
							});
							
							return false;

						}
						
						else {
							// The reply must be an integer user id, so "42" gives uID 42. Text
							// that is not a number throws NumberFormatException, which the outer
							// catch turns into an error toast, a null res and a false result.
							uID=(new Integer(res)).intValue();
							SharedPreferences.Editor preferencesEditor = sPreferences.edit();
							preferencesEditor.putString("username", str_uname);
							preferencesEditor.putString("password", str_pword);
							preferencesEditor.putInt("uID", uID);
							preferencesEditor.putInt("type11", 1);
							Log.i("uID in auth login", String.valueOf(uID));
							Log.i("username in auth login", str_uname);
							// commit() writes synchronously, so the stored login is in place
							// before true is returned and FirstHomeWeb starts. type11 is set to 1
							// alongside the credentials.
							preferencesEditor.commit();
							
							return true;
						}
						
				}

				} catch (ClientProtocolException e) {
					runOnUiThread(() -> Toast.makeText(Login.this,"ERROR " + e.getMessage(), Toast.LENGTH_LONG).show());
				} catch (IOException e) {
					runOnUiThread(() -> Toast.makeText(Login.this,"ERROR " + e.getMessage(), Toast.LENGTH_LONG).show());
				}

		} catch (Exception e) {
				
				runOnUiThread(() -> Toast.makeText(Login.this,"ERROR " + e.getMessage(), Toast.LENGTH_LONG).show());
				System.out.println("Error in http connection "+e.toString());
				res = null;
		}

		// The method reaches this point only when no reply was handled above, for example a null
		// response or a caught exception. It then reports success only if res still holds text.
		if(res!=null)
			return true;
		else
			return false;
	}
	private final boolean checkLoginInfo() {
		Log.i("userbname in check login info ", "username");

		// A stored login needs both the username and the password keys; the uID key is not
		// checked.
		boolean uname_found = sPreferences.contains("username");
	
		boolean pword_found = sPreferences.contains("password");
		return uname_found && pword_found;
		
		
	}

}
