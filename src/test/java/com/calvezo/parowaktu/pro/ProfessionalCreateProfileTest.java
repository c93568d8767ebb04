/*
 * Robolectric tests that drive the professional's create-profile screen end to end against the job
 * board server that AppRun provides. signedUp puts a verified account with no profile into the
 * session. Each test then confirms the registration dialog, waits for the spinner lists, and fills
 * the form through AppRun's type, select and click helpers. A photo is picked by answering the
 * ACTION_GET_CONTENT intent with a PNG file that photo() generates. The first test checks the
 * stored profile fields, the uploaded image and the session flag. The second test presses next on
 * a form it fills one field at a time, checks each validation toast in order, and checks that only
 * the photo reached the server before the form is finally accepted.
 */
package com.calvezo.parowaktu.pro;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.Spinner;

import com.calvezo.parowaktu.AppRun;
import com.calvezo.parowaktu.R;
import com.calvezo.parowaktu.model.city.City;
import com.calvezo.parowaktu.model.specialization.Specialization;
import com.calvezo.parowaktu.stub.JobBoardServer;
import com.calvezo.parowaktu.utility.Constanta;
import com.calvezo.parowaktu.utility.SessionManager;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import static com.calvezo.parowaktu.AppRun.answer;
import static com.calvezo.parowaktu.AppRun.click;
import static com.calvezo.parowaktu.AppRun.select;
import static com.calvezo.parowaktu.AppRun.type;
import static com.calvezo.parowaktu.pro.ProAccountRun.PASSWORD;
import static com.calvezo.parowaktu.pro.ProAccountRun.account;
import static com.calvezo.parowaktu.pro.ProAccountRun.mail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The professional creates a profile, with a photo from the picker. */
@RunWith(RobolectricTestRunner.class)
public class ProfessionalCreateProfileTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The server that profile() reads, so the tests can compare what the screen sent with what the
     * server stored.
     */
    private final JobBoardServer server = AppRun.server();

    /** A verified account without a profile, logged in as the OTP screen logs it in. */
    private String signedUp() {
        String mail = mail("create");
        // The returned token goes into the session so the screen's API calls are authorized; null
        // is passed where the login tests pass a full name, because this account is to have no
        // profile yet.
        SessionManager.setAccessToken(app, account(mail, null));
        // With a professional login in the session, launching the app leads to the create-profile
        // screen instead of the starter page, as the first test asserts.
        SessionManager.setLogin(app, Constanta.USER_TYPE_PROFESSIONAL, mail, "", PASSWORD);
        return mail;
    }

    /** Taps OK on the "registration success" dialog and waits for the lists it loads. */
    private static void confirm(Activity create) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The lists load only after OK is tapped, so selecting from a spinner before its adapter
        // exists would find no items.
        AppRun.waitFor(() -> ((Spinner) create.findViewById(R.id.spnSpecialization)).getAdapter() != null);
    }

    /**
     * Month is zero-based as in Calendar, so Calendar.MARCH (2) with day 7 and year 1995 is stored
     * as dob "1995-03-07"; idle runs the posted work that writes the picked date into the field.
     */
    private static void birthDate(Activity create, int year, int month, int day) {
        click(create, R.id.inputBirthDate);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
    }

    /**
     * An 800×600 image in one colour, written as PNG to the cache directory; every call writes the
     * same file name and so overwrites the last one.
     */
    private File photo() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 120, 200));
        File file = new File(app.getCacheDir(), "portrait.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * The click starts a GET_CONTENT request and answer returns the file's Uri as its result. The
     * picked photo is uploaded at once, so the wait lasts until the server's image field is
     * non-empty and the loading dialog has closed.
     */
    private void pickPhoto(Activity create, String mail) throws Exception {
        click(create, R.id.imageProfile);
        answer(create, Intent.ACTION_GET_CONTENT, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        AppRun.waitFor(() -> !server.profile("user", mail).get("image").getAsString().isEmpty() && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void createProfileSavesItWithThePhotoAndGoesHome() throws Exception {
        String mail = signedUp();
        // Starts the app at its launcher and follows the activity it starts, which must be the
        // create-profile screen for this session.
        Activity create = AppRun.next(AppRun.launch());
        assertEquals(ProfessionalCreateProfileActivity.class, create.getClass());
        confirm(create);
        pickPhoto(create, mail);
        type(create, R.id.inputFirstName, "Ani");
        type(create, R.id.inputLastName, "Wijaya");
        select(create, R.id.spnGender, "Female");
        birthDate(create, 1995, Calendar.MARCH, 7);
        select(create, R.id.spnProvince, "DKI Jakarta");
        select(create, R.id.spnCity, "Jakarta Selatan");
        select(create, R.id.spnSpecialization, "Accounting");
        // The spinners hold model objects, so these checks confirm that select by text picked the
        // City and Specialization whose names match.
        assertEquals("DKI Jakarta", ((City) ((Spinner) create.findViewById(R.id.spnProvince)).getSelectedItem()).getProvinceName());
        assertEquals("Jakarta Selatan", ((City) ((Spinner) create.findViewById(R.id.spnCity)).getSelectedItem()).getCityName());
        assertEquals("Accounting", ((Specialization) ((Spinner) create.findViewById(R.id.spnSpecialization)).getSelectedItem()).getName());
        type(create, R.id.inputDomisili, "Jl. Kenanga 3");
        type(create, R.id.inputPosition, "Barista");
        // Pressing next with every field valid sends the profile and moves on to the main menu.
        click(create, R.id.nextStep);
        assertEquals(ProfessionalMainMenuActivity.class, AppRun.next(create).getClass());

        JsonObject p = server.profile("user", mail);
        // Field names and values as the server stores them: the Female choice is expected as "2"
        // and the date as yyyy-MM-dd, while the screen shows it as dd-MMM-yyyy.
        String[][] expected = {{"fullname", "Ani Wijaya"}, {"gender", "2"}, {"dob", "1995-03-07"}, {"city_id", "1102"},
                {"address", "Jl. Kenanga 3"}, {"key_word", "Barista"}, {"spesialization_id", "1"}};
        // The key is the assertion message, so a failure names the field that differs.
        for (String[] e : expected) assertEquals(e[0], e[1], p.get(e[0]).getAsString());
        // The stored image name is appended to the image base path; reading one byte proves the
        // uploaded file is served and not empty.
        try (InputStream in = new URL(Constanta.BASE_PATH_IMAGE_PROFESSIONAL + p.get("image").getAsString()).openStream()) {
            assertTrue(in.read() >= 0);
        }
        // The session must record that the profile now exists.
        assertTrue(SessionManager.isCreateProfile(app));
    }

    /** Each missing field in the screen's order is warned about and nothing is sent; the birth date keeps the minimum age. */
    @Test
    public void missingFieldsAreWarnedAndNothingIsSent() throws Exception {
        String mail = signedUp();
        // A snapshot taken before any input, to prove afterwards that the warnings sent nothing.
        JsonObject before = server.profile("user", mail);
        // Started directly, since this test only needs the screen and not the launch routing.
        Activity create = AppRun.start(new Intent(app, ProfessionalCreateProfileActivity.class));
        confirm(create);
        // A file that is no picture decodes to nothing, as on a phone: the loading dialog closes with a message.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File broken = new File(app.getCacheDir(), "broken.png");
        // Text bytes under a .png name, which the decoder cannot read.
        Files.write(broken.toPath(), "not a picture".getBytes("UTF-8"));
        click(create, R.id.imageProfile);
        answer(create, Intent.ACTION_GET_CONTENT, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(broken)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.label_something_went_wrong), ShadowToast.getTextOfLatestToast());
        // fill[i] supplies the field that warning i complains about, so the next press of next
        // moves on to the following warning. There are seven fills for eight warnings, and the
        // specialization is chosen after the loop.
        Runnable[] fill = {
                () -> type(create, R.id.inputLastName, "Wijaya"),
                () -> select(create, R.id.spnGender, "Female"),
                () -> {
                    // The city spinner is chosen after the province, in the same order as the
                    // first test.
                    select(create, R.id.spnProvince, "DKI Jakarta");
                    select(create, R.id.spnCity, "Jakarta Selatan");
                },
                () -> { // the picker opens on today; OK takes the latest date the minimum age allows
                    // No date is set on the picker; confirming it tests the default that the
                    // screen itself chooses.
                    click(create, R.id.inputBirthDate);
                    ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                    AppRun.idle();
                },
                () -> type(create, R.id.inputDomisili, "Jl. Kenanga 3"),
                () -> type(create, R.id.inputPosition, "Barista"),
                () -> {
                    try {
                        // Runnable cannot throw checked exceptions, so a failure while picking is
                        // rethrown as an AssertionError and fails the test.
                        pickPhoto(create, mail);
                    } catch (Exception e) {
                        throw new AssertionError(e);
                    }
                },
        };
        // The order in which the screen checks its fields: only the first missing one is reported
        // on each press.
        int[] warnings = {R.string.validation_personal_name, R.string.validation_personal_gender, R.string.validation_city,
                R.string.validation_personal_birthdate, R.string.validation_personal_domicile,
                R.string.validation_personal_position, R.string.validation_personal_photo,
                R.string.validation_personal_specialization};
        for (int i = 0; i < warnings.length; i++) {
            click(create, R.id.nextStep);
            assertEquals(app.getString(warnings[i]), ShadowToast.getTextOfLatestToast());
            // The guard skips the last warning, which has no matching fill.
            if (i < fill.length) fill[i].run();
        }
        Calendar latest = Calendar.getInstance();
        // The latest allowed birth date is today minus MINIMUM_AGE years, which must be what the
        // picker's default produced.
        latest.add(Calendar.YEAR, -Constanta.MINIMUM_AGE);
        // Uses the default locale's month abbreviation, the same format the field shows.
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy").format(latest.getTime()),
                ((EditText) create.findViewById(R.id.inputBirthDate)).getText().toString());
        // Gives any request sent by mistake time to reach the server before it is read, so that a
        // stray save would show in the comparison.
        Thread.sleep(300);
        AppRun.idle();
        // only the photo, which is sent as soon as it is picked, has changed
        JsonObject after = server.profile("user", mail);
        // Copies the old image value over the new one so that only the image change is ignored in
        // the comparison below.
        after.add("image", before.get("image"));
        assertEquals(before, after);

        // A last name alone is a name: with the specialization chosen, the profile is sent.
        select(create, R.id.spnSpecialization, "Accounting");
        click(create, R.id.nextStep);
        assertEquals(ProfessionalMainMenuActivity.class, AppRun.next(create).getClass());
        // Trimmed, because the name is sent without a first name and may carry a joining space.
        assertEquals("Wijaya", server.profile("user", mail).get("fullname").getAsString().trim());
    }
}
