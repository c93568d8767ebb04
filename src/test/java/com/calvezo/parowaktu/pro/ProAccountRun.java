package com.calvezo.parowaktu.pro;

import android.app.Activity;

import com.calvezo.parowaktu.AppRun;
import com.calvezo.parowaktu.R;
import com.calvezo.parowaktu.stub.JobBoardServer;
import com.calvezo.parowaktu.utility.APIUtilities;
import com.calvezo.parowaktu.utility.BaseAPIServices;

import java.io.IOException;
import java.util.Map;

/** Steps shared by the professional's account tests: the screens' inputs and accounts made on the stand-in. */
final class ProAccountRun {
    static final String PASSWORD = "secret123";
    private static int counter;

    private ProAccountRun() {
    }

    static String mail(String who) {
        return who + (++counter) + "x" + System.nanoTime() + "@mail.test";
    }

    /** From the launch of a fresh install, through the tutorial, to the starter page. */
    static Activity starterPage() {
        Activity tutor = AppRun.next(AppRun.launch());
        AppRun.click(tutor, R.id.nextButton);
        return AppRun.next(tutor);
    }

    /** A verified professional with PASSWORD, made through the stand-in's routes; named when name is not null. */
    @SuppressWarnings("unchecked")
    static String account(String mail, String name) {
        JobBoardServer server = AppRun.server();
        BaseAPIServices api = APIUtilities.getAPIServiceMain();
        try {
            Map<String, String> auth = APIUtilities.generateHeaderForAuthentication();
            api.professionalSignupEmail(auth, mail, PASSWORD).execute();
            String token = api.professionalVerify(auth, server.lastOtp(mail), mail).execute().body().getData().getToken();
            if (name != null) {
                api.professionalUpdateProfile(APIUtilities.generateHeaderComplete(token),
                        APIUtilities.createEditProfessionalProfile(name, "1", "1990-05-17", "Jl. Melati 5", "1102",
                                "Barista", null, null, null, null, "1", null)).execute();
            }
            return token;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
