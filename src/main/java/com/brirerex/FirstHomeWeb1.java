/*
 * Network-aware home menu on the same layout. Every navigation except the guru button first calls
 * haveNetworkConnection and shows a toast instead when it returns false. onCreate also registers
 * with GCM when a network is up. Back is disabled, so the screen is left by navigating or by
 * logging out. Logout asks for confirmation, then clears the "CurrentUser", "freeUser" and
 * "freetopaid" preferences and opens Login1 with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.brirerex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;

public class FirstHomeWeb1 extends Activity {
	ImageView guru;
	int uID;
	ProgressDialog pdd;
	/**
	 * Back is ignored, which keeps the user on this menu until they log out or open another
	 * screen.
	 */
	@Override
	public void onBackPressed() {
	    // do nothing
	}
	/**
	 * Scans every network the system reports and returns true if any network named WIFI or MOBILE
	 * is connected; a disconnected WIFI with a connected MOBILE still gives true, and other
	 * network types are ignored.
	 */
	private boolean haveNetworkConnection() {
	    boolean haveConnectedWifi = false;
	    boolean haveConnectedMobile = false;

	    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo[] netInfo = cm.getAllNetworkInfo();
	    for (NetworkInfo ni : netInfo) {
	        if (ni.getTypeName().equalsIgnoreCase("WIFI"))
	            if (ni.isConnected())
	                haveConnectedWifi = true;
	        if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
	            if (ni.isConnected())
	                haveConnectedMobile = true;
	    }
	    return haveConnectedWifi || haveConnectedMobile;
	}
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	final SharedPreferences settings = getSharedPreferences("CurrentUser", MODE_PRIVATE);
    	 // Read before super.onCreate; a missing key gives 0, and the value is only printed here.
    	 uID = settings.getInt("uID",0);
    	System.out.println("fffdddd"+uID);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web1); 
        
        
		guru = (ImageView)findViewById(R.id.imageView2);
		guru.setClickable(true);
		
		// Unlike the other menu buttons, this one opens its screen without a network check.
		guru.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent myIntent1 = new Intent(FirstHomeWeb1.this, AMessageLive.class);
			    startActivity(myIntent1);
			}
		});
		
        // Registration is tried only in onCreate and only when connected; without a network the
        // user only sees a toast.
        if(haveNetworkConnection())
        {
         GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
        }
         else{
         	Toast t=Toast.makeText(FirstHomeWeb1.this, "Please connect to a network.", Toast.LENGTH_SHORT);
     		t.show();
         }
		
		ImageView logout = (ImageView)findViewById(R.id.logout);
		logout.setClickable(true);
		logout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

						AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(
								FirstHomeWeb1.this);
						alertDialog2.setTitle("Confirmation");
						alertDialog2.setMessage("Would you like to log out?");
						alertDialog2.setPositiveButton("YES",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int which) {
										// Three preference files are cleared, each committed
										// synchronously before Login1 starts, so the next screen
										// sees no stored user.
										final SharedPreferences settings = getSharedPreferences("CurrentUser", MODE_PRIVATE);
										SharedPreferences.Editor preferencesEditor = settings.edit();
										preferencesEditor.clear();
										preferencesEditor.commit();
										final SharedPreferences settings2 = getSharedPreferences("freeUser", MODE_PRIVATE);
										SharedPreferences.Editor preferencesEditor2 = settings2.edit();
										preferencesEditor2.clear();
										preferencesEditor2.commit();
										final SharedPreferences settings22 = getSharedPreferences("freetopaid", MODE_PRIVATE);
										SharedPreferences.Editor preferencesEditor22 = settings22.edit();
										preferencesEditor22.clear();
										preferencesEditor22.commit();
										Toast.makeText(FirstHomeWeb1.this, "Logged Out Successfully", Toast.LENGTH_SHORT).show();
										Intent reg1 = new Intent(FirstHomeWeb1.this,Login1.class);
										// CLEAR_TOP removes any activities above an existing
										// Login1 instance, and finish then closes this menu as
										// well.
										reg1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(reg1);
										finish();
									}
								});
						alertDialog2.setNegativeButton("NO",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int which) {
										// Choosing NO only closes the dialog; no preferences are
										// changed.
										dialog.cancel();
									}
								});
						alertDialog2.show();
				
			}
		});
		ImageView profile = (ImageView)findViewById(R.id.profile);
		profile.setClickable(true);
	
		
		profile.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
                // The network state is checked again on every click, so reconnecting after the
                // first toast is enough for the next tap to work.
                if(haveNetworkConnection())
                {
               	 Intent myIntent = new Intent(FirstHomeWeb1.this, ViewProfile.class);
     		     startActivity(myIntent);
                }
                else{
                	Toast t=Toast.makeText(FirstHomeWeb1.this, "Please connect to a network.", Toast.LENGTH_SHORT);
            		t.show();
                }
                	
			}
		});
		ImageView bblock= (ImageView)findViewById(R.id.imageView1);
		bblock.setClickable(true);
		ImageView barks= (ImageView)findViewById(R.id.imageView3);
		barks.setClickable(true);
		ImageView topics= (ImageView)findViewById(R.id.imageView4);
		topics.setClickable(true);
		ImageView rank = (ImageView)findViewById(R.id.imageView5);
		rank.setClickable(true);
		ImageView sleep= (ImageView)findViewById(R.id.imageView6);
		sleep.setClickable(true);
		bblock.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(haveNetworkConnection())
                {
					Intent myIntent = new Intent(FirstHomeWeb1.this, Bblock.class);
				    startActivity(myIntent);
                }
                else{
                	Toast t=Toast.makeText(FirstHomeWeb1.this, "Please connect to a network.", Toast.LENGTH_SHORT);
            		t.show();
                }
				
			}
		});
		
		
		barks.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(haveNetworkConnection())
                {
					Intent myIntent = new Intent(FirstHomeWeb1.this, Bark.class);
				    startActivity(myIntent);
                }
                else{
                	Toast t=Toast.makeText(FirstHomeWeb1.this, "Please connect to a network.", Toast.LENGTH_SHORT);
            		t.show();
                }
				
			}
		});
		topics.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
                
                if(haveNetworkConnection())
                {
                	Intent myIntent = new Intent(FirstHomeWeb1.this, ButcherShop.class);
				    startActivity(myIntent);
                }
                else{
                	Toast t=Toast.makeText(FirstHomeWeb1.this, "Please connect to a network.", Toast.LENGTH_SHORT);
            		t.show();
                }
				
			}
		});
		sleep.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(haveNetworkConnection())
                {
                	Intent myIntent = new Intent(FirstHomeWeb1.this, AbutcherMessageLive.class);
				    startActivity(myIntent);
                }
                else{
                	Toast t=Toast.makeText(FirstHomeWeb1.this, "Please connect to a network.", Toast.LENGTH_SHORT);
            		t.show();
                }
				
			}
		});
		rank.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
                if(haveNetworkConnection())
                {
                	Intent myIntent = new Intent(FirstHomeWeb1.this, Rankings.class);
				    startActivity(myIntent);
                }
                else{
                	Toast t=Toast.makeText(FirstHomeWeb1.this, "Please connect to a network.", Toast.LENGTH_SHORT);
            		t.show();
                }
			
			}
		});
    }
}
