/*
 * Robolectric tests of the alerts. They cover the Bark screen with its newest alert, the list and
 * detail screens for older alerts, and GuruService, which the application starts. That service
 * polls for alerts, stores a new one in the database and posts a notification for it. Offline
 * behaviour uses Screen's Device flag, which makes background connections fail.
 */
package com.brirerex;

import static com.brirerex.Screen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.pridenex.core.GuruApplication;
import com.pridenex.daos.BlogDAO;
import com.pridenex.services.GuruService;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AlertsTest {

    @Test
    public void barkShowsTheNewestAlertFromTheWebAndListsTheOlderOnes() {
        Activity bark = start(Bark.class);
        assertEquals(" Week 1 bark", text(bark, "alerts_detail_title"));
        assertEquals("Start your studs, sit the rookies until they prove it.", text(bark, "alerts_detail_body"));
        tap(bark, "older_picks");
        Activity list = next(bark);
        assertEquals(BlogListActivity.class, list.getClass());
        assertEquals(2, rows(list));
        assertEquals("Preseason bark", row(list, 1, "Header"));
        Activity detail = item(list, 1);
        assertEquals(BlogDetailActivity.class, detail.getClass());
        assertEquals("Preseason bark", text(detail, "alerts_detail_title"));
        assertEquals("Draft day is here: trust your rankings.", text(detail, "alerts_detail_body"));

        // offline, the list opens empty and its loading dialog closes
        ((GuruApplication) RuntimeEnvironment.getApplication()).getHttpClient().getConnectionManager().closeIdleConnections(0, TimeUnit.MILLISECONDS);
        Device.offline = true;
        // The list is built directly rather than through start, because start clears the offline
        // flag.
        list = Robolectric.buildActivity(BlogListActivity.class).setup().get();
        settle();
        Device.offline = false;
        assertEquals(0, rows(list));
        // The loading dialog must close even when the fetch fails.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void alertServiceStoresANewAlertOnceAndNotifies() {
        GuruApplication app = (GuruApplication) RuntimeEnvironment.getApplication();
        // The application itself started GuruService, and this intent is reused so the service is
        // created as it was started.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GuruService.class.getName(), started.getComponent().getClassName());

        GuruService service = Robolectric.buildService(GuruService.class, started).create().get();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Settles up to 100 rounds until a notification appears, because the service does its
        // first fetch in the background.
        for (int i = 0; i < 100 && shadowOf(notifications).getAllNotifications().isEmpty(); i++) settle();
        Notification notification = shadowOf(notifications).getNotification(1);
        assertEquals("THE BUTCHER BARKS", shadowOf(notification).getContentTitle());
        assertEquals("Week 1 bark", shadowOf(notification).getContentText());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Bark.class.getName(), opens.getComponent().getClassName());
        assertEquals("Week 1 bark", new BlogDAO(app, app.getDatabaseHelper()).Select(2).Title);

        // the next poll finds the same alert: nothing new is stored or notified
        notifications.cancelAll();
        // One poll is run by hand instead of waiting for the timer. GuruTimer is an inner class,
        // so it is created from the service instance.
        service.new GuruTimer().run();
        for (int i = 0; i < 10; i++) settle();
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertNull(new BlogDAO(app, app.getDatabaseHelper()).Select(1).UID);

        // Bark now shows the alert from the database
        assertEquals("Week 1 bark", text(start(Bark.class, opens), "alerts_detail_title"));
        // The service was only created, not bound or stopped by the framework, so it is destroyed
        // by hand to end its work.
        service.onDestroy();
    }
}
