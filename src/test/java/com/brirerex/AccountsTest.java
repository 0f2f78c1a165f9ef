/*
 * Robolectric tests that drive the account screens the way a user would, through the Screen
 * helpers: the launcher's Home screen, sign-up, member login, email login, and viewing and editing
 * a profile. Each outcome is checked from toasts, the activity a screen started, the CurrentUser
 * and freeUser preferences, and requests sent straight to the backend off the main thread.
 * BackendListener starts the backend once for the whole run, so accounts stay between tests. For
 * that reason every test registers names of its own.
 */
package com.brirerex;

import static com.brirerex.Screen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /**
     * Returns the class name of the next activity the screen started. getNextStartedActivity takes
     * that intent off the queue, so repeated calls see later starts in order. If the screen
     * started nothing, the call chain throws a NullPointerException.
     */
    private static String started(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void launcherOpensHomeAndItsThreeWays() {
        // The launch intent comes from the package manager, so the test checks which activity the
        // manifest marks as the launcher, not just that Home can be started.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.brirerex");
        assertEquals(Home.class.getName(), launcher.getComponent().getClassName());
        Home home = start(Home.class, launcher);
        // This only checks that the label has a typeface object, not which font it is.
        assertNotNull(((TextView) view(home, "textView2")).getTypeface());
        // Each tap is followed at once by a read of the started activity, so every assertion sees
        // the start that its own tap caused.
        tap(home, "free");
        assertEquals(FirstHomeWeb1.class.getName(), started(home));
        tap(home, "mem");
        assertEquals(Login.class.getName(), started(home));
        tap(home, "signup");
        assertEquals(RegisterUserdetails.class.getName(), started(home));
    }

    private static RegisterUserdetails fill(String name, String password, String again) {
        RegisterUserdetails form = (RegisterUserdetails) opened(start(Home.class), "signup");
        type(form, "mf_uname", name);
        type(form, "mf_pass", password);
        type(form, "mf_cpassword", again);
        type(form, "mf_team", "Gridiron Gang");
        type(form, "mf_mail", name + "@example.com");
        tap(form, "mf_submit");
        return form;
    }

    /**
     * Asks the backend's login page directly, using the password that the successful fill calls
     * use. The assertions below expect an answer that starts with the coach name and a comma for
     * an existing account, and "NO" when no account exists.
     */
    private static String emailLogin(String name) throws Exception {
        return offMain(() -> UrlValue.getValuefromUrl("http://appserver.example/iphone/iphone_test/login_pro.php?email=" + name + "@example.com&password=pass99"));
    }

    @Test
    public void registrationCreatesTheAccount() throws Exception {
        RegisterUserdetails form = fill("Riley", "pass99", "pass99");
        assertEquals("Registered successfully", toast());
        assertTrue(form.isFinishing());
        // The backend accepting the new credentials proves the account was stored, not just that
        // the form reported success.
        assertTrue(emailLogin("Riley").startsWith("Riley,"));
        // Registering the same name a second time is refused, which is why names used here must
        // not be reused in any other test of the run.
        fill("Riley", "pass99", "pass99");
        assertEquals("Coach name already taken", toast());
    }

    @Test
    public void registrationRefusesEmptyFieldsAndDifferentPasswords() throws Exception {
        fill("Sandy", "pass99", "pass98");
        assertEquals("Passwords Doesn't Match", toast());
        // The empty name is the only empty field here, and it is enough for the "fill all the
        // fields" refusal.
        fill("", "pass99", "pass99");
        assertEquals("Please fill all the fields", toast());
        // Neither refused attempt may have stored an account under that name.
        assertEquals("NO", emailLogin("Sandy"));
    }

    @Test
    public void memberLoginKeepsTheUserAndRemembersIt() throws Exception {
        int uid = member("Morgan");
        assertTrue(uid > 0);
        assertEquals("Morgan", prefs("CurrentUser").getString("username", null));
        // Login is started again without typing anything and goes straight on to the dashboard, so
        // the saved user is remembered across screen starts.
        Activity dashboard = next(start(Login.class));
        assertEquals(FirstHomeWeb.class, dashboard.getClass());
        tap(dashboard, "profile");
        ViewProfile profile = (ViewProfile) next(dashboard);
        assertEquals("Morgan", text(profile, "name2"));
        assertEquals("Morgan FC", text(profile, "team2"));
        assertEquals("Morgan@example.com", text(profile, "email2"));
    }

    @Test
    public void memberLoginRefusesWrongAndEmptyFields() throws Exception {
        register("Quinn");
        Login login = start(Login.class);
        type(login, "uname", "Quinn");
        type(login, "pword", "wrong");
        tap(login, "login");
        // The toast has two spaces on each side, and the comparison is exact.
        assertEquals("  Invalid User  ", toast());
        assertNull(shadowOf(login).getNextStartedActivity());
        // Nothing is retyped before this second tap, and both field errors are expected. At this
        // point the screen reports both fields as empty.
        tap(login, "login");
        assertEquals("Username Required", ((EditText) view(login, "uname")).getError().toString());
        assertEquals("Password Required", ((EditText) view(login, "pword")).getError().toString());
        // Neither failed attempt may leave a user id in CurrentUser.
        assertFalse(prefs("CurrentUser").contains("uID"));

        // a later try that can't reach the server does not log in on the earlier answer
        type(login, "uname", "Quinn");
        type(login, "pword", "secret1");
        tap(login, "login");
        // This valid login takes its dashboard intent off the queue, so the null check after the
        // offline try sees only what that try started.
        assertEquals(FirstHomeWeb.class.getName(), started(login));
        // Offline makes connections from background threads fail with UnknownHostException. tap
        // has already settled the background work, so the flag is cleared straight after, before
        // any later request.
        Device.offline = true;
        tap(login, "login");
        Device.offline = false;
        assertTrue(toast().startsWith("ERROR"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /**
     * Starts the email login screen, types the email and password, and taps login. It returns the
     * screen so callers can read what it started.
     */
    private static Login1 login1(String email, String password) {
        Login1 login = start(Login1.class);
        type(login, "uname", email);
        type(login, "pword", password);
        tap(login, "login");
        return login;
    }

    @Test
    public void emailLoginTellsFreeFromPremium() throws Exception {
        register("Frankie");
        Login1 login = login1("Frankie@example.com", "secret1");
        assertEquals("Logged in successfully", toast());
        assertEquals(FirstHomeWeb1.class.getName(), started(login));
        // An email login keeps the id under freeUser and leaves CurrentUser's uID unset, which
        // getInt reads as 0.
        int free = prefs("freeUser").getInt("uID", 0);
        assertTrue(free > 0);
        assertEquals(0, prefs("CurrentUser").getInt("uID", 0));
        type(login, "uname", "Frankie@example.com");
        type(login, "pword", "wrong1");
        tap(login, "login");
        // trim() drops any spaces around the toast text, so only the words are compared.
        assertEquals("Invalid User", toast().trim());
        assertNull(shadowOf(login).getNextStartedActivity());

        register("Pat");
        assertEquals("premium", offMain(() -> UrlValue.getValuefromUrl(BACKEND + "premium.php?email=Pat@example.com")));
        login1("Pat@example.com", "secret1");
        // Once premium.php reports the second account as premium, its email login stores the id
        // under CurrentUser, with type11 set to 1. That id is expected to be exactly one above the
        // first account's, for example 7 after 6. This holds only if the backend numbers accounts
        // in order and no other account is registered in between.
        assertEquals(free + 1, prefs("CurrentUser").getInt("uID", 0));
        assertEquals(1, prefs("CurrentUser").getInt("type11", 0));
    }

    @Test
    public void emailLoginRefusesWrongAndEmptyFields() {
        Login1 login = login1("nobody@example.com", "secret1");
        assertEquals("Invalid User", toast().trim());
        assertNull(shadowOf(login).getNextStartedActivity());
        login1("", "secret1");
        // The text has two spaces before "E_mail", and the comparison is exact.
        assertEquals("Enter  E_mail", toast());
        login1("nobody@example.com", "");
        assertEquals("Enter Password", toast());
    }

    /**
     * Registers the name, logs in by email so freeUser holds its id, and then starts ViewProfile
     * directly rather than through the dashboard.
     */
    private static ViewProfile profile(String name) throws Exception {
        register(name);
        login1(name + "@example.com", "secret1");
        return start(ViewProfile.class);
    }

    @Test
    public void profileShowsTheLoggedInUser() throws Exception {
        ViewProfile profile = profile("Casey");
        assertEquals("Casey", text(profile, "name2"));
        assertEquals("Casey FC", text(profile, "team2"));
        assertEquals("Casey@example.com", text(profile, "email2"));
        // A non-null drawable shows that the profile image was set by the time settle returned.
        assertNotNull(((ImageView) view(profile, "profile_img")).getDrawable());
        assertFalse(profile.isFinishing());
    }

    @Test
    public void profileOfAnUnknownUserIsRefused() {
        // An id the test expects to match no account. The profile screen should toast and close
        // rather than stay open.
        prefs("freeUser").edit().putInt("uID", 9999).commit();
        ViewProfile profile = start(ViewProfile.class);
        assertEquals("Server Busy.", toast());
        assertTrue(profile.isFinishing());
    }

    /**
     * Starts a new edit screen, fills name, team, email and both new-password fields, and submits.
     * The old-password field is left as the screen fills it.
     */
    private static EditProfile edit(String name, String team, String mail, String password, String again) {
        EditProfile edit = start(EditProfile.class);
        type(edit, "uname", name);
        type(edit, "teamname", team);
        type(edit, "editmail", mail);
        type(edit, "newPwd", password);
        type(edit, "reenterpwd", again);
        tap(edit, "subm");
        return edit;
    }

    @Test
    public void editedProfileIsStoredAndShown() throws Exception {
        ViewProfile profile = profile("Devon");
        tap(profile, "edit");
        EditProfile edit = (EditProfile) next(profile);
        assertEquals("Devon FC", text(edit, "teamname"));
        // The form comes prefilled with the stored team, while the old-password field starts
        // empty.
        assertEquals("", text(edit, "oldPwd"));
        type(edit, "oldPwd", "secret1");
        type(edit, "teamname", "Devon Destroyers");
        type(edit, "newPwd", "better2");
        type(edit, "reenterpwd", "better2");
        tap(edit, "subm");
        assertEquals("Profile Successfully Updated", toast());
        // The screen opened after saving shows the new team name.
        assertEquals("Devon Destroyers", text(next(edit), "team2"));
        // "Devon," is six characters, so substring(0, 6) compares only the name and comma. This
        // confirms the backend now accepts the new password.
        assertEquals("Devon,", offMain(() -> UrlValue.getValuefromUrl("http://appserver.example/iphone/iphone_test/login_pro.php?email=Devon@example.com&password=better2")).substring(0, 6));
    }

    @Test
    public void profileFormRefusesBadFields() throws Exception {
        profile("Emery");
        // The refusals are tried in the order the screen checks them: coach name, team, email,
        // password match, then length. Each call starts a fresh edit screen.
        edit("", "T", "e@example.com", "", "");
        assertEquals("Please Fill Coach Name", toast());
        edit("Emery", "", "e@example.com", "", "");
        assertEquals("Please Fill Team Name", toast());
        edit("Emery", "T", "", "", "");
        assertEquals("Please Fill Email", toast());
        edit("Emery", "T", "e@example.com", "abcd", "abce");
        assertEquals("Passwords Doesn't Match", toast());
        // "abc" has three characters, one fewer than the four-character minimum in the message,
        // even though both entries match.
        EditProfile edit = edit("Emery", "T", "e@example.com", "abc", "abc");
        assertEquals("Password need to be atleast 4 characters", toast());
        assertFalse(edit.isFinishing());
        // A fresh edit screen still shows the registered team, so none of the refused submissions
        // reached the backend.
        assertEquals("Emery FC", text(start(EditProfile.class), "teamname"));
    }
}
