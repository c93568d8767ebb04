/*
 * Builds the professional home's tab fragments on demand: getItem creates a new fragment for each
 * position from 0 to 3, and the page count is whatever tab count the caller passes to the
 * constructor.
 */
package com.calvezo.parowaktu.pro;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * The four tabs of the professional home, in the order of Constanta.SELECTED_TAB_MENU: swipe,
 * matching, chat, profile.
 */
public class ProfessionalFragmentPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Set once and returned by getCount; nothing compares it with the four positions getItem
     * handles.
     */
    int mNumOfTabs;

    public ProfessionalFragmentPagerAdapter(FragmentManager fm, int numOfTabs) {
        super(fm);
        this.mNumOfTabs = numOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new FragmentSwipeJob();
            case 1:
                return new FragmentMatching();
            case 2:
                return new FragmentChat();
            case 3:
                return new FragmentProfile();
            default:
                // Positions past 3 get null, so every page has a fragment only while the count
                // given to the constructor is at most 4.
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
