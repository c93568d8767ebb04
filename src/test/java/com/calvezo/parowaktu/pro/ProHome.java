package com.calvezo.parowaktu.pro;

import android.app.Activity;
import android.content.Context;

import com.calvezo.parowaktu.AppRun;
import com.calvezo.parowaktu.stub.JobBoardServer;
import com.calvezo.parowaktu.utility.APIUtilities;
import com.calvezo.parowaktu.utility.BaseAPIServices;
import com.calvezo.parowaktu.utility.Constanta;
import com.calvezo.parowaktu.utility.SessionManager;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Map;

/**
 * The shared path of the professional-home tests: accounts, profiles and vacancies made through
 * the stand-in's own routes with the app's BaseAPIServices, then the session set as the login
 * screen sets it and the app launched, so the splash goes home.
 */
final class ProHome {
    static final String PASSWORD = "secret123";
    private static int counter;

    final JobBoardServer server = AppRun.server();
    final BaseAPIServices api = APIUtilities.getAPIServiceMain();
    String email, token, companyToken, companyId, companyPhone;

    /** A verified account with its profile, of the type "user" or "company"; returns its token. */
    String account(boolean company, String mail, Map<String, String> profile) {
        try {
            Map<String, String> auth = APIUtilities.generateHeaderForAuthentication();
            if (company) api.companySignupEmail(auth, mail, PASSWORD).execute();
            else api.professionalSignupEmail(auth, mail, PASSWORD).execute();
            String otp = server.lastOtp(mail);
            String t = (company ? api.companyVerify(auth, otp, mail) : api.professionalVerify(auth, otp, mail))
                    .execute().body().getData().getToken();
            Map<String, String> h = APIUtilities.generateHeaderComplete(t);
            if (company) api.companyUpdateProfile(h, profile).execute();
            else api.professionalUpdateProfile(h, profile).execute();
            return t;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A phone number that no other account of the run has. */
    static String phone() {
        return String.format("0812%08d", (System.nanoTime() / 1000 + ++counter) % 100000000);
    }

    static String mail(String who) {
        return who + (++counter) + "." + System.nanoTime() + "@mail.test";
    }

    /** A professional "Budi Santoso" born 1990-05-17 in Jakarta Selatan. */
    ProHome() {
        email = mail("pro");
        token = account(false, email, APIUtilities.createEditProfessionalProfile("Budi Santoso", "1", "1990-05-17",
                "Jl. Melati 5", "1102", "java", null, null, "5000000", "I build apps", "1", phone()));
        // The stand-in lives for the JVM: vacancies of earlier tests are passed, so the feed starts empty.
        for (com.calvezo.parowaktu.model.professional.feed.UserFeed f : call(api.getProfessionalFeedList(header(token))).getData()) {
            call(api.professionalRejectJob(header(token), f.getVacancyId()));
        }
    }

    /** A company with a phone number of its own; its token and phone are kept, its id returned. */
    String company(String name) {
        String phone = companyPhone = phone();
        companyToken = account(true, mail("co"), APIUtilities.createCompanyProfile(name, "1101", null, null, phone,
                "We hire", "Jl. Sudirman 1", "10110", "www.co.test", null, "1"));
        companyId = id(companyToken, "company");
        return companyId;
    }

    /** A vacancy of the last company; returns its id. */
    String vacancy(String position, String min, String max, String bgColor) {
        try {
            Map<String, String> h = APIUtilities.generateHeaderComplete(companyToken);
            api.addNewVacancy(h, APIUtilities.createEditVacancy("1", position, "Build things", "Java", "1101", "1",
                    min, max, "Full Time", bgColor, "Remote ok", null)).execute();
            java.util.List<com.calvezo.parowaktu.model.company.vacancy.Vacancy> list = api.getVacancyList(h).execute().body().getData();
            return list.get(list.size() - 1).getVacancyId();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs a call of the app's API and returns its body. */
    static <T> T call(retrofit2.Call<T> call) {
        try {
            return call.execute().body();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The professional's profile as the stand-in keeps it. */
    com.google.gson.JsonObject profile() {
        return get(token, "user");
    }

    String id(String t, String path) {
        return get(t, path).get("id").getAsString();
    }

    /** The account id that the stand-in gives the token's owner (the app's models don't carry it). */
    com.google.gson.JsonObject get(String t, String path) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl() + path).openConnection();
            for (Map.Entry<String, String> e : header(t).entrySet()) c.setRequestProperty(e.getKey(), e.getValue());
            try (java.io.InputStreamReader in = new java.io.InputStreamReader(c.getInputStream(), "UTF-8")) {
                return new com.google.gson.JsonParser().parse(in).getAsJsonObject().getAsJsonObject("data");
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, String> header(String t) {
        return APIUtilities.generateHeaderComplete(t);
    }

    Map<String, String> companyHeader() {
        return header(companyToken);
    }

    /** Sets the session as the login screen does, launches the app and returns the home screen. */
    ProfessionalMainMenuActivity home() {
        Context c = RuntimeEnvironment.getApplication();
        SessionManager.setAccessToken(c, token);
        SessionManager.setLogin(c, Constanta.USER_TYPE_PROFESSIONAL, email, "", PASSWORD);
        SessionManager.setCreateProfile(c);
        Constanta.SPLASH_DELAY = 0;
        Activity splash = AppRun.launch();
        ProfessionalMainMenuActivity home = (ProfessionalMainMenuActivity) AppRun.next(splash);
        // The feed is fetched twice as the home opens; a late answer would reset the cards.
        AppRun.settle();
        return home;
    }
}
