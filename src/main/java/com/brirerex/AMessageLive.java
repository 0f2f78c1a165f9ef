/*
 * Shows a fixed server page inside a WebView, covered by a progress dialog until the first page
 * finishes loading. onCreate reads the stored user id and plan type, sets up the WebView and
 * starts the load. It then installs a WebViewClient that keeps clicked links inside the view,
 * closes the progress dialog when a page finishes, and reports load errors through a toast and a
 * reused alert dialog. getScale supplies the initial zoom, and showAlert offers a subscription
 * prompt leading to MainActivity.
 */
package com.brirerex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.blundell.startingclasses.MainActivity;

public class AMessageLive extends Activity {
	private WebView webView;
	/**
	 * Shown in onCreate before the first load and closed by the client's onPageFinished.
	 */
	ProgressDialog progressBar;
  /**
   * One error dialog built in onCreate and reused by every onReceivedError call, so a later error
   * overwrites the earlier title and message.
   */
  AlertDialog alertDialog;
ImageView backbtn;

  
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	
		
		setContentView(R.layout.sleep); // Our XML resource layout
		backbtn=(ImageView)findViewById(R.id.back);
		webView = (WebView)findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);
		
	
		
		// Both values fall back to 0 when nothing was stored under these keys.
		SharedPreferences settings2 = getSharedPreferences("CurrentUser", AMessageLive.MODE_PRIVATE);				
		uID=settings2.getInt("uID", 0);
		
		SharedPreferences settings = getSharedPreferences("freetopaid", AMessageLive.MODE_PRIVATE);				
		paidid=settings.getInt("typepp", 0);
		
		  
			  String homeUrl="http://app-server.example/msg_mob/test.html";
			 
		
		
		  webView.getSettings().setJavaScriptEnabled(true);
		  progressBar = ProgressDialog.show(this, "MFFG", "Loading...");
		  webView.loadUrl(homeUrl);
	
		WebView webview = webView;
	    webview.setPadding(0, 0, 0, 0); // Remove padding
	    // With getScale's width/400 percentage, a 1080-pixel-wide screen starts at 270%.
	    webview.setInitialScale(getScale()); // Set initial scale to fit screen
	    WebSettings settingsN = webview.getSettings();
	    settingsN.setJavaScriptEnabled(true);
	    settingsN.setDomStorageEnabled(true);
	    webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
	    webview.getSettings().setLoadWithOverviewMode(true);
	    webview.getSettings().setUseWideViewPort(true);
	    webview.setScrollbarFadingEnabled(false); // Enable scrollbar always on
        // Highlights occurrences of Signup in the view and moves forward to the next match.
        webview.findAll("Signup");
        webview.findNext(true);
        
     
        alertDialog = new AlertDialog.Builder(this).create();
      

		webview.setWebViewClient(new WebViewClient() {
			// Loads every clicked URL in this same WebView and returns true so the system does not
			// pass it to another app.
			@Override
			// a link has been clicked
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i("MFFG", "Processing webview...");
				view.loadUrl(url);
				 
				
				return true;
			}
			
			// Runs for every finished page, including ones reached by links; the isShowing check
			// keeps later calls from dismissing twice.
			@Override
			public void onPageFinished( WebView view,  String url) {

				Log.i("MFFG", "Finished loading URL: " +url);
				if (progressBar.isShowing()){
					progressBar.dismiss();
				}
              
            }
			
		    @Override
		    // we have an error
		    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		        
				Log.e("MFFG", "Error: " +  description);
		    	
		    	Toast.makeText(AMessageLive.this, "Something went worng.Please try again! " +  description, Toast.LENGTH_SHORT).show();
		    	
		    	alertDialog.setTitle("Error");
		    	alertDialog.setMessage(description);
		    	// The empty listener is enough because an AlertDialog button closes the dialog
		    	// after onClick returns.
		    	alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
		    	      public void onClick(DialogInterface dialog, int which) {
		    	      return;
		    	    } });
		    	alertDialog.show();
		    }
		});

		
		
	}
	public void back(View v){
		finish();
	}
	
	
	/**
	 * Truncates toward zero: a 320-pixel-wide display gives 0.8 × 100 = 80.
	 */
	private int getScale(){
	    Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	    int width = display.getWidth();
	    Double val = new Double(width)/new Double(400);
	    val = val * 100d;
	    return val.intValue();
	}
	
	/**
	 * YES starts MainActivity on top of this screen; NO just lets the dialog close.
	 */
	void showAlert(){
		new AlertDialog.Builder(this)
        .setTitle("Subscription Alert!!")
        .setIcon(R.drawable.logo)
        
      
        .setMessage("If you want chatting please subcribe")
        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
            
            public void onClick(DialogInterface arg0, int arg1) {
            	Intent myIntent =new Intent(AMessageLive.this,MainActivity.class);  
            		startActivity(myIntent);  
               
            }

			

			
        })
        
        .setNegativeButton("NO", new DialogInterface.OnClickListener() {
            
            public void onClick(DialogInterface arg0, int arg1) {

               
            }
        })

        .show();
		
	}
	
	
	

	int uID ,paidid;



	
}
