/*
 * Drives the professional sign-up screens end to end under Robolectric, for e-mail, phone,
 * Facebook and Google. Each test reaches a screen either through the starter page or by starting
 * it directly with a "nextType" extra. It then types, clicks or answers the sign-in result, and
 * follows the chain of started activities with AppRun.next. Codes are read back from the
 * JobBoardServer stub's OTP log rather than guessed, so the stub must be obtained from
 * AppRun.server() before the form is submitted. Outcomes are checked on the next screen's class,
 * on toasts and dialogs, and on SessionManager, JsonCache and shared preferences.
 */
package com.calvezo.parowaktu.pro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calvezo.parowaktu.AppRun;
import com.calvezo.parowaktu.FacebookLoginActivity;
import com.calvezo.parowaktu.GmailLoginActivity;
import com.calvezo.parowaktu.R;
import com.calvezo.parowaktu.stub.JobBoardServer;
import com.calvezo.parowaktu.utility.Constanta;
import com.calvezo.parowaktu.utility.JsonCache;
import com.calvezo.parowaktu.utility.SessionManager;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.calvezo.parowaktu.AppRun.answer;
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
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The professional's sign-up by e-mail, phone, Facebook and Google. */
@RunWith(RobolectricTestRunner.class)
public class ProfessionalSignUpTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Opens the starter page and clicks the professional button. It returns whatever AppRun.next
     * reports as started from there, which the sign-up tests use as the registration-method
     * chooser.
     */
    private static Activity registrationMethods() {
        Activity starter = starterPage();
        click(starter, R.id.registerProfessional);
        return AppRun.next(starter);
    }

    /**
     * Starts a login screen directly, skipping the chooser. nextType selects register or login
     * handling, for example FacebookLoginActivity.TYPE_PROFESSIONAL_REGISTER.
     */
    private Activity screen(Class<?> cls, String nextType) {
        return AppRun.start(new Intent(app, cls).putExtra("nextType", nextType));
    }

    @Test
    public void signUpByEmailVerifiesTheLoggedCodeAndGoesOnToCreateProfile() {
        // The server handle is kept so that the code logged for this address can be read after the
        // form is sent.
        JobBoardServer server = AppRun.server();
        Activity method = registrationMethods();
        click(method, R.id.registerEmail);
        Activity form = AppRun.next(method);
        // mail("email") is used so the address is not one that an earlier test has already
        // registered.
        String mail = mail("email");
        type(form, R.id.inputEmail, mail);
        type(form, R.id.inputPassword, PASSWORD);
        click(form, R.id.nextStep);
        Activity activation = AppRun.next(form);
        // Entering the code the stub logged for this exact address proves that the activation
        // screen checks what the server issued.
        otp(activation, server.lastOtp(mail));
        assertEquals(ProfessionalCreateProfileActivity.class, AppRun.next(activation).getClass());
        // Reaching the profile screen is not enough on its own, so the session must also be logged
        // in at this point.
        assertTrue(SessionManager.isLogin(app));
    }

    @Test
    public void signUpByPhoneVerifiesTheLoggedCodeAndGoesOnToCreateProfile() {
        JobBoardServer server = AppRun.server();
        Activity method = registrationMethods();
        click(method, R.id.registerPhone);
        Activity form = AppRun.next(method);
        // The number is unique per run because of the nanosecond suffix. For example, 123456789012
        // % 1000000000 = 456789012 gives "08456789012". Leading zeros of the remainder vanish, so
        // the number can be shorter than eleven characters.
        String phone = "08" + System.nanoTime() % 1000000000L;
        type(form, R.id.inputPhone, phone);
        type(form, R.id.inputPassword, PASSWORD);
        click(form, R.id.nextStep);
        Activity activation = AppRun.next(form);
        otp(activation, server.lastOtp(phone));
        assertEquals(ProfessionalCreateProfileActivity.class, AppRun.next(activation).getClass());
    }

    @Test
    public void signUpFormsEnableNextOnlyForValidInput() {
        Activity phone = AppRun.start(new Intent(app, ProfessionalRegisterPhoneActivity.class));
        View next = phone.findViewById(R.id.nextStep);
        // Each row holds phone, password and expected state. The rows sit on either side of the
        // limits: a six-character phone fails, a seven-character password fails, and seven plus
        // eight passes.
        String[][] phoneCases = {{"081234", "12345678", "no"}, {"0812345", "1234567", "no"}, {"0812345", "12345678", "yes"}};
        for (String[] c : phoneCases) {
            type(phone, R.id.inputPhone, c[0]);
            type(phone, R.id.inputPassword, c[1]);
            // The message names the failing pair. The same Next view is checked after every pair,
            // so it must toggle both ways as the text changes.
            assertEquals(c[0] + "/" + c[1], c[2].equals("yes"), next.isEnabled());
        }
        Activity email = AppRun.start(new Intent(app, ProfessionalRegisterEmailActivity.class));
        next = email.findViewById(R.id.nextStep);
        // A domain without a dot ("ani@mail") is refused, as is a seven-character password.
        String[][] emailCases = {{"ani@mail", "12345678", "no"}, {"ani@mail.test", "1234567", "no"}, {"ani@mail.test", "12345678", "yes"}};
        for (String[] c : emailCases) {
            type(email, R.id.inputEmail, c[0]);
            type(email, R.id.inputPassword, c[1]);
            assertEquals(c[0] + "/" + c[1], c[2].equals("yes"), next.isEnabled());
        }
    }

    @Test
    public void wrongCodeIsRefusedAndResendLogsANewOne() {
        JobBoardServer server = AppRun.server();
        Activity form = AppRun.start(new Intent(app, ProfessionalRegisterEmailActivity.class));
        String mail = mail("resend");
        type(form, R.id.inputEmail, mail);
        type(form, R.id.inputPassword, PASSWORD);
        click(form, R.id.nextStep);
        Activity activation = AppRun.next(form);
        // The first code issued is captured so that a wrong one can be built from it.
        String first = server.lastOtp(mail);

        otp(activation, wrong(first));
        // The failure shows asynchronously, so the test waits for the otpFailed view before
        // checking the toast, the absence of navigation and the logged-out session.
        AppRun.waitFor(() -> activation.findViewById(R.id.otpFailed).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.label_verify_register_otp_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activation).getNextStartedActivity());
        assertFalse(SessionManager.isLogin(app));

        // The log size is captured before the click. This lets the wait detect the new entry, and
        // that entry sits at index sent.
        int sent = server.otpLog().size();
        click(activation, R.id.resendOTP);
        AppRun.waitFor(() -> server.otpLog().size() > sent);
        // The log entry has the form "OTP <address> <code>", and it must match the newest code for
        // this address.
        assertEquals("OTP " + mail + " " + server.lastOtp(mail), server.otpLog().get(sent));
        AppRun.waitFor(() -> app.getString(R.string.label_resend_otp_success).equals(ShadowToast.getTextOfLatestToast()));
        // The resent code, not the first one, now completes activation.
        otp(activation, server.lastOtp(mail));
        assertEquals(ProfessionalCreateProfileActivity.class, AppRun.next(activation).getClass());
    }

    @Test
    public void signUpWithFacebookOfANewEmailGoesOnToCreateProfile() {
        // Any earlier Facebook session is cleared so that the screen has to go through the sign-in
        // result answered below.
        LoginManager.getInstance().logOut();
        Activity method = registrationMethods();
        click(method, R.id.registerFacebook);
        Activity fb = AppRun.next(method);
        String mail = mail("fb");
        answer(fb, LoginManager.ACTION_SIGN_IN, Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_EMAIL, mail));
        assertEquals(ProfessionalCreateProfileActivity.class, AppRun.next(fb).getClass());
        // The Facebook e-mail must also be stored under KEY_EMAIL in the app's shared preferences.
        assertEquals(mail, app.getSharedPreferences(Constanta.KEY_SHARED_PREFERENCE, 0).getString(Constanta.KEY_EMAIL, null));
    }

    /** Facebook's sign-up and login and Google's login, for an account whose profile is complete. */
    @Test
    public void socialSignInOfACompleteProfileGoesHomeWithItCached() {
        // Each row holds a login screen class and the nextType it is started with.
        Object[][] cases = {
                {FacebookLoginActivity.class, FacebookLoginActivity.TYPE_PROFESSIONAL_REGISTER},
                {FacebookLoginActivity.class, FacebookLoginActivity.TYPE_PROFESSIONAL_LOGIN},
                {GmailLoginActivity.class, GmailLoginActivity.TYPE_PROFESSIONAL_LOGIN},
        };
        for (Object[] c : cases) {
            String mail = mail("social");
            // c[1] is both the nextType and the suffix of the seeded full name, so each pass
            // expects a different name.
            account(mail, "Sari " + c[1]);
            LoginManager.getInstance().logOut();
            // Logging out and clearing the cache on each pass means that the profile checked below
            // can only have come from this pass's sign-in.
            JsonCache.clearJsonCache(app);
            Activity a = screen((Class<?>) c[0], (String) c[1]);
            boolean fb = c[0] == FacebookLoginActivity.class;
            // The request code and the e-mail extra key depend on the provider.
            answer(a, fb ? LoginManager.ACTION_SIGN_IN : GoogleSignIn.ACTION_SIGN_IN, Activity.RESULT_OK,
                    new Intent().putExtra(fb ? LoginManager.EXTRA_EMAIL : GoogleSignIn.EXTRA_EMAIL, mail));
            assertEquals(ProfessionalMainMenuActivity.class, AppRun.next(a).getClass());
            assertEquals("Sari " + c[1], JsonCache.getProfessionalProfile(app).getFullname());
            assertEquals(mail, JsonCache.getProfessionalProfile(app).getEmail());
        }
    }

    @Test
    public void cancelledSignInsShowTheFailureAndGoogleSignUpOfANewEmailCreatesProfile() {
        AppRun.server();
        LoginManager.getInstance().logOut();
        Activity fb = screen(FacebookLoginActivity.class, FacebookLoginActivity.TYPE_PROFESSIONAL_REGISTER);
        answer(fb, LoginManager.ACTION_SIGN_IN, Activity.RESULT_CANCELED, null);
        // A cancelled Facebook result only toasts and stays on the screen.
        assertEquals("Cancel login using Facebook", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(fb).getNextStartedActivity());

        Activity google = screen(GmailLoginActivity.class, GmailLoginActivity.TYPE_PROFESSIONAL_REGISTER);
        answer(google, GoogleSignIn.ACTION_SIGN_IN, Activity.RESULT_CANCELED, null);
        Dialog failure = ShadowDialog.getLatestDialog();
        // For Google, the failure appears in a dialog instead. Its message is the label, a newline
        // and the cancel status code in brackets.
        assertEquals(app.getString(R.string.label_gmail_register_failed) + "\n[" + GoogleSignIn.SIGN_IN_CANCELLED + "]",
                ((TextView) failure.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(google).getNextStartedActivity());
        assertFalse(SessionManager.isLogin(app));

        google = screen(GmailLoginActivity.class, GmailLoginActivity.TYPE_PROFESSIONAL_REGISTER);
        answer(google, GoogleSignIn.ACTION_SIGN_IN, Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_EMAIL, mail("google")));
        assertEquals(ProfessionalCreateProfileActivity.class, AppRun.next(google).getClass());
        // A new Google account signs up and leaves a non-empty token in the session.
        assertNotEquals("", SessionManager.getTokenValue(app));
    }

    /** A Google account signed in earlier: no picker, and one sign-up however often the screen starts. */
    @Test
    public void googleSignInOfAnEarlierAccountAsksNoPickerAndSignsUpOnce() {
        AppRun.server();
        Activity google = screen(GmailLoginActivity.class, GmailLoginActivity.TYPE_PROFESSIONAL_REGISTER);
        answer(google, GoogleSignIn.ACTION_SIGN_IN, Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_EMAIL, mail("again")));
        assertEquals(ProfessionalCreateProfileActivity.class, AppRun.next(google).getClass());

        // A second screen for the same register type is built and set up. It is then put through a
        // full pause, stop, restart and resume cycle to check that resuming does not start another
        // sign-up.
        ActivityController<GmailLoginActivity> again = Robolectric.buildActivity(GmailLoginActivity.class, new Intent(app, GmailLoginActivity.class)
                .putExtra("nextType", GmailLoginActivity.TYPE_PROFESSIONAL_REGISTER)).setup();
        again.pause().stop().restart().start().resume();
        // Pending work is let finish before the started intents are read.
        AppRun.settle();
        java.util.List<String> started = new java.util.ArrayList<>();
        // Every intent the second screen started is drained. An explicit one is recorded by class
        // name and an implicit one by action, so a picker request would show up in the list.
        for (Intent i; (i = shadowOf(again.get()).getNextStartedActivity()) != null; ) {
            started.add(i.getComponent() == null ? i.getAction() : i.getComponent().getClassName());
        }
        // Exactly one start to profile creation proves that no picker appeared and that the
        // restart cycle added no second sign-up.
        assertEquals(java.util.Collections.singletonList(ProfessionalCreateProfileActivity.class.getName()), started);
    }
}
