/*
 * Holds an ordered list of fragment pages for a ViewPager. Callers append pages with addFragment,
 * and the pager reads them back by position.
 */
package com.tellerex.countdownday.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of fragments; only the page on screen is resumed, which drives BaseFragment.onVisible.
 */
public class ViewPagerFragmentAdapter extends FragmentPagerAdapter {
    private final List<Fragment> mFragments = new ArrayList<>();

    public ViewPagerFragmentAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void addFragment(Fragment fragment) {
        mFragments.add(fragment);
        // Without this call the pager keeps its old page count and does not pick up the new page.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter builds each fragment's tag from this id, so every fragment instance
        // gets its own id rather than its position.
        return System.identityHashCode(mFragments.get(position));
    }
}
