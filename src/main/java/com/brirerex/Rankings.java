/*
 * Shows the player-rankings menu screen: a back icon that closes it, and six position icons. Each
 * position icon writes a numeric code (1 to 6) and a display label into the activity's fields. It
 * then starts that position's ranking activity, passing both values as the intent extras "id" and
 * "sel". The current user id is read from the CurrentUser preferences and defaults to 0 when none
 * is stored.
 */
package com.brirerex;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

public class Rankings extends Activity {
	/**
	 * Position code of the last tapped icon: 1 quarter backs, 2 wide receivers, 3 tight ends, 4
	 * running backs, 5 kicker, 6 defense. Each tap overwrites it just before sending.
	 */
	int id;
	/**
	 * Label for the tapped position, sent as the "sel" extra next to the code.
	 */
	String sel;
	int uID;
	public void onCreate(Bundle savedInstanceState) {
		SharedPreferences pref2 = getSharedPreferences("mffg",
				MODE_PRIVATE);
		SharedPreferences pref1 = getSharedPreferences("CurrentUser",
				MODE_PRIVATE);
		uID = pref1.getInt("uID", 0);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ranks);
		
		final String str_moduleName = "PLAYER RANKINGS";
		TextView tv_moduleName = (TextView) findViewById(R.id.moduleName);
		tv_moduleName.setText(str_moduleName);

		final ImageView menu = (ImageView) findViewById(R.id.menu);
		menu.setClickable(true);
		//Menu / Home page
		menu.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Finishing returns to the previous screen on the back stack.
				finish();
			}
		});

		
	// Each icon below gets exactly one listener. The code and target class in that listener must
	// match the position the icon shows.
	final	ImageView qb=(ImageView)findViewById(R.id.qb);
	qb.setClickable(true);
	final ImageView wr=(ImageView)findViewById(R.id.wr);
	wr.setClickable(true);
	final ImageView te=(ImageView)findViewById(R.id.te);
	te.setClickable(true);
	final ImageView rb=(ImageView)findViewById(R.id.rb);
	rb.setClickable(true);
	final ImageView kk=(ImageView)findViewById(R.id.kk);
	kk.setClickable(true);
	final ImageView df=(ImageView)findViewById(R.id.df);
	df.setClickable(true);
	
	qb.setOnClickListener(new OnClickListener() {
		public void onClick(View v) {
			id=1;
			sel="Quarter Backs";
			// Rankings.this is needed because a bare this here would be the anonymous listener,
			// not a Context.
			Intent myIntent = new Intent(Rankings.this, QbRank.class);
			myIntent.putExtra("id",id);
			myIntent.putExtra("sel",sel);
			startActivity(myIntent);
		}
	});

	wr.setOnClickListener(new OnClickListener() {
		public void onClick(View v) {
			id=2;
			sel="Wide Receivers";
			Intent myIntent = new Intent(Rankings.this, WrRank.class);
			myIntent.putExtra("id",id);
			myIntent.putExtra("sel",sel);
			startActivity(myIntent);
		}
	});
	te.setOnClickListener(new OnClickListener() {
		public void onClick(View v) {
			id=3;
			sel="Tight Ends";
			Intent myIntent = new Intent(Rankings.this, TeRank.class);
			myIntent.putExtra("id",id);
			myIntent.putExtra("sel",sel);
			startActivity(myIntent);
		}
	});
	rb.setOnClickListener(new OnClickListener() {
		public void onClick(View v) {
			id=4;
			sel="Running Backs";
			Intent myIntent = new Intent(Rankings.this, RbRank.class);
			myIntent.putExtra("id",id);
			myIntent.putExtra("sel",sel);
			startActivity(myIntent);
		}
	});
	kk.setOnClickListener(new OnClickListener() {
		public void onClick(View v) {
			id=5;
			sel="Kicker";
			Intent myIntent = new Intent(Rankings.this, Kkrank.class);
			myIntent.putExtra("id",id);
			myIntent.putExtra("sel",sel);
			startActivity(myIntent);
		}
	});
	df.setOnClickListener(new OnClickListener() {
		public void onClick(View v) {
			id=6;
			sel="Defense";
			Intent myIntent = new Intent(Rankings.this, DfRank.class);
			myIntent.putExtra("id",id);
			myIntent.putExtra("sel",sel);
			startActivity(myIntent);
		}
	});
	}
}
