/*
 * Robolectric tests of the professional's matches tab, chat list, chat screen and the WhatsApp
 * video call. Each test builds accounts, vacancies and messages through ProHome, which writes them
 * to the test server with the app's own API. It then sets the session, opens the home and drives
 * the screens by clicks. Results are read from the views and, for sends, from the server through
 * the company's header. One test swaps the API url and then the token to force failing sends,
 * restoring each before going on.
 */
package com.calvezo.parowaktu.pro;

import android.Manifest;
import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.calvezo.parowaktu.AppRun;
import com.calvezo.parowaktu.R;
import com.calvezo.parowaktu.model.message.Message;
import com.calvezo.parowaktu.utility.APIUtilities;
import com.calvezo.parowaktu.utility.Constanta;
import com.calvezo.parowaktu.utility.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.calvezo.parowaktu.pro.ProfessionalFeedTest.shows;
import static com.calvezo.parowaktu.pro.ProfessionalFeedTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The professional's matches and chat, and the video call through WhatsApp. */
@RunWith(RobolectricTestRunner.class)
public class ProfessionalChatTest {

    private static RecyclerView list(View root, int id) {
        return root.findViewById(id);
    }

    @Test
    public void theMatchesListsMatchedVacanciesAndAnEntryOpensItsDetail() {
        // A fresh professional whose feed the ProHome constructor has emptied.
        ProHome h = new ProHome();
        h.company("Acme Studio");
        String liked = h.vacancy("Android Developer", "4000000", "6000000", "Blue");
        h.vacancy("Backend Developer", "5000000", "7000000", "Green");
        // Both sides like Android Developer, so only it is a match. Backend Developer is there to
        // be left out.
        ProHome.call(h.api.professionalMatchJob(ProHome.header(h.token), liked));
        ProHome.call(h.api.companyMatchJob(h.companyHeader(), liked, h.id(h.token, "user")));

        ProfessionalMainMenuActivity home = h.home();
        View root = home.getWindow().getDecorView();
        home.findViewById(R.id.tabMatching).performClick();
        // Exactly one row: only the mutual like is listed.
        AppRun.waitFor(() -> list(root, R.id.matchRecyclerView).getChildCount() == 1);
        View row = list(root, R.id.matchRecyclerView).getChildAt(0);
        assertEquals("Acme Studio", text(row, R.id.labelName));
        assertEquals("Android Developer", text(row, R.id.labelPosition));
        assertFalse(shows(root, R.id.noData));

        row.findViewById(R.id.matchItem).performClick();
        // The entry's click starts the job's detail screen.
        Activity detail = AppRun.next(home);
        AppRun.waitFor(() -> text(detail.getWindow().getDecorView(), R.id.labelJobName).equals("Android Developer"));
        // From a match the company's phone and e-mail stay hidden.
        assertFalse(shows(detail.getWindow().getDecorView(), R.id.labelCompanyPhone));
        assertFalse(shows(detail.getWindow().getDecorView(), R.id.labelCompanyEmail));
    }

    @Test
    public void chatListConversationSendAndPeriodicRefresh() {
        ProHome h = new ProHome();
        h.company("Acme Studio");
        String proId = h.id(h.token, "user");
        // Two company messages in one conversation. The list shows one row carrying the latest
        // message.
        ProHome.call(h.api.postNewMessage(h.companyHeader(), APIUtilities.createMessage("Hello Budi", proId)));
        ProHome.call(h.api.postNewMessage(h.companyHeader(), APIUtilities.createMessage("Are you free Monday?", proId)));

        ProfessionalMainMenuActivity home = h.home();
        View root = home.getWindow().getDecorView();
        home.findViewById(R.id.tabChat).performClick();
        AppRun.waitFor(() -> list(root, R.id.chatRecyclerView).getChildCount() == 1);
        View row = list(root, R.id.chatRecyclerView).getChildAt(0);
        assertEquals("Acme Studio", text(row, R.id.labelName));
        assertEquals("Are you free Monday?", text(row, R.id.labelMessage));

        row.findViewById(R.id.messageItem).performClick();
        // Built with a controller from the started intent, so the screen can later be paused,
        // stopped and destroyed.
        org.robolectric.android.controller.ActivityController<StartChatProfessionalActivity> screen =
                org.robolectric.Robolectric.buildActivity(StartChatProfessionalActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        Activity chat = screen.get();
        AppRun.waitFor(() -> AppRun.bubbles(chat).size() == 2 && "Acme Studio".equals(text(chat.getWindow().getDecorView(), R.id.labelName)));
        // Both messages are shown from the company's side, in the order they were sent.
        assertEquals("[them: Hello Budi, them: Are you free Monday?]", AppRun.bubbles(chat).toString());

        ((EditText) chat.findViewById(R.id.inputMessage)).setText("Yes, Monday works");
        chat.findViewById(R.id.btnSend).performClick();
        AppRun.waitFor(() -> AppRun.bubbles(chat).size() == 3);
        assertEquals("me: Yes, Monday works", AppRun.bubbles(chat).get(2));
        // A successful send clears the input.
        assertEquals("", ((EditText) chat.findViewById(R.id.inputMessage)).getText().toString());
        // The company's side reads it from the stand-in.
        String conversation = ProHome.call(h.api.getMessageAllList(h.companyHeader())).getData().get(0).getId();
        List<Message> seen = ProHome.call(h.api.getMessageDetailList(h.companyHeader(), conversation)).getData();
        assertEquals("Yes, Monday works", seen.get(2).getMessage());
        assertEquals(proId, seen.get(2).getSenderId());

        // A send that doesn't reach the stand-in, or that it refuses, puts the message back, with a notice.
        EditText input = chat.findViewById(R.id.inputMessage);
        // The API is pointed at port 1 of the local host, so the send cannot connect.
        System.setProperty("parowaktu.api.url", "http://127.0.0.1:1/api/");
        input.setText("See you then");
        chat.findViewById(R.id.btnSend).performClick();
        // The failed send puts the text back into the input.
        AppRun.waitFor(() -> "See you then".equals(input.getText().toString()));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(chat.getString(R.string.label_failure_get_data)));
        // The server url is restored; an unknown token then makes the server refuse the send
        // instead.
        AppRun.server();
        SessionManager.setAccessToken(chat, "expired");
        chat.findViewById(R.id.btnSend).performClick();
        // The input clears at once on send and refills when the refusal comes back.
        assertEquals("", input.getText().toString());
        AppRun.waitFor(() -> "See you then".equals(input.getText().toString()));
        assertEquals(chat.getString(R.string.label_something_went_wrong) + " : Unauthorized", ShadowToast.getTextOfLatestToast());
        // The real token is restored and the input emptied, so the refresh steps below start
        // clean.
        SessionManager.setAccessToken(chat, h.token);
        input.setText("");

        // The periodic refresh shows what the company sends meanwhile...
        ProHome.call(h.api.postNewMessage(h.companyHeader(), APIUtilities.createMessage("Great, 9am", proId)));
        // Advancing the main looper by one checker period runs the refresh once.
        ShadowLooper.idleMainLooper(Constanta.CHAT_CHECKER_TIME_PERIOD, java.util.concurrent.TimeUnit.MILLISECONDS);
        AppRun.waitFor(() -> AppRun.bubbles(chat).size() == 4);
        assertEquals("them: Great, 9am", AppRun.bubbles(chat).get(3));
        // ...and stops when the screen closes.
        chat.findViewById(R.id.btnBack).performClick();
        assertTrue(chat.isFinishing());
        // The screen is destroyed before the next company message is posted.
        screen.pause().stop().destroy();
        ProHome.call(h.api.postNewMessage(h.companyHeader(), APIUtilities.createMessage("Still there?", proId)));
        // Three periods, each with a real pause for background work. Still four bubbles means no
        // refresh ran after the screen closed.
        for (int i = 0; i < 3; i++) {
            ShadowLooper.idleMainLooper(Constanta.CHAT_CHECKER_TIME_PERIOD, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            AppRun.idle();
        }
        assertEquals(4, AppRun.bubbles(chat).size());
    }

    /** Leaving the home while the matches and the chat (nothing cached yet) load closes their loading dialogs. */
    @Test
    public void leavingTheHomeWhileItLoadsClosesTheLoadingDialogs() {
        // Sets a professional's session and launches the app once. The home below is built through
        // ProfessionalFeedTest with a controller, so it can be destroyed while loading.
        new ProHome().home();
        org.robolectric.android.controller.ActivityController<ProfessionalMainMenuActivity> c = ProfessionalFeedTest.home();
        // Dialogs shown before the tab clicks are counted, so only the two new loading dialogs are
        // collected.
        int shown = ShadowDialog.getShownDialogs().size();
        c.get().findViewById(R.id.tabMatching).performClick();
        c.get().findViewById(R.id.tabChat).performClick();
        // Copied into a new list so the dialogs checked later stay these two.
        List<android.app.Dialog> loading = new java.util.ArrayList<>(ShadowDialog.getShownDialogs().subList(shown, ShadowDialog.getShownDialogs().size()));
        assertEquals(2, loading.size());
        c.pause().stop().destroy();
        AppRun.settle();
        for (android.app.Dialog d : loading) assertFalse(d.isShowing());
    }

    @Test
    public void videoCallGoesToWhatsAppOrAddsTheContact() {
        Application app = RuntimeEnvironment.getApplication();
        AppRun.registerWhatsApp();
        AppRun.grant(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        ProHome h = new ProHome();
        String proId = h.id(h.token, "user");
        h.company("Acme Studio");
        // companyPhone holds Acme's number here; it is overwritten when Beta Corp is made.
        String withWhatsApp = h.companyPhone;
        AppRun.addWhatsAppContact("Acme HR", withWhatsApp);
        ProHome.call(h.api.postNewMessage(h.companyHeader(), APIUtilities.createMessage("Call me", proId)));
        h.company("Beta Corp");
        ProHome.call(h.api.postNewMessage(h.companyHeader(), APIUtilities.createMessage("Hi", proId)));

        ProfessionalMainMenuActivity home = h.home();
        View root = home.getWindow().getDecorView();
        home.findViewById(R.id.tabChat).performClick();
        // One row per company. Their order is not assumed, so each row is matched by its name.
        AppRun.waitFor(() -> list(root, R.id.chatRecyclerView).getChildCount() == 2);
        for (int i = 0; i < 2; i++) {
            View row = list(root, R.id.chatRecyclerView).getChildAt(i);
            String company = text(row, R.id.labelName);
            row.findViewById(R.id.messageItem).performClick();
            Activity chat = AppRun.next(home);
            AppRun.waitFor(() -> text(chat.getWindow().getDecorView(), R.id.labelName).equals(company));
            chat.findViewById(R.id.btnVideoCall).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            AppRun.idle();
            Intent started = shadowOf(chat).getNextStartedActivity();
            if (company.equals("Acme Studio")) {
                assertEquals("com.whatsapp", started.getPackage());
                // Acme's number is a WhatsApp contact, so the call opens WhatsApp's send link for
                // that number with empty text.
                assertEquals("https://api.whatsapp.com/send?phone=" + withWhatsApp + "&text=", started.getDataString());
            } else {
                // No WhatsApp entry: the contact is added to the phone and the message says why nothing opens.
                assertNull(started);
                assertEquals(chat.getString(R.string.label_phone_not_available_for_video_call), ShadowToast.getTextOfLatestToast());
                // The phone's contacts gain a Beta Corp entry whose phone data is h.companyPhone,
                // which is Beta's number since Beta was made last.
                try (Cursor c = app.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[]{ContactsContract.Data.DATA1},
                        ContactsContract.Data.DISPLAY_NAME + "=? and " + ContactsContract.Data.MIMETYPE + "=?",
                        new String[]{"Beta Corp", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE}, null)) {
                    assertTrue(c.moveToFirst());
                    assertEquals(h.companyPhone, c.getString(0));
                }
            }
            // Finishes the chat so the next row is opened from the home.
            chat.finish();
        }
    }
}
