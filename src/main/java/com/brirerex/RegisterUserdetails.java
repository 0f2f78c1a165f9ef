/*
 * Sign-up screen that checks the five fields, then posts name, password, team and email to the
 * server's signup script on a background task. The click handler validates first, so no request
 * starts with a blank field or mismatched passwords. The trimmed reply is kept in res: "saved"
 * closes the screen, a failed call shows "Server Busy", and any other reply is shown to the user
 * as it came.
 */
package com.brirerex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RegisterUserdetails extends Activity {
	EditText uname, pass, cpassword, team, mail;
	ProgressDialog pd;
	String res;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		pd = new ProgressDialog(this);
		uname = (EditText) findViewById(R.id.mf_uname);
		pass = (EditText) findViewById(R.id.mf_pass);
		cpassword = (EditText) findViewById(R.id.mf_cpassword);
		team = (EditText) findViewById(R.id.mf_team);
		mail = (EditText) findViewById(R.id.mf_mail);
		ImageView submit = (ImageView) findViewById(R.id.mf_submit);
		submit.setClickable(true);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming means a field of only spaces counts as empty, and the first blank field
				// ends the click without sending anything.
				for (EditText field : new EditText[] { uname, pass, cpassword, team, mail }) {
					if (field.getText().toString().trim().length() == 0) {
						Toast.makeText(RegisterUserdetails.this, "Please fill all the fields", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				if (!pass.getText().toString().equals(cpassword.getText().toString())) {
					Toast.makeText(RegisterUserdetails.this, "Passwords Doesn't Match", Toast.LENGTH_SHORT).show();
					return;
				}
				// A new task is made on each click, since an AsyncTask instance can be executed
				// only once.
				new Downloadhow().execute();
			}
		});
	}

	class Downloadhow extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			pd.setTitle("MFFG");
			pd.setMessage("Registering..");
			pd.show();
		}

		@Override
		protected String doInBackground(String... args) {
			ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("coachName", uname.getText().toString().trim()));
			// The password is sent untrimmed, unlike the other fields, and cpassword is only used
			// for the match check, never sent.
			postParameters.add(new BasicNameValuePair("password", pass.getText().toString()));
			postParameters.add(new BasicNameValuePair("teamNames", team.getText().toString().trim()));
			postParameters.add(new BasicNameValuePair("email", mail.getText().toString().trim()));
			try {
				res = CustomHttpClient.executeHttpPost(ConstantUrl.domainurl + "Android/UploadImage/signup.php", postParameters).trim();
			} catch (Exception e) {
				// Every failure becomes null, including a null return from the call, whose trim
				// throws and lands here, and onPostExecute shows that as server busy.
				res = null;
			}
			return res;
		}

		@Override
		protected void onPostExecute(String response) {
			if (pd.isShowing())
				pd.dismiss();
			// The constant comes first so a null response compares false instead of throwing.
			if ("saved".equals(response)) {
				Toast.makeText(RegisterUserdetails.this, "Registered successfully", Toast.LENGTH_LONG).show();
				finish();
			} else if (response == null) {
				Toast.makeText(RegisterUserdetails.this, "Server Busy", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(RegisterUserdetails.this, response, Toast.LENGTH_LONG).show();
			}
		}
	}
}
