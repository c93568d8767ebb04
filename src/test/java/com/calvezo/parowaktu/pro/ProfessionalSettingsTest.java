/*
 * Robolectric tests of the professional's settings screen and the screens it opens: change email,
 * change password, notifications, help, terms, suggestions, share and logout. The settings helper
 * logs in through ProHome, opens the profile tab and then settings, and any step that logs the
 * user out has to call it again. Login checks go directly to the api and reduce the answer to ok
 * or refused, so each credential change is proven on the backend and not only on screen. Shadow
 * records of the latest dialog, toast and started activity are used to follow confirmations,
 * errors and outgoing intents.
 */
package com.calvezo.parowaktu.pro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Switch;

import com.calvezo.parowaktu.AppRun;
import com.calvezo.parowaktu.LoginStarterPageActivity;
import com.calvezo.parowaktu.R;
import com.calvezo.parowaktu.StarterPageActivity;
import com.calvezo.parowaktu.utility.APIUtilities;
import com.calvezo.parowaktu.utility.Constanta;
import com.calvezo.parowaktu.utility.Helper;
import com.calvezo.parowaktu.utility.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.calvezo.parowaktu.pro.ProfessionalFeedTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The professional's settings. */
@RunWith(RobolectricTestRunner.class)
public class ProfessionalSettingsTest {

    private static Activity settings(ProHome h) {
        ProfessionalMainMenuActivity home = h.home();
        home.findViewById(R.id.tabProfile).performClick();
        // The profile name is waited for because the settings option is tapped only after the
        // profile tab has loaded.
        AppRun.waitFor(() -> text(home.getWindow().getDecorView(), R.id.fullName).equals("Budi Santoso"));
        home.findViewById(R.id.optionSetting).performClick();
        return AppRun.next(home);
    }

    private static String login(ProHome h, String email, String password) {
        // The call's result is null when the backend refuses the credentials, and that is mapped
        // to refused here.
        return ProHome.call(h.api.professionalLoginEmailAuth(APIUtilities.generateHeaderForAuthentication(), email, password)) == null ? "refused" : "ok";
    }

    @Test
    public void changeEmailSavesItAndLogsOut() {
        ProHome h = new ProHome();
        Activity settings = settings(h);
        assertEquals("Version " + Helper.getVersion(), text(settings.getWindow().getDecorView(), R.id.labelVersi));
        assertEquals(h.email, text(settings.getWindow().getDecorView(), R.id.resumeEmail));

        settings.findViewById(R.id.listEmail).performClick();
        Activity change = AppRun.next(settings);
        assertEquals(h.email, text(change.getWindow().getDecorView(), R.id.textOldEmail));
        ((EditText) change.findViewById(R.id.inputEmail)).setText("not-an-email");
        change.findViewById(R.id.btnEdit).performClick();
        // A value without an email form shows the new-email hint instead of sending.
        assertTrue(change.findViewById(R.id.hintNewEmail).isShown());
        // nanoTime gives a unique address, so the change cannot clash with an account that already
        // exists.
        String newEmail = "budi" + System.nanoTime() + "@mail.test";
        ((EditText) change.findViewById(R.id.inputEmail)).setText(newEmail);
        change.findViewById(R.id.btnEdit).performClick();
        // Confirms the change; the app then logs out and opens the login screen.
        AppRun.answer(true);
        Activity login = AppRun.next(change);
        assertEquals(LoginStarterPageActivity.class, login.getClass());
        assertFalse(SessionManager.isLogin(change));
        assertEquals("ok", login(h, newEmail, ProHome.PASSWORD));
        // After the change only the new address logs in, which shows the old one was replaced and
        // not just added.
        assertEquals("refused", login(h, h.email, ProHome.PASSWORD));
    }

    /** A wrong old password is refused: no new password is set and the session stays. */
    @Test
    public void changePasswordChecksTheOldPassword() {
        ProHome h = new ProHome();
        Activity settings = settings(h);
        settings.findViewById(R.id.listChangePassword).performClick();
        Activity password = AppRun.next(settings);
        AppRun.type(password, R.id.textOldPassword, "notmysecret1");
        AppRun.type(password, R.id.inputPassword, "newsecret9");
        AppRun.type(password, R.id.inputPasswordConfirm, "newsecret9");
        password.findViewById(R.id.btnEdit).performClick();
        // Lets the refused request finish so that the toast it raises can be read.
        AppRun.settle();
        assertEquals(password.getString(R.string.label_something_went_wrong) + " : Invalid username or password", ShadowToast.getTextOfLatestToast());
        // No activity was started, so the app neither logged out nor went to the login screen.
        assertNull(shadowOf(password).getNextStartedActivity());
        assertTrue(SessionManager.isLogin(password));
        assertEquals("ok", login(h, h.email, ProHome.PASSWORD));
        // The new password was never set, and the old one still works.
        assertEquals("refused", login(h, h.email, "newsecret9"));
    }

    /** Leaving the privacy page while it loads closes its loading dialog, and the request's end touches nothing. */
    @Test
    public void termsClosedWhileLoadingLeavesNoDialog() {
        // Starts the backend only, without logging anyone in, since this screen is opened
        // directly.
        AppRun.server();
        // Built without setup() so it is never made visible; resume is enough to start the request
        // and put up its dialog.
        ActivityController<SettingTermsConsActivity> terms = Robolectric.buildActivity(SettingTermsConsActivity.class).create().start().resume();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        terms.pause().stop().destroy();
        // Destroying the screen must dismiss the dialog at once, before the request ends.
        assertFalse(loading.isShowing());
        AppRun.settle();
        assertNull(ShadowToast.getTextOfLatestToast());
        // The late response must neither show a toast nor load any page into the destroyed
        // screen's WebView.
        assertNull(shadowOf((WebView) terms.get().findViewById(R.id.webViewPrivacyPolicy)).getLastLoadDataWithBaseURL());
    }

    @Test
    public void passwordNotificationsPagesSuggestionsShareAndLogout() {
        // Done before any screen opens, since the live-chat check further down expects an intent
        // for that app's package.
        AppRun.registerWhatsApp();
        ProHome h = new ProHome();
        Activity settings = settings(h);

        settings.findViewById(R.id.listChangePassword).performClick();
        Activity password = AppRun.next(settings);
        AppRun.type(password, R.id.textOldPassword, ProHome.PASSWORD);
        ((EditText) password.findViewById(R.id.inputPassword)).setText("newsecret9");
        ((EditText) password.findViewById(R.id.inputPasswordConfirm)).setText("newsecret8");
        password.findViewById(R.id.btnEdit).performClick();
        // Mismatched confirmation text shows the invalid-password hint instead of sending.
        assertEquals(password.getString(R.string.label_hint_password_invalid), text(password.getWindow().getDecorView(), R.id.hintNewPassword));
        ((EditText) password.findViewById(R.id.inputPasswordConfirm)).setText("newsecret9");
        password.findViewById(R.id.btnEdit).performClick();
        AppRun.settle();
        // The change goes through a confirmation dialog before the app logs out to the login
        // screen.
        AppRun.answer(true);
        assertEquals(LoginStarterPageActivity.class, AppRun.next(password).getClass());
        assertEquals("ok", login(h, h.email, "newsecret9"));
        assertEquals("refused", login(h, h.email, ProHome.PASSWORD));
        // Logged in again, back to the settings.
        settings = settings(h);

        settings.findViewById(R.id.listNotification).performClick();
        Activity notif = AppRun.next(settings);
        ((Switch) notif.findViewById(R.id.switchKlop)).setChecked(false);
        notif.findViewById(R.id.btnEdit).performClick();
        AppRun.waitFor(notif::isFinishing);
        // The notification flags are stored as the strings true and false; only the switch turned
        // off changes.
        assertEquals("false", h.profile().get("notif_match").getAsString());
        assertEquals("true", h.profile().get("notif_message").getAsString());

        settings.findViewById(R.id.listHelp).performClick();
        Activity help = AppRun.next(settings);
        // The help page arrives as HTML loaded through loadDataWithBaseURL, so the test polls for
        // that call and for text in it.
        AppRun.waitFor(() -> shadowOf((WebView) help.findViewById(R.id.webViewHelp)).getLastLoadDataWithBaseURL() != null && shadowOf((WebView) help.findViewById(R.id.webViewHelp)).getLastLoadDataWithBaseURL().data.contains("How do I apply?"));
        settings.findViewById(R.id.listTermCond).performClick();
        Activity terms = AppRun.next(settings);
        AppRun.waitFor(() -> shadowOf((WebView) terms.findViewById(R.id.webViewPrivacyPolicy)).getLastLoadDataWithBaseURL() != null && shadowOf((WebView) terms.findViewById(R.id.webViewPrivacyPolicy)).getLastLoadDataWithBaseURL().data.contains("Privacy Policy"));

        settings.findViewById(R.id.listCritics).performClick();
        Activity suggestions = AppRun.next(settings);
        // The support number is fetched when the screen opens and kept in a static field; the tap
        // waits for it because the chat link is built from it.
        AppRun.waitFor(() -> "6281234567890".equals(Constanta.PARUH_WAKTU_CS_PHONE_NUMBER));
        suggestions.findViewById(R.id.liveChat).performClick();
        AppRun.answer(true);
        Intent whatsApp = shadowOf(suggestions).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsApp.getPackage());
        // The link carries that number and an empty text parameter.
        assertEquals("https://api.whatsapp.com/send?phone=6281234567890&text=", whatsApp.getDataString());

        settings.findViewById(R.id.listShare).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        // Share goes through a chooser, so the real send intent is the one carried in
        // EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Constanta.APP_URI, share.getStringExtra(Intent.EXTRA_TEXT));

        settings.findViewById(R.id.listLogout).performClick();
        AppRun.answer(true);
        Activity starter = AppRun.next(settings);
        assertEquals(StarterPageActivity.class, starter.getClass());
        assertFalse(SessionManager.isLogin(settings));
        // Logout empties the stored token as well as the login flag.
        assertEquals("", SessionManager.getTokenValue(settings));
    }
}
