package com.calvezo.parowaktu.company;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class CompanyFragmentPagerAdapter extends FragmentStatePagerAdapter {
    int mNumOfTabs;

    public CompanyFragmentPagerAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                FragmentCompanySwipeJob tab1 = new FragmentCompanySwipeJob();
                return tab1;
            case 1:
                FragmentCompanyMatching tab2 = new FragmentCompanyMatching();
                return tab2;
            case 2:
                FragmentCompanyChat tab3 = new FragmentCompanyChat();
                return tab3;
            case 3:
                FragmentCompanyProfile tab4 = new FragmentCompanyProfile();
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
