/*
 * Robolectric tests of ActivityMain, driven through the Launch helpers. They cover the drawer's
 * eight entries and their counts, the screen swap a drawer tap causes, back, rotation of each
 * screen, and the looper left empty after destroy. The expected numbers rest on the bundled
 * database, with 12 jokes in 4 categories.
 */
package gujarati.jokes;

import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.widget.ListView;

import gujarati.jokes.database.DatabaseHelper;
import gujarati.jokes.miscellaneous.Detail;
import gujarati.jokes.sliding.NavDrawerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /**
     * Flattens the drawer into one string, e.g. "Favorites 0;" for a counted entry and "Rate Us;"
     * for one without a count, so a whole drawer is compared in one assertion.
     */
    private static String counts(ActivityMain main) {
        ListView list = (ListView) main.findViewById(R.id.list_slidermenu);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            NavDrawerItem item = (NavDrawerItem) list.getAdapter().getItem(i);
            shown.append(item.getTitle()).append(item.getCounterVisibility() ? " " + item.getCount() : "").append(';');
        }
        return shown.toString();
    }

    @Test
    public void drawerListsEightEntriesWithCountsThatFollowTheDatabase() {
        ActivityMain main = Launch.main();
        assertEquals("All Jokes 12;Random Jokes 12;Favorites 0;Categories 4;Contact Us;Rate Us;About Us;More Apps;", counts(main));

        DatabaseHelper db = new DatabaseHelper(main);
        // Marks joke 3 a favourite straight in the database; the test expects Favorites to read 1
        // only after the drawer has been opened.
        Detail joke = db.getDetail(3);
        joke.setFavourite(Detail.FAVOURITE_ACTIVE);
        db.setFavourite(joke);
        assertTrue(Launch.openDrawer(main).isDrawerOpen(GravityCompat.START));
        assertEquals("All Jokes 12;Random Jokes 12;Favorites 1;Categories 4;Contact Us;Rate Us;About Us;More Apps;", counts(main));
    }

    @Test
    public void chosenEntryReplacesTheScreenAndIsRemembered() {
        ActivityMain main = Launch.main();
        // The first screen after the splash is FragmentDescription; drawer entry 3 is Categories.
        assertTrue(Launch.screen(main) instanceof FragmentDescription);
        Launch.drawer(main, 3);
        assertTrue(Launch.screen(main) instanceof FragmentCategoryList);
        assertEquals("Categories", main.getSupportActionBar().getTitle().toString());

        Launch.openDrawer(main);
        // The checked position is still 3 when the drawer reopens, so the choice was kept in the
        // list.
        assertEquals(3, ((ListView) main.findViewById(R.id.list_slidermenu)).getCheckedItemPosition());
    }

    @Test
    public void backClosesTheApp() {
        ActivityMain main = Launch.main();
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void everyScreenSurvivesARotation() {
        ActivityController<ActivityMain> main = Robolectric.buildActivity(ActivityMain.class, Launch.next(Launch.splash())).setup();
        Launch.click(main.get(), R.id.btnFavourite);
        for (int entry : new int[]{0, 1, 2, 3, 4, 6, 8}) {
            // The value 8 takes the other branch and opens category 1 through
            // ReadingTest.openCategory instead of a drawer entry.
            if (entry == 8) {
                ReadingTest.openCategory(main.get(), 1);
            } else {
                Launch.drawer(main.get(), entry);
            }
            main.recreate();
            ShadowLooper.idleMainLooper();
            // Whichever screen was open, the test expects FragmentDescription showing " of 12"
            // after each recreate.
            assertTrue(Launch.screen(main.get()) instanceof FragmentDescription);
            assertEquals(" of 12", Launch.text(main.get(), R.id.tvTotalPosition));
        }
    }

    @Test
    public void aDestroyedMainScreenLoadsNoMoreInterstitials() {
        ActivityController<ActivityMain> main = Robolectric.buildActivity(ActivityMain.class, Launch.next(Launch.splash())).setup();
        main.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        // A zero next-task time means the main looper has nothing scheduled once the activity is
        // destroyed.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
