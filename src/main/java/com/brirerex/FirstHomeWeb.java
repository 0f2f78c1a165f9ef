/*
 * Home menu: six image buttons each open their own screen, a profile button opens ViewProfile, and
 * logout clears the "CurrentUser" preferences and returns to Login. The uID read from the "mffg"
 * preferences is stored in a field but is not passed to any of the screens it opens.
 */
package com.brirerex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class FirstHomeWeb extends Activity {
	ImageView guru;
	int uID;
	ProgressDialog pdd;
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	final SharedPreferences settings = getSharedPreferences("mffg", MODE_PRIVATE);
    	// Read before super.onCreate; a missing key gives 0.
    	uID = settings.getInt("uID",0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web1); 
        
        ImageView bblock= (ImageView)findViewById(R.id.imageView1);
		bblock.setClickable(true);
		guru = (ImageView)findViewById(R.id.imageView2);
		guru.setClickable(true);
		ImageView barks= (ImageView)findViewById(R.id.imageView3);
		barks.setClickable(true);
		ImageView topics= (ImageView)findViewById(R.id.imageView4);
		topics.setClickable(true);
		ImageView rank = (ImageView)findViewById(R.id.imageView5);
		rank.setClickable(true);
		ImageView sleep= (ImageView)findViewById(R.id.imageView6);
		sleep.setClickable(true);
		ImageView logout = (ImageView)findViewById(R.id.logout);
		logout.setClickable(true);
		logout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(FirstHomeWeb.this, Login.class);
				SharedPreferences settings = getSharedPreferences("CurrentUser", MODE_PRIVATE);
				SharedPreferences.Editor preferencesEditor = settings.edit();
				// Cleared and committed synchronously before Login starts, so Login finds
				// "CurrentUser" empty; the "freeUser" and "mffg" files are left as they are.
				preferencesEditor.clear();
				preferencesEditor.commit();
			    startActivity(myIntent);
			    // Finishing removes the home screen, so Back from Login does not return here.
			    finish();
			}
		});
		ImageView profile = (ImageView)findViewById(R.id.profile);
		profile.setClickable(true);
	
		
		profile.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(FirstHomeWeb.this, ViewProfile.class);
			    // This handler and the menu handlers below do not finish, so Back from the opened
			    // screen returns to this menu.
			    startActivity(myIntent);
			}
		});
		
		bblock.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(FirstHomeWeb.this, Bblock.class);
			    startActivity(myIntent);
			}
		});
		
		guru.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent myIntent1 = new Intent(FirstHomeWeb.this, AMessageLive.class);
			    startActivity(myIntent1);
			}
		});
		
		barks.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent myIntent = new Intent(FirstHomeWeb.this, Bark.class);
			    startActivity(myIntent);
			}
		});
		topics.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent myIntent = new Intent(FirstHomeWeb.this, ButcherShop.class);
			    startActivity(myIntent);
			}
		});
		sleep.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(FirstHomeWeb.this, AbutcherMessageLive.class);
			    startActivity(myIntent);
			}
		});
		rank.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(FirstHomeWeb.this, Rankings.class);
			    startActivity(myIntent);
			
			}
		});
    }
}
