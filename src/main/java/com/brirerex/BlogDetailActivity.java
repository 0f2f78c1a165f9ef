/*
 * Shows one post whose title, date and body arrive as Intent extras, with a back image that closes
 * the screen and a banner ad.
 */
package com.brirerex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.ads.AdRequest;

public class BlogDetailActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Removing the title bar has to come before setContentView, because Android rejects window
		// features requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.blog_detail2);
        ImageView oldpost=(ImageView )findViewById(R.id.oldpost);
        oldpost.setClickable(true);
        oldpost.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
        Intent intent = getIntent();
        
        TextView header = (TextView)findViewById(R.id.alerts_detail_title);
        // Each extra is read with getStringExtra, which yields null when the caller omitted that
        // key.
        header.setText(intent.getStringExtra("title"));
        
        TextView date = (TextView)findViewById(R.id.alerts_detail_displayDate);
        date.setText(intent.getStringExtra("displayDate"));
       
        TextView body = (TextView)findViewById(R.id.alerts_detail_body);
        body.setText(intent.getStringExtra("body"));
        
        setTitle(intent.getStringExtra("title"));
        
        com.google.ads.AdView adView = (com.google.ads.AdView) this.findViewById(R.id.adView);
        adView.loadAd(new AdRequest());
	}
}
