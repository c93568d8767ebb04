/*
 * Robolectric tests of the company side's validation and failure paths. Each test logs a company
 * in through CompanyHomeRun's helpers and drives a screen with AppRun's clicks, typing and spinner
 * picks. It then checks the latest toast, the next started activity, or the server's own data read
 * back through the app's API with the same token the session holds. Screens answer from background
 * calls, so most checks first wait with AppRun.waitFor, idle or settle. Some tests destroy a
 * screen while it is still loading, to check that its dialogs close and that nothing is left
 * scheduled on the main looper.
 */
package com.calvezo.parowaktu.company;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.Spinner;

import com.calvezo.parowaktu.AppRun;
import com.calvezo.parowaktu.R;
import com.calvezo.parowaktu.dialog.CompanyJobMatch;
import com.calvezo.parowaktu.stub.JobBoardServer;
import com.calvezo.parowaktu.utility.APIUtilities;
import com.calvezo.parowaktu.utility.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static android.os.Looper.getMainLooper;
import static com.calvezo.parowaktu.AppRun.answer;
import static com.calvezo.parowaktu.AppRun.open;
import static com.calvezo.parowaktu.AppRun.select;
import static com.calvezo.parowaktu.AppRun.type;
import static com.calvezo.parowaktu.company.CompanyHomeRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules and error paths that the company-home jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class CompanyRulesTest {

    /** Each missing field of a new vacancy is warned about in turn, and nothing is previewed or sent; so is an edit's missing education. */
    @Test
    public void newVacancyWarnsOfEachMissingField() {
        CompanyMainMenuActivity home = login(company("Form Co"));
        // The logged-in company's session token. The direct API checks below use it, so they read
        // the same account that the screens write to.
        String token = SessionManager.getTokenValue(home);
        Activity add = AppRun.start(new Intent(home, AddNewVacancyActivity.class));
        // Fill steps in the order the form validates its fields: fill[i] supplies exactly the
        // field whose warning is warnings[i].
        Runnable[] fill = {
                () -> type(add, R.id.inputPosition, "Cashier"),
                () -> type(add, R.id.inputDescription, "Counts cash"),
                () -> select(add, R.id.spnEducation, "High School (SMA)"),
                () -> select(add, R.id.spnProvince, "Bali"),
                () -> select(add, R.id.spnCity, "Denpasar"),
                () -> select(add, R.id.spnJobType, "Contract"),
                () -> select(add, R.id.spnSpecialization, "Accounting"),
                () -> add.findViewById(R.id.radio0).performClick()};
        // Eight warnings, paired by index with the eight fill steps. The last one, the background
        // color, is satisfied by clicking radio0.
        int[] warnings = {R.string.label_position_name_required, R.string.label_description_required,
                R.string.label_education_requirement_required, R.string.label_job_location_required_province,
                R.string.label_job_location_required_city, R.string.label_job_type_required,
                R.string.label_specialization_required, R.string.label_bgcolor_required};
        // Each pass clicks with fields 0 to i-1 filled and expects the warning for field i, then
        // fills field i. For example, at i = 1 the position is set and the description warning is
        // expected.
        for (int i = 0; i < fill.length; i++) {
            // Even i clicks create and odd i clicks preview, so both buttons are shown to run the
            // same validation.
            add.findViewById(i % 2 == 0 ? R.id.createJob : R.id.previewJob).performClick();
            AppRun.idle();
            assertEquals(add.getString(warnings[i]), ShadowToast.getTextOfLatestToast());
            fill[i].run();
        }
        // With every field filled, putting the job type back to its placeholder must bring back
        // just its own warning; the placeholder entry counts as no choice.
        select(add, R.id.spnJobType, "Choose job type");
        add.findViewById(R.id.createJob).performClick();
        assertEquals(add.getString(R.string.label_job_type_required), ShadowToast.getTextOfLatestToast());
        // No screen was started and the company still has no vacancy data, so neither button
        // previewed or sent anything.
        assertNull(shadowOf(add).getNextStartedActivity());
        assertNull(ok(api().getVacancyList(auth(token))).getData());

        // The edit screen's education placeholder is missing too.
        String id = vacancy(token, "Clerk");
        // The edit screen loads the vacancy by id. The wait for "Clerk" makes sure the loaded
        // values are in place before the education is changed.
        Activity edit = AppRun.start(new Intent(home, EditVacancyActivity.class).putExtra("vacancyId", id));
        AppRun.waitFor(() -> "Clerk".equals(text(edit, R.id.inputPosition)));
        select(edit, R.id.spnEducation, "Choose minimum education");
        edit.findViewById(R.id.updateJob).performClick();
        AppRun.idle();
        assertEquals(edit.getString(R.string.label_education_requirement_required), ShadowToast.getTextOfLatestToast());
        // The stored education still reads Diploma (D3), so the refused update left the record as
        // it was.
        assertEquals("Diploma (D3)", ok(api().getVacancyDetail(auth(token), id)).getData().getRequirment());
    }

    /** A vacancy deleted on another phone: its edit screen fails to load, and update and delete say why. */
    @Test
    public void editOfAVacancyDeletedElsewhere() {
        CompanyMainMenuActivity home = login(company("Gone Co"));
        String token = SessionManager.getTokenValue(home);
        String id = vacancy(token, "Clerk");
        // The vacancy is deleted through the API before the screen opens. Its load and every later
        // request then meet a vacancy the server no longer has.
        ok(api().deleteVacancy(auth(token), id));
        Activity edit = AppRun.start(new Intent(home, EditVacancyActivity.class).putExtra("vacancyId", id));
        // The failed load is let finish first. The form is then filled by hand, so update passes
        // its own checks and reaches the server.
        AppRun.settle();
        type(edit, R.id.inputPosition, "Clerk");
        type(edit, R.id.inputDescription, "Files papers");
        select(edit, R.id.spnEducation, "High School (SMA)");
        select(edit, R.id.spnProvince, "Bali");
        select(edit, R.id.spnCity, "Denpasar");
        select(edit, R.id.spnJobType, "Contract");
        select(edit, R.id.spnSpecialization, "Accounting");
        edit.findViewById(R.id.radio0).performClick();
        // The server's not-found error as the toast shows it, behind the app's prefix.
        String gone = "Something went wrong : Vacancy not found";
        edit.findViewById(R.id.updateJob).performClick();
        AppRun.waitFor(() -> gone.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The toast count is taken before delete. The wait below then needs a new toast, not the
        // update's toast with the same text.
        int shown = ShadowToast.shownToastCount();
        edit.findViewById(R.id.btnDelete).performClick();
        // Answers yes to the dialog that the delete button brings up.
        answer(true);
        AppRun.waitFor(() -> ShadowToast.shownToastCount() > shown && gone.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // After both failures the edit screen stays open.
        assertTrue(!edit.isFinishing());
    }

    /** A one-sided like, a like that the stand-in refuses, and the vacancy dialog's offer to add one. */
    @Test
    public void oneSidedLikeRefusedLikeAndAddFromDialog() {
        CompanyMainMenuActivity home = login(company("Like Co"));
        String token = SessionManager.getTokenValue(home);
        String porter = vacancy(token, "Porter");
        // Two applicants for Porter. Ona is liked first; Fay stays on top for the refused like.
        professional("Ona Oneway");
        professional("Fay Fail");
        showApplicants(home);
        AppRun.waitFor(() -> "Porter".equals(top(home, R.id.jobPosition)));
        skipTo(home, "Ona Oneway");
        // Ona never liked Porter, so the like is one-sided. The card moves on to Fay with a
        // notice, and no match dialog is added.
        home.findViewById(R.id.match).performClick();
        AppRun.waitFor(() -> "Fay Fail".equals(top(home, R.id.professionalName)));
        assertEquals(home.getString(R.string.label_company_liked_applicant), ShadowToast.getTextOfLatestToast());
        assertNull(home.getSupportFragmentManager().findFragmentByTag("Match Dialog"));

        // Porter is deleted behind the screen, so the server refuses the next like.
        ok(api().deleteVacancy(auth(token), porter));
        home.findViewById(R.id.match).performClick();
        AppRun.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).equals("Something went wrong : Vacancy not found"));
        // Lets any card movement finish; the refused like must leave Fay on top rather than move
        // on.
        AppRun.idle();
        assertEquals("Fay Fail", top(home, R.id.professionalName));

        // The vacancy list opens as a dialog fragment tagged "Option Vacancy List". Its add button
        // must start the new-vacancy screen.
        home.findViewById(R.id.vacancyList).performClick();
        AppRun.idle();
        ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("Option Vacancy List")).getView()
                .findViewById(R.id.addNewJob).performClick();
        assertEquals(AddNewVacancyActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** A like that the stand-in answers after the company has left its home. */
    @Test
    public void likeAnsweredAfterTheHomeClosed() {
        // A controller rather than a plain login, so the home can be paused, stopped and destroyed
        // while its like is still waiting for an answer.
        ActivityController<Activity> controller = loginController(company("Leave Co"));
        CompanyMainMenuActivity home = (CompanyMainMenuActivity) controller.get();
        String token = SessionManager.getTokenValue(home);
        String clerk = vacancy(token, "Clerk");
        professional("Lea Left");
        showApplicants(home);
        AppRun.waitFor(() -> "Clerk".equals(top(home, R.id.jobPosition)));
        skipTo(home, "Lea Left");
        home.findViewById(R.id.match).performClick();
        // The home is destroyed right after the click. settle then lets the like's answer arrive
        // with no screen left to show it.
        controller.pause().stop().destroy();
        AppRun.settle();
        // The like still reached the server: Lea is gone from Clerk's feed.
        assertTrue(!names(feed(token, clerk)).contains("Lea Left"));
    }

    /** A detail screen whose profile did not load (the applicant's account is gone) ignores its buttons. */
    @Test
    public void detailScreenWithoutItsProfile() {
        CompanyMainMenuActivity home = login(company("Blank Co"));
        // An id that no account has, so the profile request fails and the screen has no profile
        // behind its buttons.
        Activity detail = AppRun.start(new Intent(home, DetailApplicantCardActivity.class)
                .putExtra("idUser", "no-such-user").putExtra("viewType", "actionDetail"));
        AppRun.settle();
        // All four buttons are clicked. None may start a screen or close this one.
        for (int id : new int[]{R.id.labelMoreDetail, R.id.cancel, R.id.match, R.id.chatNow}) detail.findViewById(id).performClick();
        AppRun.settle();
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertTrue(!detail.isFinishing());
    }

    /** The detail screen's own reject (closes it) and like (the match dialog for a mutual like). */
    @Test
    public void detailScreenRejectAndLike() {
        CompanyMainMenuActivity home = login(company("Judge Co"));
        String token = SessionManager.getTokenValue(home);
        String guard = vacancy(token, "Guard");
        professional("Rex Rejected");
        // Lia likes Guard first, so the company's like of her is mutual. Rex has no like of his
        // own and is only rejected.
        ok(api().professionalMatchJob(auth(professional("Lia Liked")), guard));
        showApplicants(home);
        AppRun.waitFor(() -> "Guard".equals(top(home, R.id.jobPosition)));

        skipTo(home, "Rex Rejected");
        // Opens the detail screen of the card now on top, which is Rex.
        Activity rex = detail(home);
        rex.findViewById(R.id.cancel).performClick();
        AppRun.waitFor(rex::isFinishing);
        // Reject closes the detail screen and takes Rex off Guard's feed.
        assertTrue(!names(feed(token, guard)).contains("Rex Rejected"));

        skipTo(home, "Lia Liked");
        Activity lia = detail(home);
        lia.findViewById(R.id.match).performClick();
        android.support.v4.app.FragmentManager shown = ((DetailApplicantCardActivity) lia).getSupportFragmentManager();
        // The match dialog is awaited as the first fragment of the detail screen's own manager.
        // Its label must start with the applicant's name and a space.
        AppRun.waitFor(() -> shown.getFragments().size() > 0);
        Fragment dialog = shown.getFragments().get(0);
        assertTrue(dialog instanceof CompanyJobMatch && text(dialog.getView().findViewById(R.id.labelKlop)).startsWith("Lia Liked "));
        // The company's match list starts with Lia, so the mutual like was stored as a match.
        assertEquals("Lia Liked", ok(api().getCompanyMatchList(auth(token))).getData().get(0).getFullname());
    }

    /** A blank message is not sent; the video call without a phone number, and without WhatsApp's entry. */
    @Test
    public void blankMessageAndVideoCallWithoutPhoneOrWhatsApp() {
        String noPhone = professional("Nina Nophone"), noWhatsApp = professional("Wawan Nowa");
        // Nina's phone is cleared through the API, so her chat has no number to call.
        ok(api().professionalUpdateProfile(auth(noPhone), map("phone", "")));
        // WhatsApp is registered and contact permissions are granted, but neither number is added
        // as a WhatsApp contact.
        AppRun.registerWhatsApp();
        AppRun.grant(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        CompanyMainMenuActivity home = login(company("Call Co"));

        Activity chat = chatWith(home, id(noPhone), "Nina Nophone");
        // A message of spaces only, which must count as blank.
        type(chat, R.id.inputMessage, "   ");
        chat.findViewById(R.id.btnSend).performClick();
        // Nina has no phone, so the call stops at once with a notice; no confirmation is answered
        // here.
        chat.findViewById(R.id.btnVideoCall).performClick();
        assertEquals(chat.getString(R.string.label_user_phone_number_not_available), ShadowToast.getTextOfLatestToast());
        // Nina's message list is still empty, so the blank message was not sent.
        assertEquals(0, ok(api().getMessageAllList(auth(noPhone))).getData().size());

        Activity call = chatWith(home, id(noWhatsApp), "Wawan Nowa");
        call.findViewById(R.id.btnVideoCall).performClick();
        // Wawan has a phone but no WhatsApp entry. After the confirmation, nothing starts and a
        // notice explains why.
        answer(true);
        assertNull(shadowOf(call).getNextStartedActivity());
        assertEquals(call.getString(R.string.label_phone_not_available_for_video_call), ShadowToast.getTextOfLatestToast());
    }

    /** Edit profile offers each province once, warns of the first missing field and sends nothing; a picked file that is no image or a large photo. */
    @Test
    public void editProfileWarnsAndSendsNothing() throws IOException {
        CompanyMainMenuActivity home = login(company("Strict Co"));
        String token = SessionManager.getTokenValue(home);
        Activity edit = AppRun.start(new Intent(home, CompanyEditProfileActivity.class));
        // Waiting for the city spinner's content means the profile and its location lists have
        // loaded.
        AppRun.waitFor(() -> "Bandung|".equals(texts(edit, R.id.spnCity)));
        Spinner provinces = edit.findViewById(R.id.spnProvince);
        // Labels go into a set; the set being as large as the spinner means no province label
        // appears twice.
        Set<String> labels = new HashSet<>();
        for (int i = 0; i < provinces.getCount(); i++) labels.add(text(provinces.getAdapter().getView(i, null, provinces)));
        assertEquals(provinces.getCount(), labels.size());
        // A single space counts as no name.
        type(edit, R.id.inputCompanyName, " ");
        // Each save warns of the first field still missing: the name, then the industry after the
        // name is typed, then the photo after the industry is picked.
        edit.findViewById(R.id.btnSave).performClick();
        assertEquals(edit.getString(R.string.validation_company_name), ShadowToast.getTextOfLatestToast());
        type(edit, R.id.inputCompanyName, "Strict Co Two");
        edit.findViewById(R.id.btnSave).performClick();
        assertEquals(edit.getString(R.string.validation_industry), ShadowToast.getTextOfLatestToast());
        select(edit, R.id.spnSpecialization, "Accounting");
        edit.findViewById(R.id.btnSave).performClick();
        assertEquals(edit.getString(R.string.validation_company_photo), ShadowToast.getTextOfLatestToast());
        AppRun.idle();
        // The server still has the old name, so none of the refused saves sent anything.
        assertEquals("Strict Co", ok(api().getCompanyProfile(auth(token))).getData().getName());

        // A picked file that can't be decoded ends the loading; a large photo is previewed at a reduced size.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        edit.findViewById(R.id.imageProfile).performClick();
        // Supplies the result of the content pick: a file that cannot be decoded, since invalid
        // image data is no longer accepted.
        answer(edit, Intent.ACTION_GET_CONTENT, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(CompanyHomeTest.broken())));
        // The loading dialog closes even though decoding failed.
        AppRun.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        edit.findViewById(R.id.imageProfile).performClick();
        answer(edit, Intent.ACTION_GET_CONTENT, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(CompanyHomeTest.photo())));
        // The large photo is shown as a bitmap 800 pixels wide.
        assertEquals(800, ((BitmapDrawable) ((ImageView) edit.findViewById(R.id.imageProfile)).getDrawable()).getBitmap().getWidth());
        AppRun.settle();
    }

    /** The home left while its profile tab and its chat tab (no cache, behind the loading) are loading. */
    @Test
    public void homeLeftWhileProfileAndChatLoad() {
        ActivityController<Activity> controller = loginController(company("Leave Co"));
        CompanyMainMenuActivity home = (CompanyMainMenuActivity) controller.get();
        // Lets the home's first loads finish, so only the two tab loads are in flight.
        AppRun.settle();
        home.findViewById(R.id.tabProfile).performClick();
        home.findViewById(R.id.tabChat).performClick();
        // The latest dialog is the chat tab's loading dialog, which is showing.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // The home is destroyed during the loads. Once the loads finish, the dialog must be
        // closed.
        controller.pause().stop().destroy();
        AppRun.settle();
        assertFalse(loading.isShowing());
    }

    /** With only reading contacts allowed, the video call asks for both contacts permissions first. */
    @Test
    public void videoCallWithOnlyReadContactsAsksForBoth() {
        String pro = professional("Ria Readonly");
        AppRun.registerWhatsApp();
        // Ria's phone is a WhatsApp contact, so only the missing write permission stands between
        // the call and WhatsApp.
        AppRun.addWhatsAppContact("Ria", ok(api().getProfessionalProfile(auth(pro))).getData().getPhone());
        AppRun.grant(Manifest.permission.READ_CONTACTS);
        CompanyMainMenuActivity home = login(company("Read Co"));
        Activity chat = chatWith(home, id(pro), "Ria Readonly");
        chat.findViewById(R.id.btnVideoCall).performClick();
        answer(true);
        // The permission request screen is started, asking for both permissions in read-then-write
        // order.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(chat).getNextStartedActivity().getAction());
        assertEquals(Arrays.asList(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS),
                Arrays.asList(shadowOf(chat).getLastRequestedPermission().requestedPermissions));
    }

    /** A message that can't reach the server is reported. */
    @Test
    public void unsentMessageIsReported() throws IOException {
        String pro = professional("Uli Unsent");
        CompanyMainMenuActivity home = login(company("Unsent Co"));
        Activity chat = chatWith(home, id(pro), "Uli Unsent");
        AppRun.settle();
        int closed;
        // Port 0 binds a free port. Closing the socket leaves nothing listening there, so
        // connections to it fail.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // Points the app's API at the closed port. AppRun.server() runs in finally, so later steps
        // reach the test server even if the wait fails.
        System.setProperty("parowaktu.api.url", "http://127.0.0.1:" + closed + JobBoardServer.API_PATH);
        try {
            type(chat, R.id.inputMessage, "Are you there?");
            chat.findViewById(R.id.btnSend).performClick();
            AppRun.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(chat.getString(R.string.label_something_went_wrong)));
        } finally {
            AppRun.server();
        }
        // Nothing was stored for Uli.
        assertEquals(0, ok(api().getMessageAllList(auth(pro))).getData().size());
    }

    /** A chat left before its messages arrive starts no periodic refresh. */
    @Test
    public void chatLeftBeforeItsMessagesArriveStartsNoRefresh() {
        String pro = professional("Lea Leaving");
        CompanyMainMenuActivity home = login(company("Leaving Co"));
        String token = SessionManager.getTokenValue(home);
        // The professional writes first, which gives the company a conversation whose id the chat
        // screen is opened with.
        ok(api().postNewMessage(auth(pro), APIUtilities.createMessage("Hello?", id(token, "company"))));
        String conversation = ok(api().getMessageAllList(auth(token))).getData().get(0).getId();
        AppRun.settle();
        // Built with a controller instead of AppRun.start, so the screen can be destroyed before
        // its message load is let run.
        ActivityController<StartChatCompanyActivity> chat = Robolectric.buildActivity(StartChatCompanyActivity.class,
                new Intent(home, StartChatCompanyActivity.class).putExtra("receiver_id", id(pro)).putExtra("message_id", conversation))
                .create().start().resume();
        // Back, then destroy, all before settle lets the pending load answer.
        chat.get().findViewById(R.id.btnBack).performClick();
        chat.pause().stop().destroy();
        AppRun.settle();
        // A next scheduled time of zero means no task is left queued on the main looper, so no
        // periodic refresh was scheduled.
        assertEquals(Duration.ZERO, shadowOf(getMainLooper()).getNextScheduledTaskTime());
    }

    private static Activity detail(CompanyMainMenuActivity home) {
        // Read before the click, so the awaited title belongs to the card that was opened.
        String name = top(home, R.id.professionalName);
        ((android.view.ViewGroup) home.findViewById(R.id.container)).getChildAt(0).findViewById(R.id.showDetail).performClick();
        // Builds the activity that home started and returns it.
        Activity detail = open(home).get();
        AppRun.waitFor(() -> name.equals(text(detail, R.id.titleProfessionalName)));
        return detail;
    }

    /** The chat screen as the match dialog opens it: receiver only, no conversation yet. */
    private static Activity chatWith(Activity home, String receiverId, String name) {
        Activity chat = AppRun.start(new Intent(home, StartChatCompanyActivity.class)
                .putExtra("receiver_id", receiverId).putExtra("message_id", ""));
        // Waits for the receiver's name, so the profile has loaded before the caller clicks
        // anything.
        AppRun.waitFor(() -> name.equals(text(chat, R.id.labelName)));
        return chat;
    }
}
