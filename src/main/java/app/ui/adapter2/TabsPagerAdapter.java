/*
 * Each addFragment call appends one page to the inherited fragments and its title to the inherited
 * titles, so a caller never adds a page without its title.
 */
package app.ui.adapter2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.cases.ui.CaseTabAdapter;

/**
 * The employees' portal's name for the tab pager: CaseTabAdapter, whose fragment and title are
 * added together. The one-argument constructor keeps the mode that calls setUserVisibleHint, which
 * the tabs wait for before they load.
 */
public class TabsPagerAdapter extends CaseTabAdapter {

    public TabsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }
}
