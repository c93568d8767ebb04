package com.calvezo.parowaktu.company;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.calvezo.parowaktu.MyFirebaseMessagingService;
import com.calvezo.parowaktu.R;
import com.calvezo.parowaktu.utility.Constanta;
import com.calvezo.parowaktu.utility.SessionManager;

/**
 * Company home: a pager with the swipe, matching, chat and profile tabs and a tab bar below
 * it. The selected tab is kept in Constanta.SELECTED_TAB_MENU, and selecting a tab asks its
 * fragment to load its content.
 */
public class CompanyMainMenuActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private CompanyFragmentPagerAdapter adapter;
    private TextView[] tabMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_main_menu);
        // A push token that came before login is sent once a logged-in session reaches home.
        if (!SessionManager.isFCMTokenSubmitted(this)) {
            MyFirebaseMessagingService.submitFCMToken(this);
        }

        tabMenu = new TextView[]{(TextView) findViewById(R.id.tabSwipe), (TextView) findViewById(R.id.tabMatching),
                (TextView) findViewById(R.id.tabChat), (TextView) findViewById(R.id.tabProfile)};
        for (int i = 0; i < tabMenu.length; i++) {
            final int position = i;
            tabMenu[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
        }

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        adapter = new CompanyFragmentPagerAdapter(getSupportFragmentManager(), tabMenu.length);
        // All four fragments stay alive, so their static instance fields keep pointing at the
        // fragments on screen.
        viewPager.setOffscreenPageLimit(tabMenu.length - 1);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
                loadContent(position);
            }
        });

        selectTab(viewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        Constanta.SELECTED_TAB_MENU = position;
        for (int i = 0; i < tabMenu.length; i++) {
            tabMenu[i].setAlpha(i == position ? 1f : 0.5f);
        }
    }

    private void loadContent(int position) {
        switch (position) {
            case 0:
                FragmentCompanySwipeJob.fragmentCompanySwipeJob.loadContent(true);
                break;
            case 1:
                FragmentCompanyMatching.fragmentCompanyMatching.loadContent(true);
                break;
            case 2:
                FragmentCompanyChat.fragmentCompanyChat.loadContent(true);
                break;
            case 3:
                FragmentCompanyProfile.fragmentCompanyProfile.loadContent(true);
                break;
        }
    }
}
