package app.ui.navigation;

import com.google.android.material.navigation.NavigationView;

import hjc.it.mizan.Hr.activity.MainActivity;

/**
 * Keeps the activity it was built with in a final field.
 */
public class NavigationItemListener implements NavigationView.b_2 {
    public final MainActivity activity;


    public NavigationItemListener(MainActivity activity) {
        this.activity = activity;
    }


}
