/*
 * Robolectric tests of the member and free dashboards and their tiles and logout. They also cover
 * the two live-chat web pages, push registration and messages handled by GCMIntentService, the
 * chat's subscription alert that leads to billing, and the UrlValue and UrltoValue page fetchers.
 * Screens are driven with the Screen helpers, and results are read from started intents,
 * preferences, notifications and dialogs.
 */
package com.brirerex;

import static com.brirerex.Screen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import com.blundell.startingclasses.MainActivity;
import com.pridenex.services.GuruService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OtherTest {
    /**
     * TILES and MODULES are parallel arrays: tapping the tile at index i must start the class at
     * index i.
     */
    private static final String[] TILES = {"imageView1", "imageView2", "imageView3", "imageView4", "imageView5", "imageView6", "profile"};
    private static final Class<?>[] MODULES = {Bblock.class, AMessageLive.class, Bark.class, ButcherShop.class, Rankings.class,
            AbutcherMessageLive.class, ViewProfile.class};

    /**
     * Taps every dashboard tile in turn and checks the activity each tap started. The tile id is
     * the assertion message, so a failure names the tile.
     */
    private static void tilesOpenTheirModules(Activity dashboard) {
        for (int i = 0; i < TILES.length; i++) {
            tap(dashboard, TILES[i]);
            assertEquals(TILES[i], MODULES[i].getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void memberDashboardOpensModulesAndLogsOut() throws Exception {
        member("Dana");
        Activity dashboard = next(start(Login.class));
        assertEquals(FirstHomeWeb.class, dashboard.getClass());
        tilesOpenTheirModules(dashboard);
        tap(dashboard, "logout");
        // Logout removes the saved username at once, with no confirmation.
        assertFalse(prefs("CurrentUser").contains("username"));
        Activity login = next(dashboard);
        assertEquals(Login.class, login.getClass());
        // With no saved user, the reopened Login screen stays put instead of moving on to the
        // dashboard.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void freeDashboardRegistersForPushAndAsksBeforeLoggingOut() {
        // A free-user id is stored first, and the logout check below expects it to stay until the
        // dialog is confirmed.
        prefs("freeUser").edit().putInt("uID", 5).commit();
        Activity dashboard = start(FirstHomeWeb1.class);
        Intent push = shadowOf(dashboard).getNextStartedService();
        // The first service started may be GuruService. In that case it is skipped and the next
        // started service is taken as the push registration.
        push = GuruService.class.getName().equals(push.getComponent() == null ? null : push.getComponent().getClassName())
                ? shadowOf(dashboard).getNextStartedService() : push;
        assertEquals("com.google.android.c2dm.intent.REGISTER", push.getAction());
        assertEquals(GCMIntentService.SENDER_ID, push.getStringExtra("sender"));
        tilesOpenTheirModules(dashboard);
        tap(dashboard, "logout");
        // Logout on the free dashboard only asks at first, so the id is still stored before the
        // answer.
        assertEquals(5, prefs("freeUser").getInt("uID", 0));
        answer(DialogInterface.BUTTON_POSITIVE, null);
        assertFalse(prefs("freeUser").contains("uID"));
        assertEquals(Login1.class, next(dashboard).getClass());
        // Confirming clears the id, opens the email login and finishes the dashboard.
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void liveChatLoadsItsPageAndBackCloses() {
        Class<?>[] chats = {AMessageLive.class, AbutcherMessageLive.class};
        String[] pages = {"http://app-server.example/msg_mob/test.html", "http://app-server.example/msg_mob2/test.html"};
        for (int i = 0; i < chats.length; i++) {
            @SuppressWarnings("unchecked")
            Activity chat = start((Class<Activity>) chats[i]);
            WebView page = (WebView) view(chat, "webView1");
            // Each chat screen loads its own page into the web view.
            assertEquals(pages[i], shadowOf(page).getLastLoadedUrl());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            // The loading dialog shows until the page finishes loading. The finish callback is
            // called by hand, since no page really loads.
            shadowOf(page).getWebViewClient().onPageFinished(page, pages[i]);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            tap(chat, "back");
            assertTrue(chat.isFinishing());
        }
    }

    @Test
    public void pushRegistrationIsSentAndMessagesAreNotified() {
        Intent registration = new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "device-42");
        GCMIntentService service = Robolectric.buildService(GCMIntentService.class, registration).create().get();
        // buildService().create() does not deliver the intent, so onStartCommand is called with it
        // directly.
        service.onStartCommand(registration, 0, 1);
        // Settles up to 100 rounds until the service has stored the backend's answer in res.
        for (int i = 0; i < 100 && service.res == null; i++) settle();
        assertEquals("device-42", prefs("CurrentUser4").getString("devregid", null));
        assertEquals("saved", service.res);

        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("message", "Trade deadline tonight").putExtra("header", "Heads up").putExtra("date", "2013-10-29");
        service.onStartCommand(message, 0, 2);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 100 && notifications.getActiveNotifications().length == 0; i++) settle();
        // The notification is looked up using the app_name string id as its notification id.
        Notification notification = shadowOf(notifications).getNotification(R.string.app_name);
        assertEquals("Trade deadline tonight", shadowOf(notification).getContentText());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        // The notification's intent opens the message view, which shows the header, message and
        // date that came in with the push.
        Activity view = start(GCMMessageView.class, opens);
        assertEquals("Heads up", text(view, "alerts_detail_title"));
        assertEquals("Trade deadline tonight", text(view, "alerts_detail_body"));
        assertEquals("2013-10-29", text(view, "alerts_detail_displayDate"));
    }

    @Test
    public void chatSubscriptionAlertOpensBillingThatSellsNothing() {
        AMessageLive chat = start(AMessageLive.class);
        // The subscription alert is shown by calling the screen's method directly.
        chat.showAlert();
        answer(DialogInterface.BUTTON_POSITIVE, null);
        Activity billing = next(chat);
        assertEquals(MainActivity.class, billing.getClass());
        assertEquals(0, prefs("freetopaid").getAll().size());
    }

    @Test
    public void pagesAreFetchedOrZero() throws Exception {
        String url = BACKEND + "login.php";
        // login.php with no parameters answers with an empty body, and that empty body is returned
        // as it is.
        assertEquals("", offMain(() -> UrlValue.getValuefromUrl(url)));
        assertTrue(offMain(() -> UrltoValue.getValuefromUrl(BACKEND + "bblock.php")).startsWith("{\"posts\":[{\"pid\":\"1\""));
        // Both fetchers return "zero" when the page does not exist on the backend, and also when
        // nothing accepts the connection.
        assertEquals("zero", offMain(() -> UrlValue.getValuefromUrl(BACKEND + "missing.php")));
        assertEquals("zero", offMain(() -> UrltoValue.getValuefromUrl("http://127.0.0.1:9/")));
    }
}
