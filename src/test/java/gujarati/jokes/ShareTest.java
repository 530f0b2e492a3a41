/*
 * Robolectric tests of the actions that send a joke out of ActivityMain: copy, share intents, the
 * Facebook path through ActivityDummyFBShare, the market links, About Us and the contact form.
 * Intents are taken from the application's queue of started activities, one per read. offline()
 * clears the active network so the tests can check that network actions start nothing and toast
 * instead. The contact test posts to an AppServer on port 8642.
 */
package gujarati.jokes;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import appserver.AppServer;
import gujarati.jokes.dialogs.DialogLoading;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static gujarati.jokes.Launch.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Takes the next started activity off the queue, so each call consumes one intent; null means
     * nothing was started.
     */
    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * The active network stays null for the rest of the test, so later steps run offline too.
     */
    private void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Category title, " :", a newline and the joke: the text each share intent is expected to
     * carry.
     */
    private static String shared(ActivityMain main) {
        return text(main, R.id.tvCategoryTitle) + " :\n" + text(main, R.id.tvDescription);
    }

    @Test
    public void copyPutsTheJokeAndItsCategoryOnTheClipboard() {
        ActivityMain main = Launch.main();
        Launch.menu(main, R.id.action_copy);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard text puts the joke first and the category after " - ", the reverse of the
        // share text.
        assertEquals(text(main, R.id.tvDescription) + " - " + text(main, R.id.tvCategoryTitle),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareHandsTheJokeToTheChosenApp() {
        ActivityMain main = Launch.main();
        Launch.menu(main, R.id.menu_whatsapp);
        Intent intent = started();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("com.whatsapp", intent.getPackage());
        assertEquals(shared(main), intent.getStringExtra(Intent.EXTRA_TEXT));

        Launch.menu(main, R.id.menu_email);
        intent = started();
        // Email uses a bare mailto: URI with EXTRA_TEXT, while SMS uses sms: and the sms_body
        // extra.
        assertEquals("mailto:", intent.getDataString());
        assertEquals(shared(main), intent.getStringExtra(Intent.EXTRA_TEXT));

        Launch.menu(main, R.id.menu_sms);
        intent = started();
        assertEquals("sms:", intent.getDataString());
        assertEquals(shared(main), intent.getStringExtra("sms_body"));

        // From here Robolectric starts only intents that an installed activity resolves, so the
        // absent Twitter app gives a toast instead.
        shadowOf(app).checkActivities(true);
        Launch.menu(main, R.id.menu_twitter);
        assertEquals("Twitter is not installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void facebookSharesThroughTheDummyScreenWhenOnline() {
        ActivityMain main = Launch.main();
        Launch.menu(main, R.id.menu_facebook);
        Intent intent = started();
        // Facebook goes first to ActivityDummyFBShare, carrying the text in the ShareData extra.
        assertEquals(ActivityDummyFBShare.class.getName(), intent.getComponent().getClassName());
        assertEquals(shared(main), intent.getStringExtra("ShareData"));

        // Creating that activity with the same intent must pass the text on to the Facebook app
        // and finish at once.
        ActivityDummyFBShare dummy = Robolectric.buildActivity(ActivityDummyFBShare.class, intent).create().get();
        Intent facebook = started();
        assertEquals("com.facebook.katana", facebook.getPackage());
        assertEquals(shared(main), facebook.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(dummy.isFinishing());

        offline();
        Launch.menu(main, R.id.menu_facebook);
        assertNull(started());
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateUsAndMoreAppsOpenTheMarketOnlyWhenOnline() {
        ActivityMain main = Launch.main();
        Launch.drawer(main, 5);
        // Entry 5 opens this app's own market page, and entry 7 opens a publisher search.
        assertEquals("market://details?id=gujarati.jokes", started().getDataString());
        Launch.drawer(main, 7);
        assertTrue(started().getDataString().startsWith("market://search?q=pub:"));

        shadowOf(app).checkActivities(true);
        // With no market app installed, rate-us toasts instead of starting anything.
        Launch.drawer(main, 5);
        assertEquals("Google Play is not installed", ShadowToast.getTextOfLatestToast());

        offline();
        Launch.drawer(main, 5);
        assertNull(started());
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutUsShowsItsScreen() {
        ActivityMain main = Launch.main();
        Launch.drawer(main, 6);
        assertTrue(Launch.screen(main) instanceof FragmentAboutUs);
        assertEquals("About Us", main.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void contactUsSendsTheFilledFormToTheServer() throws Exception {
        // Started before the activity so that the form posts reach it. The finally block stops it
        // even when an assertion fails.
        AppServer server = new AppServer(8642);
        try {
            ActivityMain main = Launch.main();
            Launch.drawer(main, 4);
            assertTrue(Launch.screen(main) instanceof FragmentContactUs);
            ((EditText) main.findViewById(R.id.etName)).setText("Ramesh");
            ((EditText) main.findViewById(R.id.etEmail)).setText("ramesh@example.com");
            // With the message field still empty, the form is refused with a toast.
            Launch.click(main, R.id.btnSend);
            assertEquals("Please fill in every field", ShadowToast.getTextOfLatestToast());

            ((EditText) main.findViewById(R.id.etMessage)).setText("મજા આવી!");
            main.findViewById(R.id.btnSend).performClick();
            // While the post is in flight, a DialogLoading shows the "Sending…" text.
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading instanceof DialogLoading);
            assertEquals("Sending…", ((TextView) loading.findViewById(R.id.loading_msg)).getText().toString());
            // The post finishes asynchronously, so the test polls for the success toast instead of
            // asserting at once.
            Launch.waitFor(() -> "Thank you, your message was sent".equals(ShadowToast.getTextOfLatestToast()));
            // The server keeps the fields in posted order (name, email, message), decoded as UTF-8
            // form values.
            assertEquals("{name=Ramesh, email=ramesh@example.com, message=મજા આવી!}", server.contacts.get(0).toString());
            assertFalse(loading.isShowing());

            // With the server stopped, the next send fails and the failure toast appears.
            server.stop();
            ((EditText) main.findViewById(R.id.etMessage)).setText("again");
            Launch.click(main, R.id.btnSend);
            Launch.waitFor(() -> "Your message could not be sent".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.stop();
        }
    }

    @Test
    public void contactUsNeedsTheInternet() {
        ActivityMain main = Launch.main();
        offline();
        Launch.drawer(main, 4);
        // Offline, Contact Us keeps the current screen and only toasts.
        assertTrue(Launch.screen(main) instanceof FragmentDescription);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }
}
