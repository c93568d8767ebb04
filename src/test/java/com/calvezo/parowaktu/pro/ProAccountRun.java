package com.calvezo.parowaktu.pro;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.calvezo.parowaktu.AppRun;
import com.calvezo.parowaktu.R;
import com.calvezo.parowaktu.stub.JobBoardServer;
import com.calvezo.parowaktu.utility.APIUtilities;
import com.calvezo.parowaktu.utility.BaseAPIServices;

import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps shared by the professional's account tests: the screens' inputs and accounts made on the stand-in. */
final class ProAccountRun {
    static final String PASSWORD = "secret123";
    private static int counter;

    private ProAccountRun() {
    }

    static String mail(String who) {
        return who + (++counter) + "x" + System.nanoTime() + "@mail.test";
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        AppRun.idle();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void otp(Activity a, String code) {
        int[] ids = {R.id.otpP1, R.id.otpP2, R.id.otpP3, R.id.otpP4, R.id.otpP5};
        for (int i = 0; i < 5; i++) type(a, ids[i], code.substring(i, i + 1));
    }

    /** A code of five digits that is not the given one. */
    static String wrong(String code) {
        return code.equals("00000") ? "11111" : "00000";
    }

    /** From the launch of a fresh install, through the tutorial, to the starter page. */
    static Activity starterPage() {
        Activity tutor = AppRun.next(AppRun.launch());
        click(tutor, R.id.nextButton);
        return AppRun.next(tutor);
    }

    /** Answers the outside step (sign-in, picker) that the activity started for a result. */
    static void answer(Activity a, String action, int result, Intent data) {
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(action, asked.intent.getAction());
        assertEquals(asked.intent, shadowOf(a).getNextStartedActivity());
        shadowOf(a).receiveResult(asked.intent, result, data);
        AppRun.idle();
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
