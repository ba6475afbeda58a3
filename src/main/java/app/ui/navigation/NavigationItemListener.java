package app.ui.navigation;

import android.view.Menu;
import android.view.MenuItem;

import com.google.android.material.navigation.NavigationView;

import hjc.it.mizan.Hr.activity.MainActivity;

/**
 * Keeps the activity it was built with in a final field.
 */
public class NavigationItemListener implements NavigationView.OnNavigationItemSelectedListener {
    public final MainActivity activity;


    public NavigationItemListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Tags of the pages, by page number (the tiles of the home page use the same ones).
     */
    public static final String[] TAGS = {"home", "employee", "attendance", "leaves", "vacations", "salary",
            "mail", "manager", "Generalmanager", "courts"};

    /**
     * The drawer items stand in page order, so an item's position is its page number.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Menu menu = activity.navigationView.getMenu();
        for (int page = 0; page < menu.size(); page++) {
            if (menu.getItem(page) == item) {
                activity.navigateTo(page, TAGS[page]);
            }
        }
        return true;
    }


}
