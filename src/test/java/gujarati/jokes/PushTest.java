/*
 * Robolectric tests of the push path. On a first start, registration stores a key and posts it to
 * a local AppServer. A GCM broadcast is turned by GCMIntentService into a notification whose tap
 * opens ActivityMain with a one-time dialog. Update and new-app pushes send the Open button to
 * different targets. runService exists because Robolectric records service starts without running
 * them.
 */
package gujarati.jokes;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import appserver.AppServer;
import gujarati.jokes.miscellaneous.CommonClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs the GCMIntentService that the push receiver started for the last broadcast. */
    private void runService() {
        Intent service = null;
        // Drains every recorded start and keeps the last, so an earlier start is not run in its
        // place.
        for (Intent next = shadowOf(app).getNextStartedService(); next != null; next = shadowOf(app).getNextStartedService()) {
            service = next;
        }
        assertEquals(GCMIntentService.class.getName(), service.getComponent().getClassName());
        // Delivers that intent to a freshly created service with no flags and start id 1.
        Robolectric.buildService(GCMIntentService.class, service).create().startCommand(0, 1);
    }

    @Test
    public void aStartWithNoKeyRegistersAndSendsTheKeyToTheServer() throws Exception {
        // A local AppServer on port 8642 records each posted push key; the finally block stops it
        // even when an assertion fails.
        AppServer server = new AppServer(8642);
        try {
            ActivitySplash splash = Launch.splash();
            ShadowLooper.idleMainLooper();
            runService();
            // The key is posted from a background task, so the test polls until exactly one has
            // arrived.
            Launch.waitFor(() -> server.pushKeys.size() == 1);
            String key = server.pushKeys.get(0).get("key");
            assertTrue(key.startsWith(app.getString(R.string.not_sender_id)));
            // The posted key must equal the stored one, so registration and the post used the same
            // key.
            assertEquals(key, new CommonClass(app, splash).getSessionPushKey());

            // With a key now stored, a second start must start no service, so registration happens
            // only once.
            Launch.splash();
            ShadowLooper.idleMainLooper();
            assertNull(shadowOf(app).getNextStartedService());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aPushBecomesANotificationThatMainShowsOnce() throws Exception {
        Launch.next(Launch.splash());
        // Sent the way GCM delivers it, addressed to this app, with subject "message" and a
        // Gujarati text.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("gujarati.jokes")
                .setPackage("gujarati.jokes").putExtra("subject", "message").putExtra("message", "નવા જોક્સ આવ્યા!"));
        ShadowLooper.idleMainLooper();
        runService();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Launch.waitFor(() -> shadowOf(manager).size() == 1);
        Notification note = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("નવા જોક્સ આવ્યા!", shadowOf(note).getContentText().toString());
        Intent open = shadowOf(note.contentIntent).getSavedIntent();
        assertEquals(ActivityMain.class.getName(), open.getComponent().getClassName());

        Launch.main(open);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("નવા જોક્સ આવ્યા!", shadowOf(dialog).getMessage().toString());
        // A plain "message" subject gets only OK, so the Later button stays hidden.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        // A second launch finds no pending push and shows no new dialog, so the latest dialog is
        // still the first.
        Launch.main(open);
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void anUpdateOffersTheMarketPageAndANewAppItsUrl() {
        Launch.next(Launch.splash());
        // The url is null because an update's link is built from the package name, not taken from
        // the push.
        CommonClass.addNewNotification(app, GCMIntentService.MSG_UPDATE, "A new version is out", null);
        Launch.main(new Intent(app, ActivityMain.class));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Open on an update starts a view of this app's own market page.
        assertEquals("market://details?id=gujarati.jokes", shadowOf(app).getNextStartedActivity().getDataString());

        CommonClass.addNewNotification(app, GCMIntentService.MSG_NEW_APP, "Try our new app", "market://details?id=other.app");
        Launch.main(new Intent(app, ActivityMain.class));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // A new-app push opens exactly the url it carried.
        assertEquals("market://details?id=other.app", shadowOf(app).getNextStartedActivity().getDataString());
    }
}
