/*
 * Shows one push message full-screen without a title bar. It fills the title, body and date views
 * from the "header", "message" and "date" extras that GCMIntentService puts on the notification
 * intent.
 */
package com.brirerex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

public class GCMMessageView extends Activity {
	String message;
	String message2;
	String message3;
	TextView txtmsg;
	TextView txtmsgheader;
	TextView txtdate;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws when the window
		// feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.messageview);
		Intent i=getIntent();
		message=i.getStringExtra("message");
		message2=i.getStringExtra("header");
		message3=i.getStringExtra("date");

		txtmsg=(TextView)findViewById(R.id.alerts_detail_body);
		txtmsgheader=(TextView)findViewById(R.id.alerts_detail_title);
		txtdate=(TextView)findViewById(R.id.alerts_detail_displayDate);
		txtmsgheader.setText(message2);
		txtmsg.setText(message);
		txtdate.setText(message3);
		
	}
}
