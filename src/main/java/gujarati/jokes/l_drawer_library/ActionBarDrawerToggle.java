package gujarati.jokes.l_drawer_library;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;

/**
 * appcompat's drawer toggle, drawing the given DrawerArrowDrawable as the action bar's home icon.
 */
public class ActionBarDrawerToggle extends android.support.v7.app.ActionBarDrawerToggle {

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, DrawerArrowDrawable drawerArrow,
                                 int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, openDrawerContentDescRes, closeDrawerContentDescRes);
        setDrawerArrowDrawable(drawerArrow);
    }
}
