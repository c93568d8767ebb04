/*
 * Drives the company screens through Robolectric the way a user would: typing into fields,
 * clicking views and following each started activity with AppRun.next. Accounts are prepared
 * directly over the API against the JobBoardServer from AppRun.server(), whose OTP log and lastOtp
 * let a test read verification codes. Results are checked on the server, in JsonCache, in toasts
 * and in the next started activity; a null next activity proves that a refused action opened
 * nothing. Shared helpers lead from launch to the registration, login and create-profile screens
 * and create accounts verified or named as a test needs. One test points the API at a local
 * HttpServer that refuses every request inside an HTTP 200.
 */
package com.calvezo.parowaktu.company;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.calvezo.parowaktu.AppRun;
import com.calvezo.parowaktu.LoginStarterPageActivity;
import com.calvezo.parowaktu.R;
import com.calvezo.parowaktu.model.company.profile.CompanyProfile;
import com.calvezo.parowaktu.model.company.profile.DataCompanyProfile;
import com.calvezo.parowaktu.model.register.Register;
import com.calvezo.parowaktu.stub.JobBoardServer;
import com.calvezo.parowaktu.utility.APIUtilities;
import com.calvezo.parowaktu.utility.BaseAPIServices;
import com.calvezo.parowaktu.utility.JsonCache;
import com.calvezo.parowaktu.utility.SessionManager;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import static com.calvezo.parowaktu.AppRun.answer;
import static com.calvezo.parowaktu.AppRun.click;
import static com.calvezo.parowaktu.AppRun.otp;
import static com.calvezo.parowaktu.AppRun.type;
import static com.calvezo.parowaktu.AppRun.wrong;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The company's account: registration, login, forgotten password, profile and payment method. */
@RunWith(RobolectricTestRunner.class)
public class CompanyAccountTest {

    /**
     * Appended after the time so that two addresses made within the same nanoTime reading still
     * differ.
     */
    private static int counter;

    private static String email(String what) {
        return what + System.nanoTime() + "x" + (counter++) + "@example.com";
    }

    private static String text(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    /**
     * Before any toast the text is null; String.valueOf turns it into "null", so contains fails
     * and the wait goes on.
     */
    private static void waitForToast(String part) {
        AppRun.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(part));
    }

    /**
     * Takes the latest dialog to be the loading dialog opened by the image pick; if no dialog was
     * ever shown, getLatestDialog returns null and the condition throws.
     */
    private static void waitForLoading() {
        AppRun.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Takes the next started activity off Robolectric's queue, so each call sees a start once;
     * null means nothing was started since the last call.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** From the start command's launch to the company registration screen. */
    private static Activity registrationScreen() {
        // Here the launch is expected to land on the tutorial, whose next button leads to the
        // starter page with the company registration entry.
        Activity tutor = AppRun.next(AppRun.launch());
        click(tutor, R.id.nextButton);
        Activity starter = AppRun.next(tutor);
        click(starter, R.id.registerCompany);
        return AppRun.next(starter);
    }

    /** From the start command's launch (past the tutorial, or straight to login) to the company login. */
    private static Activity loginScreen() {
        // Launch may lead either to the login starter page or to the tutorial; both paths end on
        // the company login screen.
        Activity next = AppRun.next(AppRun.launch());
        if (next instanceof LoginStarterPageActivity) {
            click(next, R.id.loginCompany);
            return AppRun.next(next);
        }
        click(next, R.id.nextButton);
        Activity starter = AppRun.next(next);
        click(starter, R.id.labelLogin);
        Activity loginStarter = AppRun.next(starter);
        click(loginStarter, R.id.loginCompany);
        return AppRun.next(loginStarter);
    }

    /**
     * Returns whatever screen the login opens, so callers assert which one it is, such as the main
     * menu or the activation screen.
     */
    private static Activity login(Activity loginScreen, String mail, String password) {
        type(loginScreen, R.id.inputUsername, mail);
        type(loginScreen, R.id.inputPassword, password);
        click(loginScreen, R.id.loginNow);
        return AppRun.next(loginScreen);
    }

    /** A company account made on the stand-in through the API, verified or not, named or not. */
    private static String account(JobBoardServer server, String mail, String password, boolean verify, String name)
            throws IOException {
        // Signup returns the token that every later authorised call needs in its header.
        BaseAPIServices api = APIUtilities.getAPIServiceMain();
        String token = ((Register) api.companySignupEmail(APIUtilities.generateHeaderForAuthentication(), mail, password)
                .execute().body()).getData().getToken();
        // Verification sends back the code the server logged for this address.
        if (verify) {
            api.companyVerify(APIUtilities.generateHeaderComplete(token), server.lastOtp(mail), mail).execute();
        }
        // A named profile is what the tests use to reach the main menu rather than the
        // create-profile screen.
        if (name != null) {
            api.companyUpdateProfile(APIUtilities.generateHeaderComplete(token), Collections.singletonMap("name", name)).execute();
        }
        return token;
    }

    /**
     * Reads the profile back from the server, apart from anything the app cached.
     */
    private static CompanyProfile profileOnServer(String token) throws IOException {
        return ((DataCompanyProfile) APIUtilities.getAPIServiceMain()
                .getCompanyProfile(APIUtilities.generateHeaderComplete(token)).execute().body()).getData();
    }

    @Test
    public void registrationByEmailFacebookAndGoogle() {
        JobBoardServer server = AppRun.server();
        LoginManager.getInstance().logOut();
        Activity method = registrationScreen();

        String mail = email("reg");
        type(method, R.id.inputUsername, mail);
        type(method, R.id.inputPassword, "secret123");
        click(method, R.id.registerNow);
        Activity activation = AppRun.next(method);
        String first = server.lastOtp(mail);
        // wrong(first) gives a code other than the issued one; otpFailed must become visible
        // before a new code is asked for.
        otp(activation, wrong(first));
        AppRun.waitFor(() -> activation.findViewById(R.id.otpFailed).getVisibility() == View.VISIBLE);
        // Counting the log before the resend lets the wait see the new code arrive; lastOtp then
        // returns that newer code.
        int sent = server.otpLog().size();
        click(activation, R.id.resendOTP);
        AppRun.waitFor(() -> server.otpLog().size() > sent);
        otp(activation, server.lastOtp(mail));
        assertEquals(CompanyCreateProfileActivity.class, AppRun.next(activation).getClass());

        // The registration screen stays open behind the activation, so the next method is started
        // from it; answer supplies an OK result carrying an email, as the provider would.
        click(method, R.id.registerFacebook);
        Activity fb = AppRun.next(method);
        answer(fb, LoginManager.ACTION_SIGN_IN, Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_EMAIL, email("fb")));
        assertEquals(CompanyCreateProfileActivity.class, AppRun.next(fb).getClass());

        click(method, R.id.registerGoogle);
        Activity google = AppRun.next(method);
        answer(google, GoogleSignIn.ACTION_SIGN_IN, Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_EMAIL, email("g")));
        assertEquals(CompanyCreateProfileActivity.class, AppRun.next(google).getClass());
    }

    @Test
    public void loginByEmailAndPassword() throws IOException {
        JobBoardServer server = AppRun.server();
        String mail = email("login");
        // Verified and named, so a correct login goes straight to the main menu.
        account(server, mail, "secret123", true, "Acme Login");

        Activity home = login(loginScreen(), mail, "secret123");
        assertEquals(CompanyMainMenuActivity.class, home.getClass());
        // The name is read from JsonCache, showing that the login fetched and stored the profile.
        assertEquals("Acme Login", JsonCache.getCompanyProfile(home).getName());
    }

    @Test
    public void forgotPasswordThenLogInWithTheNewOne() throws IOException {
        JobBoardServer server = AppRun.server();
        String mail = email("forgot");
        account(server, mail, "secret123", true, "Acme Forgot");

        Activity loginScreen = loginScreen();
        click(loginScreen, R.id.forgotPassword);
        Activity forgot = AppRun.next(loginScreen);
        type(forgot, R.id.inputUsername, mail);
        // The new password is given on the forgot screen but takes effect only after the code is
        // confirmed; the later login with it proves the change.
        type(forgot, R.id.inputPassword, "brandnew99");
        click(forgot, R.id.loginNow);
        Activity activation = AppRun.next(forgot);
        otp(activation, server.lastOtp(mail));
        assertEquals(CompanyMainMenuActivity.class, AppRun.next(activation).getClass());

        Activity home = login(loginScreen(), mail, "brandnew99");
        assertEquals(CompanyMainMenuActivity.class, home.getClass());
        assertEquals("Acme Forgot", JsonCache.getCompanyProfile(home).getName());
    }

    /** The create-profile screen reached by a new Google account, with its lists loaded. */
    private static Activity createProfileScreen(String mail) {
        Activity method = registrationScreen();
        click(method, R.id.registerGoogle);
        Activity google = AppRun.next(method);
        answer(google, GoogleSignIn.ACTION_SIGN_IN, Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_EMAIL, mail));
        Activity create = AppRun.next(google);
        // Confirms any alert shown on arrival with its positive button, then waits until the
        // province spinner holds more than one entry.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog) {
                ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
        }
        AppRun.waitFor(() -> ((Spinner) create.findViewById(R.id.spnProvince)).getCount() > 1);
        return create;
    }

    /**
     * Spinner selection callbacks arrive through a posted message, so idling lets dependent lists,
     * such as the cities after a province, load before the next step.
     */
    private static void select(Activity a, int spinner, int position) {
        ((Spinner) a.findViewById(spinner)).setSelection(position);
        AppRun.idle();
    }

    @Test
    public void createProfileThenPaymentMethod() throws IOException {
        AppRun.server();
        Activity create = createProfileScreen(email("create"));

        click(create, R.id.imageProfile);
        // The logo file comes back as the picked image; the wait then holds until the loading
        // dialog closes.
        answer(create, Intent.ACTION_GET_CONTENT, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(CompanyHomeTest.logo())));
        waitForLoading();
        type(create, R.id.inputName, "Acme Create");
        select(create, R.id.spnSpecialization, 1);
        select(create, R.id.spnProvince, 1);
        select(create, R.id.spnCity, 1);
        type(create, R.id.inputAddress, "Jl. Merdeka 1");
        type(create, R.id.inputPostalCode, "10110");
        type(create, R.id.inputEmail, "hr@acme.example");
        type(create, R.id.inputPhone, "0812345678");
        type(create, R.id.inputWebsite, "acme.example");
        click(create, R.id.nextStep);
        assertEquals(CompanyPaymentMethodActivity.class, AppRun.next(create).getClass());

        // The profile is read with the token the app saved in SessionManager, so each field
        // checked was actually sent to the server.
        CompanyProfile saved = profileOnServer(SessionManager.getTokenValue(create));
        assertEquals("Acme Create", saved.getName());
        assertEquals("10110", saved.getPostalCode());
        assertEquals("acme.example", saved.getSite());
        assertEquals("Jl. Merdeka 1", saved.getAddress());
        assertEquals("0812345678", saved.getPhone());
        // The image is checked by its prefix only, and the city and specialization only for being
        // set, since their ids come from the loaded lists.
        assertTrue(saved.getImage().startsWith("comp"));
        assertFalse(saved.getCityId().isEmpty());
        assertFalse(saved.getSpesializationId().isEmpty());
    }

    @Test
    public void paymentMethodChoicesAndCreditCard() {
        // No server is set up here; each list entry is checked by the screen it opens, and the
        // payment screen stays open to be clicked again.
        Activity payment = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), CompanyPaymentMethodActivity.class));
        click(payment, R.id.listDokuPay);
        assertEquals(CompanyInputDokuPayActivity.class, AppRun.next(payment).getClass());
        click(payment, R.id.listPayment);
        assertEquals(PaymentListActivity.class, AppRun.next(payment).getClass());
        click(payment, R.id.listCreditCard);
        Activity card = AppRun.next(payment);

        // Sixteen digits typed one by one come out grouped in fours, 4111111111111111 giving 4111
        // 1111 1111 1111, and the leading 4 selects the Visa icon.
        keys(card, R.id.inputCardNumber, "4111111111111111");
        assertEquals("4111 1111 1111 1111", text(card, R.id.inputCardNumber));
        assertEquals(R.drawable.ic_visa, cardIcon(card));
        // Four digits become month and year, 1228 giving 12/28.
        keys(card, R.id.inputValidityDate, "1228");
        assertEquals("12/28", text(card, R.id.inputValidityDate));
        keys(card, R.id.inputCVV, "123");
        click(card, R.id.processPayment);
        assertEquals(CompanyMainMenuActivity.class, AppRun.next(card).getClass());
    }

    /** Types one key at a time, as the text watchers see a keyboard. */
    private static void keys(Activity a, int id, String keys) {
        // append per character runs the text watchers once per key, so formatting that inserts
        // spaces or a slash is exercised as it would be while typing.
        EditText field = a.findViewById(id);
        for (char c : keys.toCharArray()) field.append(String.valueOf(c));
    }

    private static int cardIcon(Activity card) {
        // Compares the icon by the resource id its drawable was created from, not by pixels.
        return shadowOf(((ImageView) card.findViewById(R.id.cardIcon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void creditCardIconFollowsTheBrandAndDokuPayGoesHome() {
        Activity card = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), CompanyInputCreditCardActivity.class));
        // Each prefix pairs with the icon at the same index: 5500 Mastercard, 3782 Amex, 6011
        // Discover, 3528 JCB, 9999 the plain card, 4111 Visa.
        String[] numbers = {"5500", "3782", "6011", "3528", "9999", "4111"};
        int[] icons = {R.drawable.ic_mastercard, R.drawable.ic_amex, R.drawable.ic_discover, R.drawable.ic_jcb,
                R.mipmap.payment_card, R.drawable.ic_visa};
        for (int i = 0; i < numbers.length; i++) {
            // Clearing first keeps each prefix from being appended to the previous number.
            type(card, R.id.inputCardNumber, "");
            keys(card, R.id.inputCardNumber, numbers[i]);
            // The prefix is the assertion message, so a failure names the number that chose the
            // wrong icon.
            assertEquals(numbers[i], icons[i], cardIcon(card));
        }

        Activity doku = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), CompanyInputDokuPayActivity.class));
        click(doku, R.id.processPayment);
        assertEquals(CompanyMainMenuActivity.class, AppRun.next(doku).getClass());
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void registrationRefusesBadInputTakenEmailAndCancelledSignIns() throws IOException {
        JobBoardServer server = AppRun.server();
        LoginManager.getInstance().logOut();
        Activity method = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), CompanyRegistrationMethodActivity.class));
        // The OTP count is taken before any submission so the refusals can be shown to request no
        // code.
        int sent = server.otpLog().size();
        type(method, R.id.inputUsername, "not-an-email");
        type(method, R.id.inputPassword, "secret123");
        click(method, R.id.registerNow);
        // An invalid address shows its hint and toast without reaching the server.
        assertEquals(View.VISIBLE, method.findViewById(R.id.hintUsername).getVisibility());
        assertEquals(string(R.string.label_warn_username_invalid), ShadowToast.getTextOfLatestToast());
        type(method, R.id.inputUsername, email("short"));
        type(method, R.id.inputPassword, "short");
        click(method, R.id.registerNow);
        // A five-character password is refused the same way.
        assertEquals(View.VISIBLE, method.findViewById(R.id.hintPassword).getVisibility());
        assertEquals(string(R.string.label_warn_password_minimum), ShadowToast.getTextOfLatestToast());
        assertEquals(sent, server.otpLog().size());

        String taken = email("taken");
        // Registered and verified over the API first, so signing up again with this address is
        // refused by the server.
        account(server, taken, "secret123", true, null);
        type(method, R.id.inputUsername, taken);
        type(method, R.id.inputPassword, "secret123");
        click(method, R.id.registerNow);
        waitForToast("Email already registered");
        assertNull(nextStarted());

        // Facebook and Google answered without an account: nothing is registered.
        click(method, R.id.registerFacebook);
        Activity fb = AppRun.next(method);
        // An OK result without an email extra counts as a cancelled Facebook login.
        answer(fb, LoginManager.ACTION_SIGN_IN, Activity.RESULT_OK, new Intent());
        assertEquals("Cancel login using Facebook", ShadowToast.getTextOfLatestToast());
        click(method, R.id.registerGoogle);
        Activity google = AppRun.next(method);
        answer(google, GoogleSignIn.ACTION_SIGN_IN, Activity.RESULT_OK, new Intent());
        // The same empty answer from Google shows an alert; its positive button finishes the
        // Google screen and opens nothing.
        AlertDialog failed = (AlertDialog) ShadowDialog.getLatestDialog();
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        assertTrue(google.isFinishing());
        assertNull(nextStarted());

        // An account that already has its profile goes home instead, with the profile cached.
        String named = email("named");
        account(server, named, "secret123", true, "Acme Named");
        click(method, R.id.registerGoogle);
        google = AppRun.next(method);
        answer(google, GoogleSignIn.ACTION_SIGN_IN, Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_EMAIL, named));
        assertEquals(CompanyMainMenuActivity.class, AppRun.next(google).getClass());
        assertEquals("Acme Named", JsonCache.getCompanyProfile(method).getName());
    }

    @Test
    public void loginWrongPasswordStaysAndUnverifiedAccountIsActivatedFirst() throws IOException {
        JobBoardServer server = AppRun.server();
        String mail = email("unverified");
        // Neither verified nor named: a correct login must first pass activation, then reach
        // create-profile.
        account(server, mail, "secret123", false, null);
        Activity loginScreen = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), CompanyLoginMethodActivity.class));

        type(loginScreen, R.id.inputUsername, mail);
        type(loginScreen, R.id.inputPassword, "wrongpass1");
        click(loginScreen, R.id.loginNow);
        waitForToast("Invalid username or password");
        assertNull(nextStarted());
        // A wrong password starts nothing and leaves the login screen open for the next try.
        assertFalse(loginScreen.isFinishing());

        Activity activation = login(loginScreen, mail, "secret123");
        assertEquals(CompanyRegisterEmailActivationActivity.class, activation.getClass());
        otp(activation, server.lastOtp(mail));
        assertEquals(CompanyCreateProfileActivity.class, AppRun.next(activation).getClass());
        // The same login screen, still open, is reused; the now verified account opens the main
        // menu.
        assertEquals(CompanyMainMenuActivity.class, login(loginScreen, mail, "secret123").getClass());
    }

    /** A server that refuses the login inside an HTTP success: the refusal is shown and no screen opens. */
    @Test
    public void loginRefusedInAnHttpSuccessIsShown() throws IOException {
        AppRun.server();
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/", exchange -> {
            // Every path answers status 200 with a body whose code says 401, so the refusal can
            // only be found in the body.
            byte[] body = "{\"code\":\"401\",\"message\":\"Invalid username or password\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        refusing.start();
        // The property replaces the API base URL but keeps JobBoardServer.API_PATH, so request
        // paths are unchanged.
        System.setProperty("parowaktu.api.url", "http://127.0.0.1:" + refusing.getAddress().getPort() + JobBoardServer.API_PATH);
        try {
            Activity loginScreen = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), CompanyLoginMethodActivity.class));
            type(loginScreen, R.id.inputUsername, email("refused"));
            type(loginScreen, R.id.inputPassword, "secret123");
            click(loginScreen, R.id.loginNow);
            // The generic error string is expected, not the body's own message.
            waitForToast(string(R.string.label_something_went_wrong));
            assertNull(nextStarted());
            assertFalse(SessionManager.isLogin(loginScreen));
        } finally {
            refusing.stop(0);
            AppRun.server();
        }
    }

    @Test
    public void forgotPasswordRefusesUnknownAccountAndWrongCodeAndResends() throws IOException {
        JobBoardServer server = AppRun.server();
        Activity forgot = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), CompanyForgotPasswordActivity.class));
        type(forgot, R.id.inputUsername, email("nobody"));
        type(forgot, R.id.inputPassword, "brandnew99");
        click(forgot, R.id.loginNow);
        // An unknown address is refused before any code screen opens.
        waitForToast("Account not found");
        assertNull(nextStarted());

        String mail = email("reset");
        account(server, mail, "secret123", true, "Acme Reset");
        type(forgot, R.id.inputUsername, mail);
        // With a known address, a too-short password shows its hint and the log size shows no code
        // was sent.
        int before = server.otpLog().size();
        type(forgot, R.id.inputPassword, "short");
        click(forgot, R.id.loginNow);
        assertEquals(View.VISIBLE, forgot.findViewById(R.id.hintPassword).getVisibility());
        assertEquals(before, server.otpLog().size());
        type(forgot, R.id.inputPassword, "brandnew99");
        click(forgot, R.id.loginNow);
        Activity activation = AppRun.next(forgot);
        otp(activation, wrong(server.lastOtp(mail)));
        AppRun.waitFor(() -> activation.findViewById(R.id.otpFailed).getVisibility() == View.VISIBLE);
        // The forgot flow shows its own failure string on the activation screen.
        assertEquals(string(R.string.label_verify_forgot_password_failed), ShadowToast.getTextOfLatestToast());
        int sent = server.otpLog().size();
        click(activation, R.id.resendOTP);
        AppRun.waitFor(() -> server.otpLog().size() > sent);
        otp(activation, server.lastOtp(mail));
        // The resent code is accepted and the reset ends on the main menu.
        assertEquals(CompanyMainMenuActivity.class, AppRun.next(activation).getClass());
    }

    @Test
    public void createProfileWarnsOfEachMissingFieldAndSendsNothing() throws IOException {
        AppRun.server();
        Activity create = createProfileScreen(email("missing"));
        // The token is taken before any save so the server's profile can be checked at the end.
        String token = SessionManager.getTokenValue(create);
        // Each save names the first missing field in the screen's check order: name, city,
        // industry, photo, postcode, phone, website; each field is filled before the next check.
        warns(create, R.string.validation_company_name);
        type(create, R.id.inputName, "Acme Missing");
        warns(create, R.string.validation_city);
        select(create, R.id.spnProvince, 1);
        select(create, R.id.spnCity, 1);
        warns(create, R.string.validation_industry);
        select(create, R.id.spnSpecialization, 1);
        warns(create, R.string.validation_company_photo);
        // A picked file that can't be decoded ends the loading and is not taken; a large photo is
        // previewed at a reduced size.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        click(create, R.id.imageProfile);
        answer(create, Intent.ACTION_GET_CONTENT, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(CompanyHomeTest.broken())));
        waitForLoading();
        warns(create, R.string.validation_company_photo);
        click(create, R.id.imageProfile);
        answer(create, Intent.ACTION_GET_CONTENT, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(CompanyHomeTest.photo())));
        // 800 is the preview width expected for the large photo, read right after the pick and
        // before the loading ends.
        assertEquals(800, ((BitmapDrawable) ((ImageView) create.findViewById(R.id.imageProfile)).getDrawable()).getBitmap().getWidth());
        waitForLoading();
        click(create, R.id.imageProfile);
        answer(create, Intent.ACTION_GET_CONTENT, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(CompanyHomeTest.logo())));
        waitForLoading();
        warns(create, R.string.validation_postcode);
        type(create, R.id.inputPostalCode, "10110");
        warns(create, R.string.validation_nomor_telephone);
        type(create, R.id.inputPhone, "0812345678");
        warns(create, R.string.validation_website);
        // The name on the server is still empty, so none of the refused saves sent the profile.
        assertEquals("", profileOnServer(token).getName());
    }

    /** Saving shows the warning, starts no screen and sends nothing. */
    private static void warns(Activity create, int warning) {
        click(create, R.id.nextStep);
        assertEquals(string(warning), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }
}
