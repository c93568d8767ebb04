/*
 * Robolectric tests of the professional's résumé screens: about me, salary and keyword, education,
 * work experience, skills and languages. Each test saves through the UI and then reads the backend
 * through ProHome's api to confirm what was or wasn't posted. The helpers list, rows and row wait
 * until a RecyclerView has the expected adapter count and has laid out that many children before
 * any row is touched. save taps a button and waits for the screen to finish, which is used as the
 * sign that the request has completed. settles relies on every request showing a loading dialog:
 * if the count of shown dialogs stays the same over a series of idle loops, no new request was
 * made.
 */
package com.calvezo.parowaktu.pro;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.calvezo.parowaktu.AppRun;
import com.calvezo.parowaktu.R;
import com.calvezo.parowaktu.utility.Constanta;
import com.calvezo.parowaktu.utility.SessionManager;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.calvezo.parowaktu.AppRun.select;
import static com.calvezo.parowaktu.AppRun.type;
import static com.calvezo.parowaktu.pro.ProfessionalFeedTest.text;
import static com.calvezo.parowaktu.pro.ProfessionalProfileTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The professional's résumé: about me, salary and keyword, education, work experience, skills and languages. */
@RunWith(RobolectricTestRunner.class)
public class ProfessionalResumeTest {

    private static RecyclerView list(Activity a, int id) {
        // The generic findViewById infers RecyclerView from the return type; a different view type
        // under that id would fail with a cast error at this point.
        return a.findViewById(id);
    }

    /** Row i of a list, once it shows n rows. */
    private static View row(Activity a, int listId, int n, int i) {
        // Waits first because findViewHolderForAdapterPosition returns null for rows that are not
        // yet laid out.
        rows(a, listId, n);
        return list(a, listId).findViewHolderForAdapterPosition(i).itemView;
    }

    private static void rows(Activity a, int listId, int n) {
        RecyclerView list = list(a, listId);
        // Both the adapter count and the child count must equal n, because the adapter can change
        // before layout catches up. A count of 0 also needs a non-null adapter, so an unset list
        // never satisfies the wait.
        AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == n && list.getChildCount() == n);
    }

    /** Taps the screen's save button and waits until it has closed. */
    private static void save(Activity a, int id) {
        a.findViewById(id).performClick();
        // The screen finishes only after its request succeeds, so passing this wait means the
        // backend has the change.
        AppRun.waitFor(a::isFinishing);
    }

    /**
     * Covers every section, adding, editing and deleting entries, and checks the résumé summary
     * after each one and the profile at the end.
     */
    @Test
    public void eachResumeSectionIsSavedOnTheStandInAndShownBack() {
        ProHome h = new ProHome();
        ProfessionalMainMenuActivity home = h.home();
        home.findViewById(R.id.tabProfile).performClick();
        AppRun.waitFor(() -> text(home, R.id.fullName).equals("Budi Santoso"));
        home.findViewById(R.id.optionResume).performClick();
        ActivityController<Activity> resumeC = AppRun.open(home);
        Activity resume = resumeC.get();
        assertEquals("I build apps", text(resume, R.id.resumeAboutMe));
        // The salary is stored as 5000000 and shown with a currency prefix and dot thousands
        // separators.
        assertEquals("Rp 5.000.000", text(resume, R.id.resumeSalary));
        assertEquals("java", text(resume, R.id.resumeKataKunci));

        resume.findViewById(R.id.listAboutMe).performClick();
        Activity about = AppRun.next(resume);
        type(about, R.id.editText, "I build Android apps");
        save(about, R.id.btnEdit);
        // Resuming the résumé makes it show the new about text, which is read back at once.
        AppRun.back(resumeC);
        assertEquals("I build Android apps", text(resume, R.id.resumeAboutMe));

        // Education: two added, the first edited, the second deleted.
        resume.findViewById(R.id.listEducation).performClick();
        ActivityController<Activity> educationC = AppRun.open(resume);
        Activity education = educationC.get();
        // Each row gives the name, major, start year and end year used in the add form.
        String[][] schools = {{"ITB", "Informatics", "2008", "2012"}, {"SMAN 3", "Science", "2005", "2008"}};
        for (String[] s : schools) {
            education.findViewById(R.id.btnAdd).performClick();
            Activity add = AppRun.next(education);
            type(add, R.id.inputName, s[0]);
            type(add, R.id.inputMajority, s[1]);
            select(add, R.id.spnLevel, "Bachelor (S1)");
            select(add, R.id.spnStart, s[2]);
            select(add, R.id.spnEnd, s[3]);
            save(add, R.id.btnEdit);
            // Going back after each add brings the education list back up to date before the next
            // add or the row checks.
            AppRun.back(educationC);
        }
        // Row 0 is the first school added, and both label formats are checked on it.
        View first = row(education, R.id.resumeEducationRecyclerView, 2, 0);
        assertEquals("Bachelor (S1) - Informatics", text(first, R.id.labelMajority));
        assertEquals("2008 - 2012", text(first, R.id.labelYear));
        first.findViewById(R.id.iconEdit).performClick();
        Activity editEducation = AppRun.next(education);
        assertEquals("ITB", text(editEducation, R.id.inputName));
        type(editEducation, R.id.inputMajority, "Computer Science");
        // The level set back to its hint row is warned about, and nothing is posted.
        select(editEducation, R.id.spnLevel, "Choose education level");
        editEducation.findViewById(R.id.btnEdit).performClick();
        assertEquals(editEducation.getString(R.string.label_education_level_not_selected), ShadowToast.getTextOfLatestToast());
        select(editEducation, R.id.spnLevel, "Master (S2)");
        ((CheckBox) editEducation.findViewById(R.id.checkPresent)).setChecked(true);
        save(editEducation, R.id.btnEdit);
        AppRun.back(educationC);
        // The delete tap opens a confirmation, and AppRun.answer(true) accepts it.
        row(education, R.id.resumeEducationRecyclerView, 2, 1).findViewById(R.id.iconDelete).performClick();
        AppRun.answer(true);
        first = row(education, R.id.resumeEducationRecyclerView, 1, 0);
        assertEquals("Master (S2) - Computer Science", text(first, R.id.labelMajority));
        assertEquals("2008 - saat ini", text(first, R.id.labelYear));
        education.findViewById(R.id.btnBack).performClick();
        AppRun.back(resumeC);
        // The résumé summary lists the one remaining school by name.
        assertEquals("ITB", text(resume, R.id.resumeEducation));

        // Work experience: the same.
        resume.findViewById(R.id.listExperience).performClick();
        ActivityController<Activity> experienceC = AppRun.open(resume);
        Activity experience = experienceC.get();
        String[][] jobs = {{"Acme", "Developer", "2015", "2018"}, {"Globex", "Intern", "2012", "2013"}};
        for (String[] j : jobs) {
            experience.findViewById(R.id.btnAdd).performClick();
            Activity add = AppRun.next(experience);
            type(add, R.id.inputName, j[0]);
            type(add, R.id.inputPosition, j[1]);
            type(add, R.id.inputDescription, "Apps");
            select(add, R.id.spnStart, j[2]);
            select(add, R.id.spnEnd, j[3]);
            save(add, R.id.btnEdit);
            AppRun.back(experienceC);
        }
        first = row(experience, R.id.resumeExperienceRecyclerView, 2, 0);
        assertEquals("Acme", text(first, R.id.labelName));
        assertEquals("2015 - 2018", text(first, R.id.labelYear));
        first.findViewById(R.id.iconEdit).performClick();
        Activity editExperience = AppRun.next(experience);
        assertEquals("Developer", text(editExperience, R.id.inputPosition));
        type(editExperience, R.id.inputPosition, "Lead Developer");
        // Only the position and end year change, so the row must show the new position with 2015 -
        // 2019.
        select(editExperience, R.id.spnEnd, "2019");
        save(editExperience, R.id.btnEdit);
        AppRun.back(experienceC);
        row(experience, R.id.resumeExperienceRecyclerView, 2, 1).findViewById(R.id.iconDelete).performClick();
        AppRun.answer(true);
        first = row(experience, R.id.resumeExperienceRecyclerView, 1, 0);
        assertEquals("Lead Developer", text(first, R.id.labelPosition));
        assertEquals("2015 - 2019", text(first, R.id.labelYear));
        experience.findViewById(R.id.btnBack).performClick();
        AppRun.back(resumeC);
        assertEquals("Acme", text(resume, R.id.resumeExperience));

        // Skills and languages: three added, the middle one removed.
        int[][] lists = {{R.id.listSkill, R.id.addNewSkill, R.id.resumeSkillRecyclerView, R.id.deleteSkill, R.id.resumeSkill},
                {R.id.listLanguage, R.id.addNewLanguage, R.id.resumeLanguageRecyclerView, R.id.deleteLanguage, R.id.resumeLanguage}};
        String[][] items = {{"Java", "Kotlin", "SQL"}, {"English", "French", "Indonesian"}};
        // Each row of lists holds ids in this order: the résumé entry that opens the screen, the
        // add button, the list, a row's delete button and the résumé summary label.
        for (int k = 0; k < 2; k++) {
            resume.findViewById(lists[k][0]).performClick();
            Activity screen = AppRun.next(resume);
            for (String s : items[k]) {
                type(screen, R.id.inputName, s);
                // Each tap appends whatever is typed in the one input, so three taps give three
                // rows.
                screen.findViewById(lists[k][1]).performClick();
            }
            // Removes the middle item, leaving the first and last, which the summary is expected
            // to join with a comma and a space.
            row(screen, lists[k][2], 3, 1).findViewById(lists[k][3]).performClick();
            rows(screen, lists[k][2], 2);
            save(screen, R.id.btnEdit);
            AppRun.back(resumeC);
            assertEquals(items[k][0] + ", " + items[k][2], text(resume, lists[k][4]));
        }

        // The salary is typed with its display prefix and separators, yet it is saved as the plain
        // 7500000.
        type(resume, R.id.resumeSalary, "Rp 7.500.000");
        type(resume, R.id.resumeKataKunci, "android");
        save(resume, R.id.btnSave);

        JsonObject p = h.profile();
        String[][] expected = {{"about", "I build Android apps"}, {"skills", "Java, SQL"}, {"language_skills", "English, Indonesian"},
                {"salary", "7500000"}, {"key_word", "android"}};
        // The key is passed as the message, so a failure names the field that differs.
        for (String[] e : expected) assertEquals(e[0], e[1], p.get(e[0]).getAsString());
    }

    /** The screen is done with the stand-in: no new request (each shows a loading dialog) within a while. */
    private static void settles() throws InterruptedException {
        AppRun.idle();
        int shown = ShadowDialog.getShownDialogs().size();
        // Twenty rounds of a 20 ms sleep plus an idle give a late request at least 400 ms to show
        // its dialog.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            AppRun.idle();
        }
        // An equal count means no loading dialog appeared, and so no request was made during the
        // wait.
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static ActivityController<? extends Activity> screen(Class<? extends Activity> cls) {
        // setup() takes the activity through create, start and resume and makes it visible; the
        // idle that follows runs the work it posted.
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls).setup();
        AppRun.idle();
        return c;
    }

    /** The forms warn of missing fields in order and post nothing; an empty or emptied list shows no rows and settles. */
    @Test
    public void educationAndExperienceFormsWarnAndEmptyListsSettle() throws Exception {
        ProHome h = new ProHome();
        h.home();
        ActivityController<? extends Activity> educationC = screen(ResumeEducationActivity.class);
        Activity education = educationC.get();
        settles();
        // An empty list leaves the adapter null rather than setting an empty one, and the
        // empty-list checks depend on that.
        assertNull(list(education, R.id.resumeEducationRecyclerView).getAdapter());
        education.findViewById(R.id.btnAdd).performClick();
        Activity add = AppRun.next(education);
        add.findViewById(R.id.btnEdit).performClick();
        // Saving an empty form shows only the name hint; the major hint appears only once a name
        // is given.
        assertTrue(shown(add, R.id.hintName) && !shown(add, R.id.hintMajority));
        type(add, R.id.inputName, "ITB");
        add.findViewById(R.id.btnEdit).performClick();
        assertTrue(!shown(add, R.id.hintName) && shown(add, R.id.hintMajority));
        type(add, R.id.inputMajority, "Informatics");
        add.findViewById(R.id.btnEdit).performClick();
        // With name and major filled, the missing level is reported by toast rather than by a
        // hint.
        assertEquals(add.getString(R.string.label_education_level_not_selected), ShadowToast.getTextOfLatestToast());
        settles();
        // The list is read straight from the api to show the refused saves posted nothing.
        assertEquals(0, ProHome.call(h.api.getEducationList(ProHome.header(h.token))).getData().size());
        select(add, R.id.spnLevel, "Diploma (D3)");
        save(add, R.id.btnEdit);
        AppRun.back(educationC);
        row(education, R.id.resumeEducationRecyclerView, 1, 0).findViewById(R.id.iconDelete).performClick();
        AppRun.answer(true);
        // Deleting the only entry sets the adapter back to null, as for a list that was empty from
        // the start.
        AppRun.waitFor(() -> list(education, R.id.resumeEducationRecyclerView).getAdapter() == null);
        settles();
        assertEquals(0, ProHome.call(h.api.getEducationList(ProHome.header(h.token))).getData().size());

        Activity experience = screen(ResumeWorkExperienceActivity.class).get();
        settles();
        experience.findViewById(R.id.btnAdd).performClick();
        add = AppRun.next(experience);
        add.findViewById(R.id.btnEdit).performClick();
        assertTrue(shown(add, R.id.hintName) && !shown(add, R.id.hintPosition));
        type(add, R.id.inputName, "Acme");
        add.findViewById(R.id.btnEdit).performClick();
        assertTrue(!shown(add, R.id.hintName) && shown(add, R.id.hintPosition));
        settles();
        // The experience form reports its fields in order in the same way, and nothing was posted.
        assertEquals(0, ProHome.call(h.api.getExperienceList(ProHome.header(h.token))).getData().size());
    }

    /** With no entry to edit (its slot is empty, as after the process was restored), the edit screens close and post nothing. */
    @Test
    public void editScreensWithNoEntryClose() throws Exception {
        ProHome h = new ProHome();
        h.home();
        // The static slot that the edit screen reads its entry from is cleared, so the screen
        // opens with nothing to edit.
        Constanta.TEMP_EDUCATION = null;
        Activity education = screen(ResumeEditEducationActivity.class).get();
        type(education, R.id.inputName, "ITB");
        type(education, R.id.inputMajority, "Informatics");
        education.findViewById(R.id.btnEdit).performClick();
        // Saving closes the screen even though there was nothing to update; the api checks below
        // confirm that nothing was created.
        assertTrue(education.isFinishing());
        Constanta.TEMP_EXPERIENCE = null;
        Activity experience = screen(ResumeEditExperienceActivity.class).get();
        type(experience, R.id.inputName, "Acme");
        type(experience, R.id.inputPosition, "Developer");
        experience.findViewById(R.id.btnEdit).performClick();
        assertTrue(experience.isFinishing());
        settles();
        assertEquals(0, ProHome.call(h.api.getEducationList(ProHome.header(h.token))).getData().size());
        assertEquals(0, ProHome.call(h.api.getExperienceList(ProHome.header(h.token))).getData().size());
    }

    /** Blank input closes a screen without saving; a save the stand-in refuses keeps the screen open with its message. */
    @Test
    public void blankInputsCloseWithoutSavingAndRefusedSavesStay() throws Exception {
        ProHome h = new ProHome();
        h.home();
        Activity about = screen(ResumeAboutMeActivity.class).get();
        // Whitespace alone counts as blank, so the screen closes without posting.
        type(about, R.id.editText, "  ");
        about.findViewById(R.id.btnEdit).performClick();
        assertTrue(about.isFinishing());

        Activity skills = screen(ResumeSkillsActivity.class).get();
        type(skills, R.id.inputName, " ");
        // A blank skill is not added, so after Go is added the list holds exactly one row.
        skills.findViewById(R.id.addNewSkill).performClick();
        type(skills, R.id.inputName, "Go");
        skills.findViewById(R.id.addNewSkill).performClick();
        row(skills, R.id.resumeSkillRecyclerView, 1, 0).findViewById(R.id.deleteSkill).performClick();
        rows(skills, R.id.resumeSkillRecyclerView, 0);
        // Saving an empty skill list closes the screen, and the skills field is then read from the
        // profile to check it.
        skills.findViewById(R.id.btnEdit).performClick();
        assertTrue(skills.isFinishing());

        Activity resume = screen(ProfessionalResumeActivity.class).get();
        // A salary of only the prefix and an empty keyword count as blank, and the screen closes
        // without posting.
        type(resume, R.id.resumeSalary, "Rp ");
        type(resume, R.id.resumeKataKunci, "");
        resume.findViewById(R.id.btnSave).performClick();
        assertTrue(resume.isFinishing());
        settles();
        JsonObject p = h.profile();
        assertEquals("I build apps", p.get("about").getAsString());
        assertEquals("", p.get("skills").getAsString());
        assertEquals("5000000", p.get("salary").getAsString());

        // Replacing the session token makes the following requests fail as unauthorized.
        SessionManager.setAccessToken(resume, "expired");
        // A refusal is shown as the general error text followed by the backend's message.
        String refused = resume.getString(R.string.label_something_went_wrong) + " : Unauthorized";
        about = screen(ResumeAboutMeActivity.class).get();
        type(about, R.id.editText, "Hello");
        about.findViewById(R.id.btnEdit).performClick();
        AppRun.waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        // A refused save leaves the screen open so the input is not lost.
        assertFalse(about.isFinishing());
        resume = screen(ProfessionalResumeActivity.class).get();
        type(resume, R.id.resumeSalary, "6000000");
        // Reset because the about screen just raised the same text, which would otherwise satisfy
        // the wait below before this save has answered.
        ShadowToast.reset();
        resume.findViewById(R.id.btnSave).performClick();
        AppRun.waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(resume.isFinishing());
        assertEquals("5000000", h.profile().get("salary").getAsString());
    }
}
