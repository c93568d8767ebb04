/*
 * Helpers that build server-side data for the company-home tests and then drive the app's screens.
 * Accounts are signed up and verified through the app's own BaseAPIServices, reading each one-time
 * code back from AppRun.server(). Profiles, education, experience and vacancies are layered on
 * top, and login() then types the credentials on the log-in screen. The text, top and skipTo
 * helpers read the view tree that the screens build. Each helper calls api(), so AppRun.server()
 * is touched before any request, and the e-mails and phone numbers from unique() keep accounts
 * apart on a shared server.
 */
package com.calvezo.parowaktu.company;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvezo.parowaktu.AppRun;
import com.calvezo.parowaktu.R;
import com.calvezo.parowaktu.model.company.feed.CompanyFeed;
import com.calvezo.parowaktu.model.company.vacancy.Vacancy;
import com.calvezo.parowaktu.utility.APIUtilities;
import com.calvezo.parowaktu.utility.BaseAPIServices;
import com.google.gson.JsonParser;

import link.fls.swipestack.SwipeStack;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Response;

/**
 * Shared path of the company-home tests: accounts, profiles, vacancies and likes made through the
 * stand-in's own routes with the app's BaseAPIServices; the company logs in on
 * CompanyLoginMethodActivity and lands on its home.
 */
final class CompanyHomeRun {

    /**
     * Every account made here signs up with this password, and loginController types it, so only
     * accounts created through these helpers can log in that way.
     */
    static final String PASSWORD = "secret123";
    /**
     * Read and incremented only inside the synchronized unique(), so concurrent callers never get
     * the same prefix.
     */
    private static long counter;

    private CompanyHomeRun() {
    }

    /**
     * AppRun.server() is called before the service is fetched, so the server exists before any
     * request made through the returned service.
     */
    static BaseAPIServices api() {
        AppRun.server();
        return APIUtilities.getAPIServiceMain();
    }

    /**
     * Runs the call synchronously on the calling thread. A non-2xx reply becomes an AssertionError
     * carrying the status code and the "message" header, and an I/O failure becomes an unchecked
     * IllegalStateException. Otherwise it returns the parsed body, so test code can chain getters
     * directly.
     */
    static <T> T ok(retrofit2.Call<T> call) {
        try {
            Response<T> r = call.execute();
            if (!r.isSuccessful()) throw new AssertionError(r.code() + " " + r.headers().get("message"));
            return r.body();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, String> auth(String token) {
        // A null token gives the headers used before login (sign-up and verify), and any other
        // token gives the full header set that carries it.
        return token == null ? APIUtilities.generateHeaderForAuthentication() : APIUtilities.generateHeaderComplete(token);
    }

    /** Signs up and verifies an account; returns its token. */
    static String account(boolean company, String email) {
        BaseAPIServices api = api();
        String otp;
        if (company) {
            ok(api.companySignupEmail(auth(null), email, PASSWORD));
            // The code is read only after the sign-up call succeeds, because that call is what
            // makes the server record a code for this e-mail.
            otp = AppRun.server().lastOtp(email);
            return ok(api.companyVerify(auth(null), otp, email)).getData().getToken();
        }
        ok(api.professionalSignupEmail(auth(null), email, PASSWORD));
        otp = AppRun.server().lastOtp(email);
        return ok(api.professionalVerify(auth(null), otp, email)).getData().getToken();
    }

    static synchronized String unique() {
        // The counter prefix grows on every call within a run, and the nanoTime remainder (at most
        // 7 digits, unpadded) varies between runs. For example, counter 3 and a remainder of
        // 1234567 give "31234567".
        return (++counter) + "" + System.nanoTime() % 10000000;
    }

    /** A company with a profile in Bandung, specialization 1; returns its e-mail. */
    static String company(String name) {
        // A fresh address on each call, so tests that share one server never collide on an
        // existing account.
        String email = "co" + unique() + "@example.com";
        // The phone number is also made unique with the "08" prefix, and the returned e-mail is
        // what login() later types.
        ok(api().companyUpdateProfile(auth(account(true, email)), APIUtilities.createCompanyProfile(name, "1201", null, null,
                "08" + unique(), "We build things", "Jl. Merdeka 1", "40111", "example.com", null, "1")));
        return email;
    }

    /** A professional with a profile, one education, one experience, skills and languages; returns its token. */
    static String professional(String fullname) {
        String token = account(false, "pro" + unique() + "@example.com");
        BaseAPIServices api = api();
        // The profile must exist before education and experience are posted. Skills and languages
        // are then sent as two separate profile updates, each carrying only its own field.
        ok(api.professionalUpdateProfile(auth(token), APIUtilities.createEditProfessionalProfile(fullname, "1",
                "1990-05-17", "Jl. Asia 2", "1301", null, null, null, "7000000", "I like numbers", "1", "08" + unique())));
        ok(api.postEducation(auth(token), APIUtilities.createEditEducation("ITB", "Maths", "2008", "2012", "0", "Bachelor (S1)", null)));
        ok(api.postExperience(auth(token), APIUtilities.createEditExperience("Acme", "Analyst", "2013", "2018", "0", "Sums", null)));
        ok(api.professionalUpdateProfile(auth(token), APIUtilities.createEditSkills("Excel, SQL")));
        ok(api.professionalUpdateProfile(auth(token), APIUtilities.createEditLanguageSkills("English, Bahasa")));
        return token;
    }

    static String id(String professionalToken) {
        // Professionals are looked up on the "user" route, and companies pass "company" to the
        // two-argument form.
        return id(professionalToken, "user");
    }

    /** The account id of the token's owner from the stand-in's "user" or "company" route (the app's models lack it). */
    static String id(String token, String route) {
        // A plain OkHttp request with the same auth headers as the Retrofit calls. Its reply is
        // parsed as JSON and data.id is read as a string.
        Request.Builder b = new Request.Builder().url(AppRun.server().baseUrl() + route);
        for (Map.Entry<String, String> h : auth(token).entrySet()) b.header(h.getKey(), h.getValue());
        // try-with-resources closes the response, and its body, after the id is read.
        try (okhttp3.Response r = new OkHttpClient().newCall(b.build()).execute()) {
            return new JsonParser().parse(r.body().string()).getAsJsonObject().getAsJsonObject("data").get("id").getAsString();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static CompanyMainMenuActivity login(String email) {
        // The cast holds only when the activity opened after login is the company main menu.
        return (CompanyMainMenuActivity) loginController(email).get();
    }

    /** Logs in with e-mail and password on the company log-in screen; the home it opens. */
    static ActivityController<Activity> loginController(String email) {
        // The order matters: the screen is started, both fields are typed, and only then is the
        // button clicked, so AppRun.open can return the activity that the click started.
        Activity login = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), CompanyLoginMethodActivity.class));
        AppRun.type(login, R.id.inputUsername, email);
        AppRun.type(login, R.id.inputPassword, PASSWORD);
        login.findViewById(R.id.loginNow).performClick();
        return AppRun.open(login);
    }

    /** The first text in the view. */
    static String text(View view) {
        // Depth-first, in child order: the first TextView found wins, even if its text is empty. A
        // leaf that is not a TextView, or a group with none inside, gives null.
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        // The instanceof test sits in the loop condition, so a non-group view skips the loop and
        // falls through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String t = text(((ViewGroup) view).getChildAt(i));
            if (t != null) return t;
        }
        return null;
    }

    static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    /** The texts of the views, each followed by "|". */
    static String texts(Activity a, int... ids) {
        StringBuilder b = new StringBuilder();
        // A view with no text appends "null". For example, "A" then nothing gives "A|null|".
        for (int id : ids) b.append(text(a.findViewById(id))).append('|');
        return b.toString();
    }

    static Map<String, String> map(String key, String value) {
        // A one-entry mutable map, used for partial updates such as renaming a company profile.
        Map<String, String> m = new HashMap<>();
        m.put(key, value);
        return m;
    }

    static String vacancy(String token, String position) {
        // The new vacancy's id is taken from the last entry of the list the server returns
        // afterwards. An empty list there would throw IndexOutOfBoundsException.
        ok(api().addNewVacancy(auth(token), APIUtilities.createEditVacancy("1", position, "Work", "Diploma (D3)", "1201",
                null, "1000", "2000", "0", "Blue", null, null)));
        List<Vacancy> all = ok(api().getVacancyList(auth(token))).getData();
        return all.get(all.size() - 1).getVacancyId();
    }

    static List<CompanyFeed> feed(String token, String vacancyId) {
        return ok(api().getCompanyFeedList(auth(token), vacancyId)).getData();
    }

    static String names(List<CompanyFeed> feed) {
        StringBuilder b = new StringBuilder();
        // Each full name gets a trailing '|', so callers can test membership with contains().
        for (CompanyFeed f : feed) b.append(f.getFullname()).append('|');
        return b.toString();
    }

    /** Text on the top card of the applicants' stack, or null. */
    static String top(CompanyMainMenuActivity home, int id) {
        ViewGroup stack = home.findViewById(R.id.container);
        // The stack's child 0 is read as the top card. An empty stack gives null rather than
        // throwing.
        return stack.getChildCount() == 0 ? null : text(stack.getChildAt(0).findViewById(id));
    }

    /** Rejects the cards of other tests' professionals until this one is on top. */
    static void skipTo(CompanyMainMenuActivity home, String name) {
        SwipeStack stack = home.findViewById(R.id.container);
        // top() is re-read after each rejection. The wait for the position to change ensures the
        // next comparison sees the following card and not the one just dismissed.
        while (!name.equals(top(home, R.id.professionalName))) {
            int before = stack.getCurrentPosition();
            home.findViewById(R.id.cancel).performClick();
            AppRun.waitFor(() -> stack.getCurrentPosition() != before);
        }
    }

    /** Back to the applicants' tab from another one, which reloads it; waits for every answer. */
    static void showApplicants(CompanyMainMenuActivity home) {
        // Leaving the swipe tab and coming back is what makes it reload, and settle() waits for
        // the reload's replies.
        home.findViewById(R.id.tabMatching).performClick();
        home.findViewById(R.id.tabSwipe).performClick();
        AppRun.settle();
    }

    static void chooseVacancy(CompanyMainMenuActivity home, String position) {
        home.findViewById(R.id.vacancyList).performClick();
        // idle() lets the dialog fragment attach, so its view exists before it is looked up by
        // tag.
        AppRun.idle();
        View dialog = ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("Option Vacancy List")).getView();
        RecyclerView rows = dialog.findViewById(R.id.listVacancySmallRecyclerView);
        // Only rows the RecyclerView has laid out as children are searched. If no row's label
        // equals the position, the method ends in an AssertionError.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (position.equals(text(rows.getChildAt(i).findViewById(R.id.labelName)))) {
                rows.getChildAt(i).findViewById(R.id.vacancyItem).performClick();
                AppRun.idle();
                return;
            }
        }
        throw new AssertionError("no vacancy " + position);
    }
}
