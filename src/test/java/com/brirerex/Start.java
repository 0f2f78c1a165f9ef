package com.brirerex;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The app's start: launches the activity that the manifest names as launcher and prints its screen.
// -Dwalk="free,imageView1,item:0" goes on as a user would: tap a view by id, type with id=text,
// tap a list row with item:N, press a dialog's button with YES / NO; after each step the screen on top is printed.
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void launch() throws Exception {
        // Null if the manifest names no launcher activity for this package; the next line then
        // throws.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.brirerex");
        @SuppressWarnings("unchecked")
        Activity screen = Screen.start((Class<Activity>) Class.forName(launcher.getComponent().getClassName()), launcher);
        System.out.println(Screen.describe(screen));
        java.util.Deque<Activity> back = new java.util.ArrayDeque<>();
        for (String step : System.getProperty("walk", "").split(",")) {
            // With no walk, the empty default splits into one empty step, and "a,,b" gives an
            // empty one between; both are skipped.
            if (step.isEmpty()) continue;
            // Splits at the first '=', so "text=a=b" types "a=b" into the view with id text.
            if (step.contains("=")) Screen.type(screen, step.substring(0, step.indexOf('=')), step.substring(step.indexOf('=') + 1));
            else if (step.startsWith("item:")) Screen.tapItem(screen, Integer.parseInt(step.substring(5)));
            else if (step.equals("YES") || step.equals("NO")) Screen.answer(step.equals("YES") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE, null);
            else Screen.tap(screen, step);
            Activity next = Screen.next(screen);
            if (next != null) {
                // The screen underneath is kept so that it comes back once the new one finishes.
                back.push(screen);
                screen = next;
            }
            while (screen.isFinishing() && !back.isEmpty()) screen = back.pop();
            System.out.println("> " + step + "\n" + Screen.describe(screen));
        }
    }
}
