/*
 * Robolectric tests of the app's start, driven through AppRun. The first launch passes the splash
 * and the tutorial to the starter page, whose choices open the registration or login screens. A
 * saved session makes the splash open the matching screen, and a splash that is left early opens
 * nothing. Tests that shorten the shared static Constanta.SPLASH_DELAY restore it in a finally
 * block.
 */
package com.calvezo.parowaktu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.calvezo.parowaktu.company.CompanyCreateProfileActivity;
import com.calvezo.parowaktu.company.CompanyLoginMethodActivity;
import com.calvezo.parowaktu.company.CompanyMainMenuActivity;
import com.calvezo.parowaktu.company.CompanyRegistrationMethodActivity;
import com.calvezo.parowaktu.pro.ProfessionalCreateProfileActivity;
import com.calvezo.parowaktu.pro.ProfessionalLoginMethodActivity;
import com.calvezo.parowaktu.pro.ProfessionalMainMenuActivity;
import com.calvezo.parowaktu.pro.ProfessionalRegistrationMethodActivity;
import com.calvezo.parowaktu.utility.Constanta;
import com.calvezo.parowaktu.utility.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The first start and the starter page's choices. */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

    /**
     * Clicks the view and returns the class of the screen it starts. AppRun.next waits for the
     * start to be recorded, so a view that opens nothing fails after 15 s.
     */
    private static Class<?> opened(Activity from, int clicked) {
        from.findViewById(clicked).performClick();
        return AppRun.next(from).getClass();
    }

    @Test
    public void firstStartShowsTutorialThenStarterPageAndItsChoices() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Activity splash = AppRun.launch();
        // The version label must show the versionName that the package manager reports.
        assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName,
                ((TextView) splash.findViewById(R.id.verApp)).getText().toString());
        Activity tutor = AppRun.next(splash);
        assertEquals(TutorPage1Activity.class, tutor.getClass());
        tutor.findViewById(R.id.nextButton).performClick();
        Activity starter = AppRun.next(tutor);
        assertEquals(StarterPageActivity.class, starter.getClass());

        // The starter page stays the same activity, so each click's start is read from its shadow
        // in turn.
        assertEquals(ProfessionalRegistrationMethodActivity.class, opened(starter, R.id.registerProfessional));
        assertEquals(CompanyRegistrationMethodActivity.class, opened(starter, R.id.registerCompany));
        starter.findViewById(R.id.labelLogin).performClick();
        Activity login = AppRun.next(starter);
        assertEquals(LoginStarterPageActivity.class, login.getClass());
        assertEquals(ProfessionalLoginMethodActivity.class, opened(login, R.id.loginProfessional));
        assertEquals(CompanyLoginMethodActivity.class, opened(login, R.id.loginCompany));

        // A second launch skips the tutorial, and the splash's next screen is the starter page
        // itself.
        assertEquals(StarterPageActivity.class, AppRun.next(AppRun.launch()).getClass());
    }

    /** The screen the splash opens for a session: {user type or null, profile created} -> screen. */
    @Test
    public void splashOpensTheScreenOfTheSession() {
        Context app = RuntimeEnvironment.getApplication();
        Object[][] cases = {
                {Constanta.USER_TYPE_PROFESSIONAL, false, ProfessionalCreateProfileActivity.class},
                {Constanta.USER_TYPE_PROFESSIONAL, true, ProfessionalMainMenuActivity.class},
                {Constanta.USER_TYPE_COMPANY, false, CompanyCreateProfileActivity.class},
                {Constanta.USER_TYPE_COMPANY, true, CompanyMainMenuActivity.class},
                {null, true, LoginStarterPageActivity.class},
        };
        // The delay is cut to 50 so each of the five cases waits only briefly, and it is restored
        // in finally for later tests.
        long delay = Constanta.SPLASH_DELAY;
        Constanta.SPLASH_DELAY = 50;
        try {
            for (Object[] c : cases) {
                // Each case starts from an empty session, so the login or profile flag of the
                // previous case cannot change which screen opens.
                SessionManager.clearSessionManager(app);
                if (c[0] != null) SessionManager.setLogin(app, (String) c[0], "a@mail.test", "", "secret123");
                if ((Boolean) c[1]) SessionManager.setCreateProfile(app);
                Activity splash = AppRun.launch();
                Intent[] started = new Intent[1];
                // Only the started Intent's class is compared, and the target screen is never
                // built.
                AppRun.waitFor(() -> (started[0] = shadowOf(splash).getNextStartedActivity()) != null);
                assertEquals(((Class<?>) c[2]).getName(), started[0].getComponent().getClassName());
            }
        } finally {
            Constanta.SPLASH_DELAY = delay;
        }
    }

    /** Back on the splash before its delay ends: no screen opens after it. */
    @Test
    public void splashLeftBeforeItsDelayOpensNothing() throws InterruptedException {
        long delay = Constanta.SPLASH_DELAY;
        Constanta.SPLASH_DELAY = 100;
        try {
            ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
            Activity splash = controller.get();
            // The splash is left and destroyed before its 100 ms delay. The one-second sleep and
            // the idle then give any pending timer the chance to fire, and the assertion shows
            // none did.
            splash.onBackPressed();
            controller.pause().stop().destroy();
            Thread.sleep(1000);
            AppRun.idle();
            assertNull(shadowOf(splash).getNextStartedActivity());
        } finally {
            Constanta.SPLASH_DELAY = delay;
        }
    }
}
