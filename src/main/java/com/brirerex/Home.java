/*
 * Landing screen with three image buttons. The free entry opens FirstHomeWeb1 with coach_id "0",
 * the member entry opens Login, and the sign-up entry opens RegisterUserdetails. Credentials saved
 * in the "mffg" preferences are read once in onCreate and decide whether Login also receives the
 * saved id.
 */
package com.brirerex;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class Home extends Activity {

	public static String logged_email=null;
	public static String logged_coachName=null;
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After the default back handling finishes this activity, the whole task is also sent
		// behind other apps, so back from Home leaves the app instead of showing an activity
		// beneath it.
		moveTaskToBack(true);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		SharedPreferences settings = getSharedPreferences("mffg", MODE_PRIVATE);
		// These values are read only once, when the activity is created, and are final so the
		// click listeners can capture them. A login saved later is not seen until Home is created
		// again.
		final String uname = settings.getString("uname", null);
		final String pword = settings.getString("pword", null);
		final String id = settings.getString("id", null);

		Typeface tf = Typeface.createFromAsset(getAssets(),
				"fonts/ARDESTINE.ttf");
		TextView tv=(TextView)findViewById(R.id.textView2);
		tv.setTypeface(tf);

		ImageView free = (ImageView) findViewById(R.id.free);
		free.setClickable(true);
		free.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(Home.this,
						FirstHomeWeb1.class);
				// The free path always passes the coach id "0" rather than a stored id.
				String emptyidsend = "0";
				
				myIntent.putExtra("coach_id", emptyidsend);
				Log.i("coach id in home activity", emptyidsend);
				startActivity(myIntent);
			}
		});
		ImageView mem = (ImageView) findViewById(R.id.mem);
		mem.setClickable(true);
		mem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The saved id is forwarded only when all three stored values are present;
				// otherwise Login opens with no coach_id extra.
				if(uname !=null && pword!=null && id!=null)
				{
					Toast.makeText(getApplicationContext(), logged_email, Toast.LENGTH_LONG).show();
					Intent myIntent = new Intent(Home.this,Login.class);
					myIntent.putExtra("coach_id",id);
					startActivity(myIntent);
				}
				else
				{
					Intent myIntent = new Intent(Home.this,Login.class);
					startActivity(myIntent);
				}

			}
		});
		ImageView sign = (ImageView) findViewById(R.id.signup);
		sign.setClickable(true);
		sign.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(Home.this,
						RegisterUserdetails.class);
				startActivity(myIntent);
			}
		});
	}

	
}
