/*
 * Robolectric tests for the professional's profile: the home's profile tab, the show-profile
 * screen and the edit-profile screen, checked both on screen and in the profile that ProHome's api
 * returns. The helpers cover four jobs: text reads a view's text, photoWidth tells a loaded photo
 * from a resource image, pick goes through the image-picker round trip and waits for the upload,
 * and warns taps save and checks the toast. Profile fetches, photo loads and uploads all finish
 * asynchronously. Most checks after a click therefore poll with AppRun.waitFor instead of
 * asserting at once. The latest dialog and toast come from shared shadow state, so each check
 * depends on which action came just before it.
 */
package com.calvezo.parowaktu.pro;

import android.app.Activity;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.calvezo.parowaktu.AppRun;
import com.calvezo.parowaktu.R;
import com.calvezo.parowaktu.model.city.City;
import com.calvezo.parowaktu.model.specialization.Specialization;
import com.calvezo.parowaktu.utility.APIUtilities;
import com.calvezo.parowaktu.utility.Helper;
import com.calvezo.parowaktu.utility.JsonCache;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import static com.calvezo.parowaktu.AppRun.select;
import static com.calvezo.parowaktu.AppRun.selected;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The professional's profile: the profile tab, the show-profile and edit-profile screens. */
@RunWith(RobolectricTestRunner.class)
public class ProfessionalProfileTest {

    static String text(Activity a, int id) {
        // Looks the id up from the window's decor view through the feed test's view-based helper,
        // so one lookup path serves both test classes.
        return ProfessionalFeedTest.text(a.getWindow().getDecorView(), id);
    }

    /** Width of the photo the view shows, once Picasso has loaded one; 0 while it shows a resource. */
    private static int photoWidth(Activity a, int id) {
        // Reads whatever the ImageView currently holds; this can be a resource placeholder before
        // a load finishes.
        Drawable d = ((ImageView) a.findViewById(id)).getDrawable();
        // A BitmapDrawable built from a resource records its resource id, and -1 marks one built
        // from a decoded bitmap. A placeholder therefore reports 0, while the 400x300 photo
        // uploaded in the first test reports 400.
        return d instanceof BitmapDrawable && shadowOf(d).getCreatedFromResId() == -1 ? ((BitmapDrawable) d).getBitmap().getWidth() : 0;
    }

    /** Picks a new photo of this size on the screen, as the picker's answer, and waits for its upload. */
    private static void pick(ProHome h, Activity a, int width, int height) throws Exception {
        // The current image value is saved first, because the only sign that the upload reached
        // the backend is that this field changes.
        String old = h.profile().get("image").getAsString();
        // nanoTime makes each call write a distinct cache file, so two picks in one test do not
        // share a path.
        File file = new File(a.getCacheDir(), "me" + System.nanoTime() + ".png");
        Files.write(file.toPath(), AppRun.png(width, height));
        a.findViewById(R.id.imageProfile).performClick();
        // The tap must have started an activity for result. Taking it here both proves the picker
        // was requested and gives the exact intent that receiveResult must answer.
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
        // Delivers RESULT_OK with the file's URI back to the activity, as if the user had chosen
        // that file in the picker.
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Polls the profile from the api until the image field differs from the value saved above.
        AppRun.waitFor(() -> !h.profile().get("image").getAsString().equals(old));
        // and for the app's own callback of the upload, which closes its loading dialog
        AppRun.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Only the toast is checked here, not that nothing was sent; callers read the profile
     * afterwards to prove no save happened.
     */
    private static void warns(Activity edit, int message) {
        edit.findViewById(R.id.btnSave).performClick();
        // Runs the queued main-thread work so that any toast raised by the validation exists
        // before it is read.
        AppRun.idle();
        assertEquals(edit.getString(message), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Walks through view, edit and save, and checks that every changed field and the new photo
     * reach the backend and the show screen.
     */
    @Test
    public void profileTabShowsTheProfileAndEditSavesChangesAndAPhoto() throws Exception {
        ProHome h = new ProHome();
        // Uploads a 400x300 PNG before the home opens, so every screen can be shown to display
        // width 400 before a new photo is picked.
        ProHome.call(h.api.professionalUpdateImage(APIUtilities.generateHeaderForUploadFileOrImage(h.token),
                MultipartBody.Part.createFormData("image_file", "old.png", RequestBody.create(MediaType.parse("image/*"), AppRun.png(400, 300))),
                RequestBody.create(MediaType.parse("text/plain"), "old.png")));
        ProfessionalMainMenuActivity home = h.home();
        home.findViewById(R.id.tabProfile).performClick();
        // Both conditions are polled together: the name proves the profile arrived, and width 400
        // proves the photo uploaded above has loaded.
        AppRun.waitFor(() -> text(home, R.id.fullName).equals("Budi Santoso") && photoWidth(home, R.id.imageProfile) == 400);
        home.findViewById(R.id.labelSettings).performClick();
        // The show screen's controller is kept so that AppRun.back can return to it after the edit
        // and its labels can be read again.
        ActivityController<Activity> showC = AppRun.open(home);
        Activity show = showC.get();
        assertEquals("Budi Santoso", text(show, R.id.labelFullName));
        assertEquals("I build apps", text(show, R.id.labelAbout));
        // The show screen loads its photo on its own, so this waits again rather than reusing the
        // check made on the home.
        AppRun.waitFor(() -> photoWidth(show, R.id.imageProfile) == 400);

        show.findViewById(R.id.btnEdit).performClick();
        Activity edit = AppRun.next(show);
        // The city spinner fills only after an asynchronous fetch, so the form is read only once
        // the profile's city is selected in it.
        AppRun.waitFor(() -> "Jakarta Selatan".equals(selected(edit, R.id.spnCity)));
        assertEquals("Budi", ((EditText) edit.findViewById(R.id.inputFirstName)).getText().toString());
        assertEquals("Santoso", ((EditText) edit.findViewById(R.id.inputLastName)).getText().toString());
        // The birth date appears as 17-May-1990 here, while it is sent in year-month-day form, as
        // the dob check further down shows for 1992-03-05.
        assertEquals("17-May-1990", ((EditText) edit.findViewById(R.id.inputBirthDate)).getText().toString());
        assertEquals("DKI Jakarta", selected(edit, R.id.spnProvince));
        assertEquals("Male", selected(edit, R.id.spnGender));

        ((EditText) edit.findViewById(R.id.inputLastName)).setText("Pratama");
        select(edit, R.id.spnGender, "Female");
        edit.findViewById(R.id.inputBirthDate).performClick();
        // The date picker opened by the tap is taken as the latest dialog; updateDate followed by
        // the positive button stands for the user picking a day.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(1992, Calendar.MARCH, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        select(edit, R.id.spnProvince, "Jawa Barat");
        select(edit, R.id.spnCity, "Bandung");
        select(edit, R.id.spnSpecialization, "Design");
        // Checks the City item behind the selection, not just its label, since the save sends that
        // item's id.
        assertEquals("Jawa Barat", ((City) ((Spinner) edit.findViewById(R.id.spnProvince)).getSelectedItem()).getProvinceName());
        assertEquals("Bandung", ((City) ((Spinner) edit.findViewById(R.id.spnCity)).getSelectedItem()).getCityName());
        assertEquals("Design", ((Specialization) ((Spinner) edit.findViewById(R.id.spnSpecialization)).getSelectedItem()).getName());
        ((EditText) edit.findViewById(R.id.inputDomisili)).setText("Jl. Dago 12");
        // Waits for the old 400-wide photo to load first, so that a late load of it cannot replace
        // the new preview checked below.
        AppRun.waitFor(() -> photoWidth(edit, R.id.imageProfile) == 400);
        // 1800x1600 is big enough to be downsampled for the preview and scaled down for upload.
        pick(h, edit, 1800, 1600);
        // The preview of a large photo is decoded at a quarter of its size.
        assertEquals(450, photoWidth(edit, R.id.imageProfile));
        edit.findViewById(R.id.btnSave).performClick();
        // The screen finishing is taken as the sign that the update request has completed, so the
        // profile is read only after it.
        AppRun.waitFor(edit::isFinishing);

        JsonObject p = h.profile();
        // Fields are compared as strings, and gender, city and specialization are sent as ids
        // rather than labels.
        String[][] expected = {{"fullname", "Budi Pratama"}, {"gender", "2"}, {"dob", "1992-03-05"}, {"city_id", "1201"},
                {"address", "Jl. Dago 12"}, {"spesialization_id", "4"}, {"about", "I build apps"}};
        // The key is passed as the assertion message, so a failure names the field that differs.
        for (String[] e : expected) assertEquals(e[0], e[1], p.get(e[0]).getAsString());

        // Returning resumes the show screen, which is expected to show the saved values rather
        // than the ones it opened with.
        AppRun.back(showC);
        assertEquals("Budi Pratama", text(show, R.id.labelFullName));
        // The age is computed from the current year in the same way as the screen, so the check
        // stays true in any year. This also means it ignores month and day.
        int age = Integer.parseInt(Helper.yearNow()) - 1992;
        assertEquals("Female, " + age + " years - Bandung", text(show, R.id.labelAgeCity));
        // A photo wider than 600 pixels is sent scaled down to 600.
        AppRun.waitFor(() -> photoWidth(show, R.id.imageProfile) == 600);
    }

    /** The edit screen warns of each missing field in its order and sends nothing; the show screen marks unset values. */
    @Test
    public void editWarnsOfEachMissingFieldAndShowMarksUnsetValues() throws Exception {
        // Uses a fresh profile with no photo uploaded, unlike the first test, which is why the
        // photo check fails further down.
        ProHome h = new ProHome();
        ProfessionalMainMenuActivity home = h.home();
        home.findViewById(R.id.tabProfile).performClick();
        AppRun.waitFor(() -> text(home, R.id.fullName).equals("Budi Santoso"));
        home.findViewById(R.id.labelSettings).performClick();
        ActivityController<Activity> showC = AppRun.open(home);
        Activity show = showC.get();
        show.findViewById(R.id.btnEdit).performClick();
        Activity edit = AppRun.next(show);
        // Waits for the profile's city to be selected, which shows the city list has loaded before
        // the province count is checked.
        AppRun.waitFor(() -> "Jakarta Selatan".equals(selected(edit, R.id.spnCity)));
        // The cities were fetched as the screen opened; each province is offered once, after the chooser.
        assertEquals(JsonCache.getMasterProvince(edit).size() + 1, ((Spinner) edit.findViewById(R.id.spnProvince)).getAdapter().getCount());

        ((EditText) edit.findViewById(R.id.inputLastName)).setText("Pratama");
        ((EditText) edit.findViewById(R.id.inputFirstName)).setText(" ");
        // A first name of a single space counts as missing, so input is trimmed before the empty
        // check.
        warns(edit, R.string.validation_personal_name);
        ((EditText) edit.findViewById(R.id.inputFirstName)).setText("Budi");
        // Setting the province back to its chooser row leaves no city, and that is reported
        // through the city message.
        select(edit, R.id.spnProvince, edit.getString(R.string.label_province_chooser));
        warns(edit, R.string.validation_city);
        select(edit, R.id.spnProvince, "DKI Jakarta");
        // The city is changed here, so the unchanged city_id asserted further down shows that none
        // of these saves was sent.
        select(edit, R.id.spnCity, "Jakarta Pusat");
        ((EditText) edit.findViewById(R.id.inputDomisili)).setText("");
        // An empty domicile is checked only after the name and city pass, so each warning appears
        // only once the fields before it are valid.
        warns(edit, R.string.validation_personal_domicile);
        ((EditText) edit.findViewById(R.id.inputDomisili)).setText("Jl. Melati 5");
        // With every text field filled and no photo uploaded, the photo is the next thing reported
        // missing.
        warns(edit, R.string.validation_personal_photo);
        // Meanwhile the birth date and gender are unset on the stand-in; the upload's refresh brings them.
        ProHome.call(h.api.professionalUpdateProfile(ProHome.header(h.token),
                APIUtilities.createEditProfessionalProfile(null, "0", "0000-00-00", null, null, null, null, null, null, null, null, null)));
        // A file that is no picture decodes to nothing, as on a phone: the loading dialog closes with a message.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File broken = new File(edit.getCacheDir(), "broken.png");
        // The file holds plain text, so with invalid image data disallowed the decoder returns
        // nothing for it.
        Files.write(broken.toPath(), "not a picture".getBytes("UTF-8"));
        edit.findViewById(R.id.imageProfile).performClick();
        // Answers the picker request with the broken file; the app then has to close its own
        // loading dialog and show the failure toast.
        AppRun.answer(edit, Intent.ACTION_GET_CONTENT, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(broken)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(edit.getString(R.string.label_something_went_wrong), ShadowToast.getTextOfLatestToast());
        // A valid 300x200 pick follows, and pick waits for its upload and for the dialog to close.
        pick(h, edit, 300, 200);
        // The cached specializations are empty, so the profile's one is not selected.
        warns(edit, R.string.validation_personal_specialization);
        // Picking a specialization by hand clears the specialization warning, so the gender check
        // becomes the one that fails.
        select(edit, R.id.spnSpecialization, "Design");
        // A gender left on its prompt falls to the generic message.
        select(edit, R.id.spnGender, "Choose gender");
        // A gender left on its prompt row gives the general mandatory-field message, not one
        // specific to gender.
        warns(edit, R.string.label_info_mandatory);
        // The sleep and idle leave time for any request set off by the warned saves to land, so
        // the unchanged name and city below prove nothing was sent.
        Thread.sleep(200);
        AppRun.idle();
        assertEquals("Budi Santoso", h.profile().get("fullname").getAsString());
        // The city chosen on screen was never saved, so the profile keeps the city it started
        // with.
        assertEquals("1102", h.profile().get("city_id").getAsString());

        edit.findViewById(R.id.btnBack).performClick();
        AppRun.back(showC);
        // Gender and birth date were cleared on the backend, so the show screen prints dashes for
        // both and keeps the city.
        assertEquals("-, - Jakarta Selatan", text(show, R.id.labelAgeCity));
        // A photo up to 600 pixels wide is sent as picked.
        AppRun.waitFor(() -> photoWidth(show, R.id.imageProfile) == 300);
    }

    /** A profile that comes back after the home was left crashes nothing and leaves no loading dialog. */
    @Test
    public void homeLeftWhileTheProfileLoads() {
        ProHome h = new ProHome();
        // Called only to log in and set up the backend data; the home checked here is a second one
        // built by the feed test's helper.
        h.home();
        ActivityController<ProfessionalMainMenuActivity> c = ProfessionalFeedTest.home();
        // Clearing the cached profile forces the tab to fetch it, which is what puts up the
        // loading dialog.
        JsonCache.setProfessionalProfile(c.get(), null);
        c.get().findViewById(R.id.tabProfile).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // The home is destroyed while the fetch is still pending, and the late response must find
        // the dialog already dismissed.
        c.pause().stop().destroy();
        // Lets the pending response arrive after the destroy, so the check below covers its
        // callback as well.
        AppRun.settle();
        assertFalse(loading.isShowing());
    }
}
