// Stand-in for the in-app billing (subscription) screen, which can't be had here: it answers that the
// subscription is not purchased, unlocks nothing and never writes the "freetopaid" preferences.
package com.blundell.startingclasses;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class StartUpActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView answer = new TextView(this);
		answer.setText("Subscription not purchased");
		setContentView(answer);
	}
}
