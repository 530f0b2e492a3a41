/*
 * Robolectric tests that drive ActivityMain through drawer entries, buttons and menu items, then
 * check the reading screens' position text, joke text, toasts and dialogs. Each test starts from
 * Launch.main() and reads its expected jokes and counts from a DatabaseHelper holding twelve jokes
 * in four categories. Entries 1, 2 and 3 open the random, favourites and categories screens. When
 * the random or favourites screen has nothing to show, its entry keeps the current screen and
 * shows a dialog instead.
 */
package gujarati.jokes;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;

import gujarati.jokes.database.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import static gujarati.jokes.Launch.click;
import static gujarati.jokes.Launch.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

    /**
     * Joins the two views with no separator, so "1 of 12" and "Remaining Jokes 11" are their two
     * texts read together, however the text is split between them.
     */
    private static String shown(ActivityMain main) {
        return text(main, R.id.tvPosition) + text(main, R.id.tvTotalPosition);
    }

    /**
     * Trimmed, so the screen must show the stored joke without surrounding whitespace.
     */
    private static String joke(DatabaseHelper db, int id) {
        return db.getDetail(id).getDetail().trim();
    }

    @Test
    public void allJokesStepWithinTheListAndResumeWhereThePositionSays() {
        ActivityMain main = Launch.main();
        DatabaseHelper db = new DatabaseHelper(main);
        ArrayList<Integer> ids = db.getAllDetailID();
        // The screen opens on the first id of getAllDetailID, and Next then steps through that
        // list in order.
        assertEquals("1 of 12", shown(main));
        assertEquals(joke(db, ids.get(0)), text(main, R.id.tvDescription));
        Launch.drawer(main, 0);
        assertEquals("1 of 12", shown(main));

        // Previous on the first joke does not wrap: it only toasts, as Next does on the last joke.
        click(main, R.id.btnPrevious);
        assertEquals("This is the first joke", ShadowToast.getTextOfLatestToast());
        assertEquals("1 of 12", shown(main));

        click(main, R.id.btnNext);
        assertEquals("2 of 12", shown(main));
        assertEquals(joke(db, ids.get(1)), text(main, R.id.tvDescription));

        // Reopened, the screen resumes on the joke last shown.
        Launch.drawer(main, 0);
        Launch.drawer(main, 0);
        assertEquals("2 of 12", shown(main));
        assertEquals(joke(db, ids.get(1)), text(main, R.id.tvDescription));

        // i runs from 2 to 11, giving ten presses that take the position from 2 to 12.
        for (int i = 2; i < 12; i++) {
            click(main, R.id.btnNext);
        }
        assertEquals("12 of 12", shown(main));
        click(main, R.id.btnNext);
        assertEquals("This is the last joke", ShadowToast.getTextOfLatestToast());
        assertEquals("12 of 12", shown(main));
    }

    @Test
    public void randomShowsEachJokeOnceThenTheDrawerOffersAReset() {
        ActivityMain main = Launch.main();
        DatabaseHelper db = new DatabaseHelper(main);
        Launch.drawer(main, 1);
        assertTrue(Launch.screen(main) instanceof FragmentRandomDescription);
        // One joke is shown on opening, so 11 of the twelve remain unseen.
        assertEquals("Remaining Jokes 11", shown(main));
        Set<String> seen = new HashSet<String>();
        seen.add(text(main, R.id.tvDescription));
        // seen.add returns false for a repeat. left runs from 10 down to 0, so these eleven
        // presses plus the first joke show all twelve exactly once.
        for (int left = 10; left >= 0; left--) {
            click(main, R.id.btnNext);
            assertEquals("Remaining Jokes " + left, shown(main));
            assertTrue(seen.add(text(main, R.id.tvDescription)));
        }
        // The unseen count lives in the database, which now reports none left.
        assertEquals(0, db.getRandomCount());
        click(main, R.id.btnNext);
        assertEquals("This is the last joke", ShadowToast.getTextOfLatestToast());

        // Going to entry 0 first makes entry 1 a fresh choice. With nothing unseen, that choice
        // keeps FragmentDescription and shows the msg_no_shayari dialog.
        Launch.drawer(main, 0);
        Launch.drawer(main, 1);
        assertTrue(Launch.screen(main) instanceof FragmentDescription);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(main.getString(R.string.msg_no_shayari), shadowOf(dialog).getMessage().toString());
        // Confirming marks all twelve jokes unseen again. The looper is idled so that work the
        // click posted has run before the count is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(12, db.getRandomCount());
        Launch.drawer(main, 1);
        assertEquals("Remaining Jokes 11", shown(main));
    }

    @Test
    public void theHeartKeepsFavouritesThatTheirScreenBrowses() {
        ActivityMain main = Launch.main();
        // Kept to check that the favourites screen starts on this first favourite.
        String first = text(main, R.id.tvDescription);
        click(main, R.id.btnFavourite);
        assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast());
        assertTrue(main.findViewById(R.id.btnFavourite).isSelected());
        click(main, R.id.btnNext);
        click(main, R.id.btnFavourite);

        Launch.drawer(main, 2);
        assertTrue(Launch.screen(main) instanceof FragmentFavoriteDescription);
        assertEquals("1 of 2", shown(main));
        assertEquals(first, text(main, R.id.tvDescription));
        Launch.drawer(main, 2);
        assertEquals("1 of 2", shown(main));
        // On the favourites screen the heart removes the shown joke, so the stored count falls
        // from 2 to 1.
        click(main, R.id.btnFavourite);
        assertEquals("Removed from favorites", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new DatabaseHelper(main).getFavouriteCount());
    }

    @Test
    public void withNoFavouritesTheMessageShowsAndTheScreenStays() {
        ActivityMain main = Launch.main();
        Launch.drawer(main, 2);
        assertTrue(Launch.screen(main) instanceof FragmentDescription);
        assertEquals(main.getString(R.string.msg_no_favourite),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aCategoryBrowsesItsOwnJokesWithItsOwnPosition() {
        ActivityMain main = Launch.main();
        Launch.drawer(main, 3);
        // The categories screen's root view is a ListView whose items print as a name and a joke
        // count.
        ListView list = (ListView) Launch.screen(main).getView();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.append(list.getAdapter().getItem(i)).append(';');
        }
        // The counts 3, 3, 2 and 4 add up to the twelve jokes, listed in the adapter's order.
        assertEquals("ડૉક્ટર (3);પતિ-પત્ની (3);મિત્રો (2);શાળા (4);", rows.toString());

        openCategory(main, 2);
        assertTrue(Launch.screen(main) instanceof FragmentCategoryDescription);
        assertEquals("મિત્રો", text(main, R.id.tvCategoryTitle));
        assertEquals("1 of 2", shown(main));
        click(main, R.id.btnNext);
        assertEquals("2 of 2", shown(main));
        assertEquals("મિત્રો", text(main, R.id.tvCategoryTitle));
        // A category ends at its own last joke, 2 of 2, not at the twelfth joke overall.
        click(main, R.id.btnNext);
        assertEquals("This is the last joke", ShadowToast.getTextOfLatestToast());

        // Each category keeps its own position: this one opens at 1 of 4, while the earlier one
        // still shows 2 of 2.
        openCategory(main, 3);
        assertEquals("શાળા", text(main, R.id.tvCategoryTitle));
        assertEquals("1 of 4", shown(main));
        openCategory(main, 2);
        assertEquals("2 of 2", shown(main));
        openCategory(main, 3);
        assertEquals("1 of 4", shown(main));
    }

    /**
     * Reopens the categories list each time and clicks the row at index, with an id equal to
     * index. It then idles the main looper so the click's posted work has run.
     */
    static void openCategory(ActivityMain main, int index) {
        Launch.drawer(main, 3);
        ((ListView) Launch.screen(main).getView()).performItemClick(null, index, index);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void textSettingsApplyAtOnceAndOnTheNextScreen() {
        ActivityMain main = Launch.main();
        // One size step up, right alignment, double spacing and bold, each applied to the open
        // screen at once.
        Launch.menu(main, R.id.menu_increment);
        Launch.menu(main, R.id.menu_right);
        Launch.menu(main, R.id.menu_double);
        Launch.menu(main, R.id.menu_bold);
        TextView detail = (TextView) main.findViewById(R.id.tvDescription);
        // A later decrement brings 38 down to 35, so one step is 3 units of getTextSize and the
        // starting size is 35.
        assertEquals(38f, detail.getTextSize(), 0.01f);
        assertEquals(Gravity.RIGHT, detail.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(2f, detail.getLineSpacingMultiplier(), 0.01f);
        assertEquals(Typeface.BOLD, detail.getTypeface().getStyle());

        Launch.drawer(main, 1);
        // The random screen has its own tvDescription, so it is looked up again, and it must start
        // with the stored settings.
        detail = (TextView) main.findViewById(R.id.tvDescription);
        assertEquals(38f, detail.getTextSize(), 0.01f);
        assertEquals(Gravity.RIGHT, detail.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(2f, detail.getLineSpacingMultiplier(), 0.01f);
        assertEquals(Typeface.BOLD, detail.getTypeface().getStyle());

        Launch.menu(main, R.id.menu_decrement);
        Launch.menu(main, R.id.menu_normal);
        assertEquals(35f, detail.getTextSize(), 0.01f);
        assertFalse(detail.getTypeface().isBold());
    }
}
