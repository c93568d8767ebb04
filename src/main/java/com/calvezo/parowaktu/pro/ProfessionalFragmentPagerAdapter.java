package com.calvezo.parowaktu.pro;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * The four tabs of the professional home, in the order of Constanta.SELECTED_TAB_MENU: swipe,
 * matching, chat, profile.
 */
public class ProfessionalFragmentPagerAdapter extends FragmentStatePagerAdapter {
    int mNumOfTabs;

    public ProfessionalFragmentPagerAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                FragmentSwipeJob tab1 = new FragmentSwipeJob();
                return tab1;
            case 1:
                FragmentMatching tab2 = new FragmentMatching();
                return tab2;
            case 2:
                FragmentChat tab3 = new FragmentChat();
                return tab3;
            case 3:
                FragmentProfile tab4 = new FragmentProfile();
                return tab4;
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
