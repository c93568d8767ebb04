/*
 * Supplies the company screen's tab fragments to a ViewPager by position, with the page count set
 * by whoever constructs the adapter.
 */
package com.calvezo.parowaktu.company;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class CompanyFragmentPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * getItem only knows positions 0 to 3, so a count above 4 makes it return null for the extra
     * pages.
     */
    int mNumOfTabs;

    public CompanyFragmentPagerAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new FragmentCompanySwipeJob();
            case 1:
                return new FragmentCompanyMatching();
            case 2:
                return new FragmentCompanyChat();
            case 3:
                return new FragmentCompanyProfile();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
