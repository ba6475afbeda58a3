package app.cases.ui;

import androidx.fragment.app.Fragment;

import b.k.a.k;
import b.k.a.r;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab pager backed by two parallel lists. Add a fragment and its title together so both share an
 * index.
 */
public class CaseTabAdapter extends r {

    public final List<Fragment> fragments = new ArrayList<>();
    public final List<String> titles = new ArrayList<>();
    public CaseTabAdapter(k fm) {
        super(fm);
    }

    @Override
    public int a() {
        return fragments.size();
    }

    @Override
    public CharSequence a(int position) {
        // Titles are indexed by position, but the count comes from fragments. A missing title
        // throws IndexOutOfBoundsException.
        return titles.get(position);
    }

    @Override
    public Fragment b(int position) {
        return fragments.get(position);
    }


}
