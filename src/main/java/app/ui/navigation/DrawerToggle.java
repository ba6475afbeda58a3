package app.ui.navigation;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;

import hjc.it.mizan.Hr.activity.MainActivity;

public class DrawerToggle extends ActionBarDrawerToggle {

    public DrawerToggle(MainActivity mainActivity, Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openRes, int closeRes) {
        super(activity, drawerLayout, toolbar, openRes, closeRes);
    }

    /**
     * Paired with onDrawerClosed: the superclass sets the arrow to 1.0 here and 0.0 there, with the
     * matching content description.
     */
    @Override
    public void onDrawerOpened(View view) {
        super.onDrawerOpened(view);
    }

    @Override
    public void onDrawerClosed(View view) {
        super.onDrawerClosed(view);
    }


}
