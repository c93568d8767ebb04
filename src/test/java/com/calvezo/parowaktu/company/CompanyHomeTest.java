/*
 * Robolectric tests of the company's main menu. Each test logs a freshly made company in, creates
 * professionals, vacancies, likes and messages on the server through CompanyHomeRun, then clicks
 * through the screens. Each test checks both what the views show and what the server then holds,
 * read back through the same API. Several screens read shared state in Constanta and
 * SessionManager, and some assertions depend on that state. Because the server is shared across
 * tests, applicant stacks can hold other tests' professionals, and skipTo() clears them. The file
 * helpers at the end write image files into the app's cache directory.
 */
package com.calvezo.parowaktu.company;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.webkit.WebView;

import com.calvezo.parowaktu.AppRun;
import com.calvezo.parowaktu.R;
import com.calvezo.parowaktu.adapter.AdapterCompanyFeed;
import com.calvezo.parowaktu.model.company.feed.CompanyFeed;
import com.calvezo.parowaktu.StarterPageActivity;
import com.calvezo.parowaktu.model.company.detailvacancy.DetailVacancy;
import com.calvezo.parowaktu.model.company.profile.CompanyProfile;
import com.calvezo.parowaktu.model.message.Message;
import com.calvezo.parowaktu.pro.SettingSuggesstionActivity;
import com.calvezo.parowaktu.utility.APIUtilities;
import com.calvezo.parowaktu.utility.Constanta;
import com.calvezo.parowaktu.utility.Helper;
import com.calvezo.parowaktu.utility.JsonCache;
import com.calvezo.parowaktu.utility.SessionManager;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import static com.calvezo.parowaktu.AppRun.answer;
import static com.calvezo.parowaktu.AppRun.back;
import static com.calvezo.parowaktu.AppRun.open;
import static com.calvezo.parowaktu.AppRun.select;
import static com.calvezo.parowaktu.AppRun.type;
import static com.calvezo.parowaktu.company.CompanyHomeRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs of the company's home, each walked through its screens against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CompanyHomeTest {

    /** The four tabs open and switch, and each one shows what changed while it was hidden. */
    @Test
    public void tabsOpenSwitchAndRefreshWhenShown() {
        CompanyMainMenuActivity home = login(company("Tabs Co"));
        // The session's token lets the test act on the server as the same company that is logged
        // in.
        String token = SessionManager.getTokenValue(home);
        ViewPager pager = home.findViewById(R.id.viewPager);
        // The home opens on item 0, the applicants' swipe tab.
        assertEquals(0, pager.getCurrentItem());

        // While the home is open: a vacancy, a professional who likes it, the company's like (a match), a message.
        String vacancyId = vacancy(token, "Clerk");
        String pro = professional("Tab Pro");
        ok(api().professionalMatchJob(auth(pro), vacancyId));
        // The company liking the professional's id for a vacancy the professional already liked is
        // what creates the match that the matching tab should list.
        ok(api().companyMatchJob(auth(token), vacancyId, id(pro)));
        ok(api().postNewMessage(auth(token), APIUtilities.createMessage("Hello Tab Pro", id(pro))));
        // A single-key map updates only the name, which the profile tab must show after being
        // re-shown.
        ok(api().companyUpdateProfile(auth(token), map("name", "Tabs Co Renamed")));

        home.findViewById(R.id.tabMatching).performClick();
        // Exactly one match is expected, because the company was created by this test.
        AppRun.waitFor(() -> ((RecyclerView) home.findViewById(R.id.matchRecyclerView)).getAdapter().getItemCount() == 1);
        assertEquals(1, pager.getCurrentItem());
        // The tab index is also kept in a static in Constanta, and it must follow the pager.
        assertEquals(1, Constanta.SELECTED_TAB_MENU);

        home.findViewById(R.id.tabChat).performClick();
        AppRun.waitFor(() -> ((RecyclerView) home.findViewById(R.id.chatCompanyRecyclerView)).getAdapter().getItemCount() == 1);

        home.findViewById(R.id.tabProfile).performClick();
        AppRun.waitFor(() -> "Tabs Co Renamed".equals(text(home, R.id.fullName)));

        home.findViewById(R.id.tabSwipe).performClick();
        // The vacancy bar appears now because the company gained a vacancy after the home first
        // loaded.
        AppRun.waitFor(() -> home.findViewById(R.id.layoutActionVacancyList).getVisibility() == View.VISIBLE);
        assertEquals(0, pager.getCurrentItem());
    }

    /** Add a vacancy with every field, preview it, save it, see it listed, edit it, delete it. */
    @Test
    public void addPreviewSaveListEditDelete() {
        CompanyMainMenuActivity home = login(company("Vacancy Co"));
        String token = SessionManager.getTokenValue(home);
        home.findViewById(R.id.tabProfile).performClick();
        AppRun.idle();
        home.findViewById(R.id.optionVacancy).performClick();
        // The list's controller is kept, so back(list) can later return to it and trigger its
        // reload.
        ActivityController<Activity> list = open(home);
        list.get().findViewById(R.id.buttonAdd).performClick();
        Activity add = open(list.get()).get();

        type(add, R.id.inputPosition, "Bookkeeper");
        type(add, R.id.inputDescription, "Keeps the books");
        select(add, R.id.spnEducation, "Bachelor (S1)");
        select(add, R.id.spnSpecialization, "Accounting");
        select(add, R.id.spnProvince, "Jawa Barat");
        select(add, R.id.spnCity, "Bandung");
        select(add, R.id.spnJobType, "Part-Time");
        type(add, R.id.inputSalaryFrom, "5000000");
        type(add, R.id.inputSalaryTo, "8000000");
        type(add, R.id.inputAdditional, "Free lunch");
        // This choice of radio button is what the later assertion sees saved as the background
        // colour "Dark Blue".
        add.findViewById(R.id.radio3).performClick();

        add.findViewById(R.id.previewJob).performClick();
        Activity preview = open(add).get();
        // The preview formats the salaries with dot thousands separators: 5000000 and 8000000
        // become "Rp 5.000.000 - Rp 8.000.000".
        assertEquals("Vacancy Co|Bookkeeper|Part-Time|Bandung|Rp 5.000.000 - Rp 8.000.000|Keeps the books|", texts(preview,
                R.id.companyName, R.id.jobPosition, R.id.jobCategory, R.id.jobLocation, R.id.jobSalaryRange, R.id.jobDescription));
        preview.findViewById(R.id.btnBack).performClick();
        // The system restarts the preview in a new process, without the draft: the preview closes.
        Constanta.TEMP_USER_FEED = null;
        assertTrue(AppRun.start(new Intent(add, PreviewNewVacancyActivity.class)).isFinishing());

        add.findViewById(R.id.createJob).performClick();
        // The form finishes itself only after the save has been answered, so waiting for that
        // orders the server read that follows.
        AppRun.waitFor(add::isFinishing);
        DetailVacancy saved = saved(token);
        // The spinner choices come back as ids: Accounting as specialization 1, Bandung as
        // location 1201 and Part-Time as category 1. Education is stored as its label.
        assertEquals("Bookkeeper|Keeps the books|Bachelor (S1)|1|1201|5000000|8000000|1|Dark Blue|Free lunch",
                saved.getPositionName() + "|" + saved.getDescription() + "|" + saved.getRequirment() + "|"
                        + saved.getSpesializationId() + "|" + saved.getLocationId() + "|" + saved.getSalaryMin() + "|"
                        + saved.getSalaryMax() + "|" + saved.getCategory() + "|" + saved.getBgColor() + "|" + saved.getAdditional());

        back(list);
        RecyclerView rows = list.get().findViewById(R.id.listVacancyRecyclerView);
        // The list reloads on return, and its adapter can still be null until the reply arrives,
        // hence the null check inside the wait.
        AppRun.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        assertEquals("Bookkeeper", text(rows.getChildAt(0).findViewById(R.id.labelName)));

        rows.getChildAt(0).findViewById(R.id.vacancyItem).performClick();
        Activity edit = open(list.get()).get();
        // The edit form fills in asynchronously, so the wait must pass before the old spinner
        // values can be read.
        AppRun.waitFor(() -> "Bookkeeper".equals(text(edit, R.id.inputPosition)));
        assertEquals("Bandung|Part-Time|", texts(edit, R.id.spnCity, R.id.spnJobType));
        type(edit, R.id.inputPosition, "Senior Bookkeeper");
        select(edit, R.id.spnCity, "Bogor");
        edit.findViewById(R.id.updateJob).performClick();
        AppRun.waitFor(edit::isFinishing);
        // Moving the city to Bogor changes the location id to 1203, and the colour is kept. Each
        // saved() call is a separate server round trip.
        assertEquals("Senior Bookkeeper 1203 Dark Blue", saved(token).getPositionName() + " " + saved(token).getLocationId()
                + " " + saved(token).getBgColor());
        back(list);
        AppRun.waitFor(() -> "Senior Bookkeeper".equals(text(rows.getChildAt(0).findViewById(R.id.labelName))));

        rows.getChildAt(0).findViewById(R.id.vacancyItem).performClick();
        Activity delete = open(list.get()).get();
        AppRun.waitFor(() -> "Senior Bookkeeper".equals(text(delete, R.id.inputPosition)));
        delete.findViewById(R.id.btnDelete).performClick();
        // Confirms the delete prompt. Without it the vacancy would remain and the form would not
        // finish.
        answer(true);
        AppRun.waitFor(delete::isFinishing);
        // With no vacancies, the server's list data is null, not an empty list.
        assertEquals(null, ok(api().getVacancyList(auth(token))).getData());
        back(list);
        // Once emptied, the list drops its adapter, and the vacancy list cached in SessionManager
        // becomes empty too.
        AppRun.waitFor(() -> rows.getAdapter() == null && SessionManager.getVacancyList(home).isEmpty());
    }

    private static DetailVacancy saved(String token) {
        // The first listed vacancy is used, which is the only one the calling test has.
        String id = ok(api().getVacancyList(auth(token))).getData().get(0).getVacancyId();
        return ok(api().getVacancyDetail(auth(token), id)).getData();
    }

    /** No vacancy offers to add one; a chosen vacancy shows its applicants; reject, like, match, chat. */
    @Test
    public void chooseVacancyRejectLikeMatchAndChat() {
        ActivityController<Activity> controller = loginController(company("Applicant Co"));
        CompanyMainMenuActivity home = (CompanyMainMenuActivity) controller.get();
        String token = SessionManager.getTokenValue(home);
        // A new company has no vacancy, so the empty-stack view shows and offers to create one.
        assertEquals(View.VISIBLE, home.findViewById(R.id.emptyStack).getVisibility());
        home.findViewById(R.id.createJob).performClick();
        // Only the started intent is checked; the add screen itself is not opened here.
        assertEquals(AddNewVacancyActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        vacancy(token, "Driver");
        String cook = vacancy(token, "Cook");
        // Rina likes nothing but still appears among Cook's applicants. Lukas likes Cook, so a
        // like from the company makes a match.
        professional("Rina Reject");
        String lukas = professional("Lukas Like");
        ok(api().professionalMatchJob(auth(lukas), cook));
        showApplicants(home);
        AppRun.waitFor(() -> home.findViewById(R.id.layoutActionVacancyList).getVisibility() == View.VISIBLE);

        chooseVacancy(home, "Cook");
        // Choosing the vacancy reloads the stack, and the top card then carries the chosen
        // position.
        AppRun.waitFor(() -> "Cook".equals(top(home, R.id.jobPosition)));
        skipTo(home, "Rina Reject");
        home.findViewById(R.id.cancel).performClick();
        AppRun.waitFor(() -> !"Rina Reject".equals(top(home, R.id.professionalName)));
        // After the rejection the server's feed for Cook drops Rina and still lists Lukas.
        assertTrue(names(feed(token, cook)).contains("Lukas Like") && !names(feed(token, cook)).contains("Rina Reject"));

        skipTo(home, "Lukas Like");
        // Lukas already liked Cook, so the company's like opens the match dialog instead of just
        // advancing the stack.
        home.findViewById(R.id.match).performClick();
        AppRun.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("Match Dialog") != null);
        View dialog = ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("Match Dialog")).getView();
        assertTrue(text(dialog.findViewById(R.id.labelKlop)).startsWith("Lukas Like "));
        // The company is new, so Lukas is the first and only entry in its match list.
        assertEquals("Lukas Like", ok(api().getCompanyMatchList(auth(token))).getData().get(0).getFullname());
        // Recreated as after a rotation, the dialog still knows whom to chat with.
        controller.recreate();
        CompanyMainMenuActivity again = (CompanyMainMenuActivity) controller.get();
        // The dialog is looked up by tag on the recreated activity, so this checks the restored
        // fragment rather than the old one.
        View restored = ((DialogFragment) again.getSupportFragmentManager().findFragmentByTag("Match Dialog")).getView();
        assertTrue(text(restored.findViewById(R.id.labelKlop)).startsWith("Lukas Like "));
        restored.findViewById(R.id.chatNow).performClick();
        Activity chat = open(again).get();
        assertEquals(StartChatCompanyActivity.class, chat.getClass());
        AppRun.waitFor(() -> "Lukas Like".equals(text(chat, R.id.labelName)));
    }

    /** An applicant card bound again to one without name, experience and about shows none of the earlier one's. */
    @Test
    public void aReusedApplicantCardKeepsNothingOfTheEarlierApplicant() {
        AppRun.server();
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // Gson builds two feeds: a full one, and one from an empty object whose fields are all
        // null.
        AdapterCompanyFeed adapter = new AdapterCompanyFeed(a, java.util.Arrays.asList(new com.google.gson.Gson().fromJson(
                "[{\"fullname\":\"Lukas Like\",\"experience\":\"Barista\",\"about\":\"Coffee\"},{}]", CompanyFeed[].class)));
        // The view returned for position 0 is passed as the recycled view for position 1, so the
        // second bind reuses the first applicant's card.
        View card = adapter.getView(1, adapter.getView(0, null, new FrameLayout(a)), new FrameLayout(a));
        // All three texts must be empty, which gives "||".
        assertEquals("||", text(card.findViewById(R.id.professionalName)) + "|" + text(card.findViewById(R.id.professionalPosition))
                + "|" + text(card.findViewById(R.id.professionalShortDesc)));
    }

    /** An applicant's card opens the detail (age, city, salary, about) and the resume screens. */
    @Test
    public void applicantDetailAndResumeScreens() {
        CompanyMainMenuActivity home = login(company("Detail Co"));
        String token = SessionManager.getTokenValue(home);
        // The city names that the company's create-profile screen caches.
        JsonCache.setMasterCity(home, ok(api().getCityList(auth(token))));
        vacancy(token, "Clerk");
        professional("Dina Detail");
        showApplicants(home);
        // The company's only vacancy is picked by default, so its applicants load without choosing
        // one.
        AppRun.waitFor(() -> "Clerk".equals(top(home, R.id.jobPosition)));
        skipTo(home, "Dina Detail");

        ((ViewGroup) home.findViewById(R.id.container)).getChildAt(0).findViewById(R.id.showDetail).performClick();
        Activity detail = open(home).get();
        AppRun.waitFor(() -> "Dina Detail".equals(text(detail, R.id.titleProfessionalName)));
        // The salary "7000000" is shown as "Rp 7.000.000", and the skill-set label carries the
        // experience position "Analyst".
        assertEquals("I like numbers|Rp 7.000.000|Analyst|", texts(detail, R.id.labelAbout, R.id.resumeSalary, R.id.labelSkillset));
        // The education and experience rows fill in after the profile, so they get their own wait.
        AppRun.waitFor(() -> "ITB".equals(text(detail, R.id.resumeEducation)) && "Acme".equals(text(detail, R.id.resumeExperience)));
        detail.findViewById(R.id.labelMoreDetail).performClick();
        String more = text(detail, R.id.labelTextMore);
        // The expected age is the current year minus the birth year 1990 given in professional().
        int age = Integer.parseInt(Helper.yearNow()) - 1990;
        // The more-detail text must start with the gender and the age, and must list the city on
        // its own line and a phone entry.
        assertTrue(more, more.startsWith("Male, " + age + " ") && more.contains("\nSurabaya") && more.contains("Phone"));

        int[] rows = {R.id.resumeEducation, R.id.resumeExperience, R.id.resumeSkill, R.id.resumeLanguage};
        String[] shown = {"ITB|ITB", "Acme|Acme", "Excel|SQL", "English|Bahasa"};
        for (int i = 0; i < rows.length; i++) {
            detail.findViewById(rows[i]).performClick();
            // Each resume row opens its own screen. AppRun.describe turns that screen into text,
            // in which every expected item must appear in quotes.
            String screen = AppRun.describe(open(detail).get());
            for (String item : shown[i].split("\\|")) assertTrue(screen, screen.contains('"' + item + '"'));
        }
    }

    /** The matches list; an entry opens the applicant (phone and mail hidden), and from it the chat. */
    @Test
    public void matchEntryOpensTheChat() {
        CompanyMainMenuActivity home = login(company("Match Co"));
        String token = SessionManager.getTokenValue(home);
        String vacancy = vacancy(token, "Barista");
        String pro = professional("Maya Match");
        ok(api().professionalMatchJob(auth(pro), vacancy));
        // Both sides liking the same vacancy makes the match this test lists.
        ok(api().companyMatchJob(auth(token), vacancy, id(pro)));

        home.findViewById(R.id.tabMatching).performClick();
        RecyclerView matches = home.findViewById(R.id.matchRecyclerView);
        AppRun.waitFor(() -> matches.getChildCount() == 1);
        assertEquals("Maya Match Barista", text(matches.getChildAt(0).findViewById(R.id.labelName)) + " "
                + text(matches.getChildAt(0).findViewById(R.id.labelPosition)));
        matches.getChildAt(0).findViewById(R.id.matchItem).performClick();
        Activity detail = open(home).get();
        AppRun.waitFor(() -> "Maya Match".equals(text(detail, R.id.titleProfessionalName)));
        // For an applicant who is already matched, the reject and like actions are hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.layoutActionFeed).getVisibility());
        detail.findViewById(R.id.labelMoreDetail).performClick();
        // Opened from the matches list, the detail hides the phone and the e-mail, so neither
        // "Phone" nor any "@" appears.
        assertTrue(!text(detail, R.id.labelTextMore).contains("Phone") && !text(detail, R.id.labelTextMore).contains("@"));
        detail.findViewById(R.id.chatNow).performClick();
        Activity chat = open(detail).get();
        AppRun.waitFor(() -> "Maya Match".equals(text(chat, R.id.labelName)));
        type(chat, R.id.inputMessage, "Welcome aboard");
        chat.findViewById(R.id.btnSend).performClick();
        // The sender's own bubbles are listed with the "me" label.
        AppRun.waitFor(() -> AppRun.bubbles(chat).toString().equals("[me: Welcome aboard]"));
    }

    /** Conversations, messages, sending, the periodic refresh and its end, the video call. */
    @Test
    public void conversationSendRefreshAndVideoCall() {
        CompanyMainMenuActivity home = login(company("Chat Co"));
        // The company's account id is read from the "company" route, because the professional's
        // messages must be addressed to it.
        String companyId = id(SessionManager.getTokenValue(home), "company");
        String pro = professional("Cici Chat");
        // The professional's phone number is used both for the WhatsApp contact and for the
        // expected call link.
        String proPhone = ok(api().getProfessionalProfile(auth(pro))).getData().getPhone();
        ok(api().postNewMessage(auth(pro), APIUtilities.createMessage("Is the job open?", companyId)));
        AppRun.registerWhatsApp();
        AppRun.addWhatsAppContact("Cici", proPhone);
        // WhatsApp is registered, a contact is saved under the professional's phone, and contact
        // permissions are granted, so the video call can reach the WhatsApp intent.
        AppRun.grant(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);

        home.findViewById(R.id.tabChat).performClick();
        RecyclerView conversations = home.findViewById(R.id.chatCompanyRecyclerView);
        AppRun.waitFor(() -> conversations.getChildCount() == 1);
        assertEquals("Cici Chat: Is the job open?", text(conversations.getChildAt(0).findViewById(R.id.labelName)) + ": "
                + text(conversations.getChildAt(0).findViewById(R.id.labelMessage)));
        conversations.getChildAt(0).findViewById(R.id.messageItem).performClick();
        ActivityController<Activity> controller = open(home);
        Activity chat = controller.get();
        AppRun.waitFor(() -> AppRun.bubbles(chat).toString().equals("[them: Is the job open?]") && "Cici Chat".equals(text(chat, R.id.labelName)));

        type(chat, R.id.inputMessage, "Yes, it is");
        chat.findViewById(R.id.btnSend).performClick();
        AppRun.waitFor(() -> AppRun.bubbles(chat).toString().equals("[them: Is the job open?, me: Yes, it is]"));
        // The professional's first conversation is the one with this company. Its second message
        // must be the company's reply, with the company's id as sender.
        String conversation = ok(api().getMessageAllList(auth(pro))).getData().get(0).getId();
        List<Message> read = ok(api().getMessageDetailList(auth(pro), conversation)).getData();
        assertEquals("Yes, it is " + companyId, read.get(1).getMessage() + " " + read.get(1).getSenderId());

        ok(api().postNewMessage(auth(pro), APIUtilities.createMessage("Great", companyId)));
        // Advancing the main looper by the chat check period runs the periodic refresh, which
        // fetches "Great" without any user action.
        ShadowLooper.idleMainLooper(Constanta.CHAT_CHECKER_TIME_PERIOD, TimeUnit.MILLISECONDS);
        AppRun.waitFor(() -> AppRun.bubbles(chat).toString().endsWith("me: Yes, it is, them: Great]"));

        chat.findViewById(R.id.btnVideoCall).performClick();
        // Confirms the video-call prompt, after which the WhatsApp intent is started.
        answer(true);
        Intent whatsApp = shadowOf(chat).getNextStartedActivity();
        // The intent targets the WhatsApp package with a send link carrying the professional's
        // phone and an empty text.
        assertEquals("com.whatsapp https://api.whatsapp.com/send?phone=" + proPhone + "&text=", whatsApp.getPackage() + " " + whatsApp.getDataString());

        chat.findViewById(R.id.btnBack).performClick();
        // The chat is taken through pause, stop and destroy. Once the looper is idle, nothing may
        // remain scheduled, which shows the periodic check ended with the screen.
        controller.pause().stop().destroy();
        AppRun.idle();
        assertEquals(java.time.Duration.ZERO, shadowOf(android.os.Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    /** The profile tab, edit profile with a new logo, and the settings down to logout. */
    @Test
    public void profileEditAndSettings() throws IOException {
        ActivityController<Activity> controller = loginController(company("Profile Co"));
        CompanyMainMenuActivity home = (CompanyMainMenuActivity) controller.get();
        String token = SessionManager.getTokenValue(home);
        home.findViewById(R.id.tabProfile).performClick();
        AppRun.waitFor(() -> "Profile Co".equals(text(home, R.id.fullName)));

        home.findViewById(R.id.labelSettings).performClick();
        Activity edit = open(home).get();
        // The city spinner shows Bandung, the city set by company(), once the form has loaded.
        AppRun.waitFor(() -> "Bandung|".equals(texts(edit, R.id.spnCity)));
        assertEquals("Profile Co", text(edit, R.id.inputCompanyName));
        type(edit, R.id.inputCompanyName, "Profile Co Baru");
        type(edit, R.id.inputWebsite, "profile.example");
        select(edit, R.id.spnSpecialization, "Accounting");
        edit.findViewById(R.id.imageProfile).performClick();
        // Tapping the logo must start an ACTION_GET_CONTENT picker for a result, which is answered
        // with a Uri to the written logo file.
        ShadowActivity.IntentForResult picker = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        shadowOf(edit).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(logo())));
        // Waits until the cached company profile's image field starts with "comp" before saving,
        // so the save carries the new logo.
        AppRun.waitFor(() -> com.calvezo.parowaktu.utility.JsonCache.getCompanyProfile(edit).getImage().startsWith("comp"));
        edit.findViewById(R.id.btnSave).performClick();
        AppRun.waitFor(edit::isFinishing);
        CompanyProfile saved = ok(api().getCompanyProfile(auth(token))).getData();
        // Accounting is saved as specialization 1, and the city stays 1201 because it was not
        // changed.
        assertEquals("Profile Co Baru profile.example 1201 1", saved.getName() + " " + saved.getSite() + " "
                + saved.getCityId() + " " + saved.getSpesializationId());
        // Back on the home, the profile tab reloads and shows the new name.
        back(controller);
        AppRun.waitFor(() -> "Profile Co Baru".equals(text(home, R.id.fullName)));

        home.findViewById(R.id.optionSetting).performClick();
        Activity settings = open(home).get();
        assertEquals("Version 1.0", text(settings, R.id.labelVersi));
        settings.findViewById(R.id.listHelp).performClick();
        WebView help = open(settings).get().findViewById(R.id.webViewHelp);
        // The help page is loaded with loadDataWithBaseURL, so the wait reads the last data passed
        // to it.
        AppRun.waitFor(() -> shadowOf(help).getLastLoadDataWithBaseURL() != null && shadowOf(help).getLastLoadDataWithBaseURL().data.contains("How do I apply?"));
        settings.findViewById(R.id.listTermCond).performClick();
        WebView terms = open(settings).get().findViewById(R.id.webViewPrivacyPolicy);
        AppRun.waitFor(() -> shadowOf(terms).getLastLoadDataWithBaseURL() != null && shadowOf(terms).getLastLoadDataWithBaseURL().data.contains("Privacy Policy"));
        settings.findViewById(R.id.listCritics).performClick();
        assertEquals(SettingSuggesstionActivity.class, open(settings).get().getClass());
        settings.findViewById(R.id.listShare).performClick();
        Intent share = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // Share starts a chooser that wraps an intent whose text is the app link from Constanta.
        assertEquals(Constanta.APP_URI, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        settings.findViewById(R.id.listLogout).performClick();
        // Declining the logout prompt leaves the session and the settings screen as they were.
        answer(false);
        assertTrue(SessionManager.isLogin(settings) && !settings.isFinishing());
        settings.findViewById(R.id.listLogout).performClick();
        // Confirming clears the login flag and the token, finishes settings, and starts the
        // starter page.
        answer(true);
        assertFalse(SessionManager.isLogin(settings));
        assertEquals("", SessionManager.getTokenValue(settings));
        assertTrue(settings.isFinishing());
        assertEquals(StarterPageActivity.class, open(settings).get().getClass());
    }

    static File logo() throws IOException {
        // Written to the app cache under a fixed name, so each call overwrites the previous file.
        // AppRun.png gives a 40 by 30 image.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "company-logo.png");
        java.nio.file.Files.write(file.toPath(), AppRun.png(40, 30));
        return file;
    }

    /** A camera-size photo. */
    static File photo() throws IOException {
        // Also a fixed name in the cache directory, overwritten on each call, here at 1600 by
        // 1200.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "company-photo.png");
        java.nio.file.Files.write(file.toPath(), AppRun.png(1600, 1200));
        return file;
    }

    /** A picked file that holds no image. */
    static File broken() throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.png");
        // Plain UTF-8 text under a .png name, so the picked file has an image name but no image
        // data.
        java.nio.file.Files.write(file.toPath(), "not an image".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return file;
    }
}
