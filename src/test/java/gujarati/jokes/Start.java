package gujarati.jokes;

import android.widget.ListView;
import android.widget.TextView;

import gujarati.jokes.sliding.NavDrawerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric: ActivitySplash as the launcher opens it, its timer opens
 * ActivityMain, and what the main screen shows is printed. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        ActivityMain main = Launch.main();

        System.out.println("Title: " + main.getSupportActionBar().getTitle());
        ListView drawer = (ListView) main.findViewById(R.id.list_slidermenu);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            NavDrawerItem item = (NavDrawerItem) drawer.getAdapter().getItem(i);
            System.out.println("Drawer: " + item.getTitle() + (item.getCounterVisibility() ? " (" + item.getCount() + ")" : ""));
        }
        System.out.println("Category: " + ((TextView) main.findViewById(R.id.tvCategoryTitle)).getText());
        System.out.println("Joke: " + ((TextView) main.findViewById(R.id.tvDescription)).getText());
        System.out.println(((TextView) main.findViewById(R.id.tvPosition)).getText() + "" + ((TextView) main.findViewById(R.id.tvTotalPosition)).getText());
    }
}
