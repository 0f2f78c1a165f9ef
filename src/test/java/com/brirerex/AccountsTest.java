package com.brirerex;

import static com.brirerex.Screen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    @Test
    public void launcherOpensHomeAndItsThreeWays() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.brirerex");
        assertEquals(Home.class.getName(), launcher.getComponent().getClassName());
        Home home = start(Home.class, launcher);
        assertNotNull(((TextView) view(home, "textView2")).getTypeface());
        tap(home, "free");
        assertEquals(FirstHomeWeb1.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        tap(home, "mem");
        assertEquals(Login.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        tap(home, "signup");
        assertEquals(RegisterUserdetails.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
