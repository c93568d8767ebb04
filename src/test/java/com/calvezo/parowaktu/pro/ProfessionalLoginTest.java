/*
 * Robolectric tests of the professional's login by e-mail and password and of the
 * forgotten-password flow, run against AppRun's server. Accounts are made with
 * ProAccountRun.account. A screen is reached either through the starter page and the login choice
 * (loginScreen) or by starting the activity directly (login). Results are read from the next
 * started activity, toasts, the session and JsonCache. The forgotten-password tests read the code
 * the server logged with lastOtp and enter it on the activation screen.
 */
package com.calvezo.parowaktu.pro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.calvezo.parowaktu.AppRun;
import com.calvezo.parowaktu.R;
import com.calvezo.parowaktu.stub.JobBoardServer;
import com.calvezo.parowaktu.utility.JsonCache;
import com.calvezo.parowaktu.utility.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.calvezo.parowaktu.AppRun.click;
import static com.calvezo.parowaktu.AppRun.otp;
import static com.calvezo.parowaktu.AppRun.type;
import static com.calvezo.parowaktu.AppRun.wrong;
import static com.calvezo.parowaktu.pro.ProAccountRun.PASSWORD;
import static com.calvezo.parowaktu.pro.ProAccountRun.account;
import static com.calvezo.parowaktu.pro.ProAccountRun.mail;
import static com.calvezo.parowaktu.pro.ProAccountRun.starterPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The professional's login by e-mail and password, and the forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class ProfessionalLoginTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Follows the path a user takes: starter page, its login link, the choice screen, then the
     * professional button.
     */
    private static Activity loginScreen() {
        Activity starter = starterPage();
        click(starter, R.id.labelLogin);
        Activity choice = AppRun.next(starter);
        click(choice, R.id.loginProfessional);
        return AppRun.next(choice);
    }

    /**
     * Returns straight after the click without waiting, so callers wait for the toast or follow
     * the next activity themselves.
     */
    private Activity login(String user, String password) {
        Activity login = AppRun.start(new Intent(app, ProfessionalLoginMethodActivity.class));
        type(login, R.id.inputUsername, user);
        type(login, R.id.inputPassword, password);
        click(login, R.id.loginNow);
        return login;
    }

    /**
     * Polls, since the toast appears only after the server has answered.
     */
    private static void waitForToast(String text) {
        AppRun.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loginByEmailGoesHomeWithTheProfileCached() {
        String mail = mail("login");
        account(mail, "Ani Wijaya");
        Activity login = loginScreen();
        type(login, R.id.inputUsername, mail);
        type(login, R.id.inputPassword, PASSWORD);
        click(login, R.id.loginNow);
        assertEquals(ProfessionalMainMenuActivity.class, AppRun.next(login).getClass());
        // After the login the profile is fetched and cached, so the cache holds the name given at
        // account creation.
        assertEquals("Ani Wijaya", JsonCache.getProfessionalProfile(app).getFullname());
        assertEquals(mail, JsonCache.getProfessionalProfile(app).getEmail());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        String mail = mail("wrong");
        account(mail, "Ani Wijaya");
        Activity login = login(mail, "not" + PASSWORD);
        // A refused login shows the generic message joined by " : " to the server's own message.
        waitForToast(app.getString(R.string.label_something_went_wrong) + " : Invalid username or password");
        // A failed login must start no activity, leave the session logged out and cache no
        // profile.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(SessionManager.isLogin(app));
        assertNull(JsonCache.getProfessionalProfile(app));
    }

    /** Login and forgotten password: an input too short or not an e-mail shows its hint and sends nothing. */
    @Test
    public void shortInputShowsItsHintAndSendsNothing() {
        // Each row gives the screen, the e-mail, the password and the hint expected to show. The
        // rows hold a short e-mail, a seven-character password, an address without a dot in its
        // domain, and a short password again.
        Object[][] cases = {
                {ProfessionalLoginMethodActivity.class, "a@b.co", PASSWORD, R.id.hintUsername},
                {ProfessionalLoginMethodActivity.class, "ani@mail.test", "secret1", R.id.hintPassword},
                {ProfessionalForgotPasswordActivity.class, "ani@mail", PASSWORD, R.id.hintUsername},
                {ProfessionalForgotPasswordActivity.class, "ani@mail.test", "secret1", R.id.hintPassword},
        };
        for (Object[] c : cases) {
            Activity a = AppRun.start(new Intent(app, (Class<?>) c[0]));
            type(a, R.id.inputUsername, (String) c[1]);
            type(a, R.id.inputPassword, (String) c[2]);
            click(a, R.id.loginNow);
            String what = c[0] + " " + c[1] + "/" + c[2];
            assertEquals(what, View.VISIBLE, a.findViewById((Integer) c[3]).getVisibility());
            // No dialog means no loading dialog was opened, so no request was started.
            assertNull(what, ShadowDialog.getLatestDialog());
            assertNull(what, shadowOf(a).getNextStartedActivity());
        }
        // The last row has a short password, so the latest toast must be the password-minimum
        // warning.
        assertEquals(app.getString(R.string.label_warn_password_minimum), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgotPasswordSetsTheNewPasswordAfterTheCode() {
        JobBoardServer server = AppRun.server();
        String mail = mail("forgot");
        account(mail, "Ani Wijaya");
        Activity login = loginScreen();
        click(login, R.id.forgotPassword);
        Activity forgot = AppRun.next(login);
        type(forgot, R.id.inputUsername, mail);
        type(forgot, R.id.inputPassword, "newsecret99");
        click(forgot, R.id.loginNow);
        Activity activation = AppRun.next(forgot);
        // Enters the code the server last sent to this address.
        otp(activation, server.lastOtp(mail));
        assertEquals(ProfessionalMainMenuActivity.class, AppRun.next(activation).getClass());

        // After the change the old password must be refused and the new one accepted.
        Activity old = login(mail, PASSWORD);
        waitForToast(app.getString(R.string.label_something_went_wrong) + " : Invalid username or password");
        assertNull(shadowOf(old).getNextStartedActivity());
        assertEquals(ProfessionalMainMenuActivity.class, AppRun.next(login(mail, "newsecret99")).getClass());
    }

    @Test
    public void forgotPasswordRefusesAWrongCodeAndResendLogsANewOne() {
        JobBoardServer server = AppRun.server();
        String mail = mail("forgot");
        account(mail, "Ani Wijaya");
        Activity forgot = AppRun.start(new Intent(app, ProfessionalForgotPasswordActivity.class));
        type(forgot, R.id.inputUsername, mail);
        type(forgot, R.id.inputPassword, "newsecret99");
        click(forgot, R.id.loginNow);
        Activity activation = AppRun.next(forgot);
        String first = server.lastOtp(mail);
        // Enters a code that differs from the one that was sent.
        otp(activation, wrong(first));
        // The screen must show its failure view and stay on the activation screen.
        AppRun.waitFor(() -> activation.findViewById(R.id.otpFailed).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.label_verify_forgot_password_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activation).getNextStartedActivity());

        // The log size before the resend; the next entry is the new code.
        int sent = server.otpLog().size();
        click(activation, R.id.resendOTP);
        AppRun.waitFor(() -> server.otpLog().size() > sent);
        // Each log entry reads "OTP", the address and the code, and the one just added must hold
        // the latest code.
        assertEquals("OTP " + mail + " " + server.lastOtp(mail), server.otpLog().get(sent));
        waitForToast(app.getString(R.string.label_resend_otp_success));
        // The resent code completes the reset and leads home.
        otp(activation, server.lastOtp(mail));
        assertEquals(ProfessionalMainMenuActivity.class, AppRun.next(activation).getClass());
    }
}
