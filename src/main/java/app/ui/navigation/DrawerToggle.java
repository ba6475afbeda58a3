package app.ui.navigation;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import b.b.k.c_2;

import hjc.it.mizan.Hr.activity.MainActivity;

public class DrawerToggle extends c_2 {

    public DrawerToggle(MainActivity mainActivity, Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openRes, int closeRes) {
        super(activity, drawerLayout, toolbar, openRes, closeRes);
    }

    /**
     * Paired with b(View): this one uses 1.0 and g, that one uses 0.0 and f. Change them together.
     */
    @Override
    public void a(View view) {
        a(1.0F);
        if (e) {
            a.a(g);
        }
    }

    @Override
    public void b(View view) {
        a(0.0F);
        if (e){
            a.a(f);
        }
    }


}
