/*
 * Robolectric tests of the start path through ActivitySplash: preparing the joke database, storing
 * the date of the last update, reshuffling once that date is seven days old, and starting
 * ActivityMain. The date is a dd/MM/yyyy string read and written through CommonClass. daysAgo
 * produces the same format so the tests can backdate it, and order() reads the joke id order from
 * DatabaseHelper.
 */
package gujarati.jokes;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import gujarati.jokes.database.DatabaseHelper;
import gujarati.jokes.miscellaneous.CommonClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Today minus the given days in the default time zone, in the stored format; for example,
     * daysAgo(7) gives the date a week ago.
     */
    private static String daysAgo(int days) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, -days);
        return new SimpleDateFormat("dd/MM/yyyy").format(date.getTime());
    }

    private ArrayList<Integer> order() {
        return new DatabaseHelper(app).getAllDetailID();
    }

    @Test
    public void firstStartDecryptsTheDatabaseStoresTheDateAndOpensMain() {
        ActivitySplash splash = Launch.splash();
        File file = new File(app.getFilesDir().getParent() + "/databases/gujarati_pride_jokes_v2.sqlite");
        // Read directly from the file, which after the splash alone already holds the 12 joke
        // rows.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(12, db.rawQuery("SELECT id FROM jokes", null).getCount());
        db.close();
        assertEquals(daysAgo(0), new CommonClass(app, splash).getDatabaseUpdateStatus());

        // Returns the intent the splash started, after which the splash is finishing.
        Intent next = Launch.next(splash);
        assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aSplashLeftEarlyOpensNothing() {
        ActivityController<ActivitySplash> splash = Robolectric.buildActivity(ActivitySplash.class).setup();
        // Back and destruction before the timer fires must cancel the pending start of
        // ActivityMain.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        assertNull(Launch.next(splash.get()));
    }

    @Test
    public void theSeventhDayReshufflesTheJokesBehindAProgressDialog() throws Exception {
        // A first start sets up the database and stores today's date, giving the baseline order.
        Launch.next(Launch.splash());
        ArrayList<Integer> before = order();

        // Six days old: no dialog, no reshuffle and the same order.
        new CommonClass(app, null).setDatabaseUpdateStatus(daysAgo(6));
        ActivitySplash splash = Launch.splash();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(ActivityMain.class.getName(), Launch.next(splash).getComponent().getClassName());
        assertEquals(before, order());

        // Seven days old: a ProgressDialog shows while the reshuffle runs. ActivityMain starts
        // asynchronously, and by then the dialog is closed and today's date is stored.
        new CommonClass(app, null).setDatabaseUpdateStatus(daysAgo(7));
        final ActivitySplash reshuffling = Launch.splash();
        Launch.waitFor(() -> shadowOf(reshuffling).peekNextStartedActivity() != null);
        assertEquals(ActivityMain.class.getName(), shadowOf(reshuffling).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(daysAgo(0), new CommonClass(app, null).getDatabaseUpdateStatus());

        ArrayList<Integer> after = order();
        // The order changes but the sorted lists match, so the reshuffle only reorders the same
        // ids.
        assertNotEquals(before, after);
        Collections.sort(after);
        Collections.sort(before);
        assertEquals(before, after);
    }

    @Test
    public void aStartAfterEveryJokeWasSeenMarksThemUnseen() {
        Launch.splash();
        DatabaseHelper db = new DatabaseHelper(app);
        // Marking every row status=1 leaves no unseen joke, and the next splash marks all twelve
        // unseen again.
        db.getWritableDatabase().execSQL("UPDATE jokes SET status=1");
        assertEquals(0, db.getRandomCount());
        Launch.splash();
        assertEquals(12, db.getRandomCount());
    }
}
