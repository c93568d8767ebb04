/*
 * Robolectric tests of the professional's home screen: its four-tab ViewPager, the swipe feed of
 * vacancy cards with reject and like buttons, the match dialog, card reuse in AdapterUserFeed,
 * answers that arrive after the home is left, and the vacancy detail screen. Most tests build
 * server data through ProHome first, by creating companies, posting vacancies and calling the API
 * directly for matches, messages and profile edits. They then open the home with h.home() and poll
 * the view tree with AppRun.waitFor through the text and shows helpers. Data that must appear on
 * the first load has to be posted before home() is called.
 */
package com.calvezo.parowaktu.pro;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.calvezo.parowaktu.AppRun;
import com.calvezo.parowaktu.R;
import com.calvezo.parowaktu.adapter.AdapterUserFeed;
import com.calvezo.parowaktu.model.professional.feed.UserFeed;
import com.calvezo.parowaktu.utility.APIUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The professional's home: its tabs, the vacancy feed and a vacancy's detail screen. */
@RunWith(RobolectricTestRunner.class)
public class ProfessionalFeedTest {

    /**
     * Assumes the view exists and is a TextView; otherwise it throws.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Null-safe, so views that a pager page has not created yet count as not shown; isShown also
     * needs every ancestor to be visible.
     */
    static boolean shows(View root, int id) {
        View v = root.findViewById(id);
        return v != null && v.isShown();
    }

    /** Another home of the session that ProHome.home() set, whose controller the run keeps to leave it. */
    static ActivityController<ProfessionalMainMenuActivity> home() {
        // setup runs create, start and resume, and settle lets the first load finish. The
        // controller is returned so the caller can pause, stop, restart or destroy this home.
        ActivityController<ProfessionalMainMenuActivity> c = Robolectric.buildActivity(ProfessionalMainMenuActivity.class).setup();
        AppRun.settle();
        return c;
    }

    @Test
    public void theFourTabsSwitchAndEachRefreshesWhenShown() {
        ProHome h = new ProHome();
        h.company("Acme Studio");
        ProfessionalMainMenuActivity home = h.home();
        ViewPager pager = home.findViewById(R.id.viewPager);
        // No vacancy exists yet, so the feed opens on its empty state.
        AppRun.waitFor(() -> shows(home.getWindow().getDecorView(), R.id.emptyVacancy));

        // Meanwhile the company posts a vacancy, matches the professional and writes, and the professional is renamed.
        String vacancy = h.vacancy("Android Developer", "4000000", "6000000", "Blue");
        // The professional's own id, used as the target of the company's like and of the message.
        String proId = h.id(h.token, "user");
        ProHome.call(h.api.professionalMatchJob(ProHome.header(h.token), vacancy));
        ProHome.call(h.api.companyMatchJob(h.companyHeader(), vacancy, proId));
        ProHome.call(h.api.postNewMessage(h.companyHeader(), APIUtilities.createMessage("Hello Budi", proId)));
        ProHome.call(h.api.professionalUpdateProfile(ProHome.header(h.token),
                APIUtilities.createEditProfessionalProfile("Budi S.", null, null, null, null, null, null, null, null, null, null, null)));

        View root = home.getWindow().getDecorView();
        home.findViewById(R.id.tabMatching).performClick();
        // Page indexes are 0 for the feed, 1 for matching, 2 for chat and 3 for the profile, as
        // the four asserts show.
        assertEquals(1, pager.getCurrentItem());
        // The matching list may not exist until its page is created, hence the null check before
        // reading its adapter.
        AppRun.waitFor(() -> root.findViewById(R.id.matchRecyclerView) != null
                && ((android.support.v7.widget.RecyclerView) root.findViewById(R.id.matchRecyclerView)).getAdapter().getItemCount() == 1);
        home.findViewById(R.id.tabChat).performClick();
        assertEquals(2, pager.getCurrentItem());
        AppRun.waitFor(() -> ((android.support.v7.widget.RecyclerView) root.findViewById(R.id.chatRecyclerView)).getAdapter().getItemCount() == 1);
        home.findViewById(R.id.tabProfile).performClick();
        assertEquals(3, pager.getCurrentItem());
        AppRun.waitFor(() -> text(root, R.id.fullName).equals("Budi S."));

        // Back on the feed, the liked vacancy is gone and a new one shows.
        h.vacancy("Backend Developer", "5000000", "7000000", "Green");
        home.findViewById(R.id.tabSwipe).performClick();
        assertEquals(0, pager.getCurrentItem());
        AppRun.waitFor(() -> shows(root, R.id.jobPosition) && text(root, R.id.jobPosition).equals("Backend Developer"));
        assertTrue(shows(root, R.id.layoutActionButtonFeed));
    }

    @Test
    public void feedCardsRejectLikeMatchAndEmptyState() {
        ProHome h = new ProHome();
        h.company("Acme Studio");
        // Cards are expected in posting order, so the three from the first company come before the
        // fourth.
        h.vacancy("Android Developer", "4000000", "6000000", "Blue");
        h.vacancy("Backend Developer", "5000000", "5500000", "Pink");
        h.vacancy("Designer", "3000000", "3250000", "Yellow");
        h.company("Beta Corp");
        // Beta already likes the professional for its vacancy.
        String fourth = h.vacancy("Tester", "2500000", "3500000", "Dark Green");
        ProHome.call(h.api.companyMatchJob(h.companyHeader(), fourth, h.id(h.token, "user")));

        ProfessionalMainMenuActivity home = h.home();
        View root = home.getWindow().getDecorView();
        AppRun.waitFor(() -> shows(root, R.id.jobPosition));
        assertEquals("Android Developer", text(root, R.id.jobPosition));
        assertEquals("Acme Studio", text(root, R.id.companyName));
        assertEquals("Jakarta Pusat", text(root, R.id.jobLocation));
        // Salaries are shown with dots as thousands separators, so 4000000 and 6000000 become "Rp
        // 4.000.000 - Rp 6.000.000".
        assertEquals("Rp 4.000.000 - Rp 6.000.000", text(root, R.id.jobSalaryRange));
        // The colour name given to vacancy picks the card's background drawable, here Blue →
        // pattern_bg_blue.
        assertEquals(R.drawable.pattern_bg_blue, shadowOf(root.findViewById(R.id.cardBackground).getBackground()).getCreatedFromResId());

        // Reject: the stand-in keeps the pass, and the next card shows.
        home.findViewById(R.id.cancel).performClick();
        AppRun.waitFor(() -> text(root, R.id.jobPosition).equals("Backend Developer"));
        assertEquals(R.drawable.pattern_bg_pink, shadowOf(root.findViewById(R.id.cardBackground).getBackground()).getCreatedFromResId());
        assertEquals("Rp 5.000.000 - Rp 5.500.000", text(root, R.id.jobSalaryRange));
        // Like with no like from the company: a toast, and the next card.
        home.findViewById(R.id.match).performClick();
        AppRun.waitFor(() -> text(root, R.id.jobPosition).equals("Designer"));
        assertEquals(home.getString(R.string.label_professional_liked_job), ShadowToast.getTextOfLatestToast());
        assertEquals("Rp 3.000.000 - Rp 3.250.000", text(root, R.id.jobSalaryRange));
        // A one-sided like again, which moves the feed on to the vacancy the second company
        // already liked.
        home.findViewById(R.id.match).performClick();
        AppRun.waitFor(() -> text(root, R.id.jobPosition).equals("Tester"));
        // Like on a vacancy whose company already liked the professional: the match dialog.
        home.findViewById(R.id.match).performClick();
        AppRun.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("Match Dialog") != null);
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("Match Dialog");
        // Lets the dialog fragment create its view before it is read.
        AppRun.idle();
        View d = dialog.getView();
        assertEquals("Beta Corp " + home.getString(R.string.label_company_like_you), text(d, R.id.labelKlop));
        d.findViewById(R.id.closeButton).performClick();
        AppRun.idle();

        // No cards left: the empty state shows and the buttons hide, also after a refetch.
        AppRun.waitFor(() -> !shows(root, R.id.layoutActionButtonFeed));
        // Switching away and back makes the feed refetch, which must still find nothing.
        home.findViewById(R.id.tabMatching).performClick();
        home.findViewById(R.id.tabSwipe).performClick();
        AppRun.waitFor(() -> shows(root, R.id.emptyVacancy));
        assertFalse(shows(root, R.id.layoutActionButtonFeed));
        // The stand-in kept each answer: the matches list holds the vacancy that matched only.
        assertEquals(1, ProHome.call(h.api.getProfessionalMatchList(ProHome.header(h.token))).getData().size());
    }

    /** A card bound again to a vacancy without those fields shows none of the earlier vacancy's text. */
    @Test
    public void aReusedCardKeepsNothingOfTheEarlierVacancy() {
        AppRun.server();
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // The second feed item is an empty JSON object, so every text field it has is null.
        AdapterUserFeed adapter = new AdapterUserFeed(a, java.util.Arrays.asList(new com.google.gson.Gson().fromJson("[{\"category\":\"IT\","
                + "\"company_name\":\"Acme Studio\",\"position_name\":\"Android Developer\",\"city\":\"Bandung\",\"description\":\"Apps\"},{}]", UserFeed[].class)));
        // The first card is passed back as the convertView for item 1, so the adapter must
        // overwrite each field that it had set for item 0.
        View card = adapter.getView(1, adapter.getView(0, null, new android.widget.FrameLayout(a)), new android.widget.FrameLayout(a));
        for (int id : new int[]{R.id.jobCategory, R.id.companyName, R.id.jobPosition, R.id.jobLocation, R.id.jobDescription}) {
            // An empty string, not the earlier vacancy's text, is expected in each field.
            assertEquals("", text(card, id));
        }
    }

    /** Answers that come after the home was left (closed, or put behind another app) crash nothing and leave no loading dialog. */
    @Test
    public void answersAfterTheHomeIsLeftCrashNothing() {
        ProHome h = new ProHome();
        h.company("Acme Studio");
        h.vacancy("Android Developer", "4000000", "6000000", "Blue");
        h.company("Beta Corp");
        // Beta already likes the professional for these two.
        for (String position : new String[]{"Tester", "QA Engineer"}) {
            ProHome.call(h.api.companyMatchJob(h.companyHeader(), h.vacancy(position, "2500000", "3500000", "Green"), h.id(h.token, "user")));
        }
        // Sets up the session; each pass of the loop then opens a fresh home of its own through
        // home().
        h.home();
        // Each like removes its card from the next fetch, so pass i expects cards[i] on top.
        String[] cards = {"Android Developer", "Tester", "QA Engineer"};
        for (int i = 0; i < cards.length; i++) {
            ActivityController<ProfessionalMainMenuActivity> c = home();
            View root = c.get().getWindow().getDecorView();
            String card = cards[i];
            AppRun.waitFor(() -> shows(root, R.id.jobPosition) && text(root, R.id.jobPosition).equals(card));
            // Dialogs already shown are counted so that only those opened after the like are
            // collected.
            int shown = ShadowDialog.getShownDialogs().size();
            c.get().findViewById(R.id.match).performClick();
            if (i == 0) {
                // The feed's own refetch is on its way too.
                c.get().findViewById(R.id.tabMatching).performClick();
                c.get().findViewById(R.id.tabSwipe).performClick();
            }
            // A copy, because the shown-dialog list keeps growing while the answers are handled.
            java.util.List<android.app.Dialog> loading = new java.util.ArrayList<>(ShadowDialog.getShownDialogs().subList(shown, ShadowDialog.getShownDialogs().size()));
            // The second pass only stops the home, so that its answer arrives while the activity
            // still exists; the other passes destroy it.
            if (i == 1) c.pause().stop();
            else c.pause().stop().destroy();
            AppRun.settle();
            // Every loading dialog opened by the like or by the refetch must be closed once the
            // answers are in.
            for (android.app.Dialog d : loading) assertFalse(d.isShowing());
            if (i == 1) {
                // The match that came while the home was stopped shows when it is back.
                c.restart().resume();
                AppRun.waitFor(() -> c.get().getSupportFragmentManager().findFragmentByTag("Match Dialog") != null);
                c.pause().stop().destroy();
            }
        }
        // Tester and QA Engineer were liked from both sides and Android Developer from one side
        // only, which leaves two matches.
        assertEquals(2, ProHome.call(h.api.getProfessionalMatchList(ProHome.header(h.token))).getData().size());
    }

    @Test
    public void aCardOpensTheJobsDetail() {
        ProHome h = new ProHome();
        h.company("Acme Studio");
        h.vacancy("Android Developer", "4500000", "12000000", "Violet");
        ProfessionalMainMenuActivity home = h.home();
        View root = home.getWindow().getDecorView();
        AppRun.waitFor(() -> shows(root, R.id.showDetail));
        root.findViewById(R.id.showDetail).performClick();
        // Tapping showDetail starts the detail activity, which is followed here.
        Activity detail = AppRun.next(home);
        AppRun.waitFor(() -> text(detail.getWindow().getDecorView(), R.id.labelJobName).equals("Android Developer"));
        View dv = detail.getWindow().getDecorView();
        assertEquals("Rp 4.500.000 - Rp 12.000.000", text(dv, R.id.labelJobSalary));
        assertEquals("Acme Studio", text(dv, R.id.labelCompanyName));
        // The address, job type, requirement, location and texts come from what ProHome.company
        // and vacancy post, beyond the arguments given here.
        assertEquals("Jl. Sudirman 1", text(dv, R.id.labelCompanyAddress));
        assertEquals("Full Time", text(dv, R.id.labelJobType));
        assertEquals("Java", text(dv, R.id.labelJobRequirement));
        assertEquals("Jakarta Pusat", text(dv, R.id.labelJobLocation));
        assertEquals("Build things", text(dv, R.id.labelAbout));
        assertEquals("Remote ok", text(dv, R.id.labelAdditional));
        assertEquals(h.companyPhone, text(dv, R.id.labelCompanyPhone));
        assertTrue(shows(dv, R.id.labelCompanyPhone));
    }
}
