/*
 * Checks, under Robolectric with the test application's context, how SessionManager's stored login
 * and profile flags, user type, access token and cached lists change across login, profile
 * creation and clearSessionManager. The opening assertions of each test expect nothing stored yet
 * when the test begins.
 */
package com.calvezo.parowaktu.utility;

import android.content.Context;

import com.calvezo.parowaktu.model.company.vacancy.DataVacancy;
import com.calvezo.parowaktu.model.message.DataMessage;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void flagsFollowLoginCreateProfileAndLogout() {
        assertFalse(SessionManager.isLogin(context));
        assertFalse(SessionManager.isCreateProfile(context));
        // With no token stored, the token reads as an empty string rather than null.
        assertEquals("", SessionManager.getTokenValue(context));

        SessionManager.setLogin(context, Constanta.USER_TYPE_COMPANY, "hr@firm.example", "", "secret");
        SessionManager.setAccessToken(context, "token-1");
        assertTrue(SessionManager.isLogin(context));
        assertFalse(SessionManager.isCreateProfile(context));
        assertEquals(Constanta.USER_TYPE_COMPANY, SessionManager.getUserType(context));
        assertEquals("token-1", SessionManager.getTokenValue(context));
        // Scans every stored preference value, so the password passed to setLogin must not be
        // saved under any key.
        assertFalse(context.getSharedPreferences(Constanta.KEY_SHARED_PREFERENCE, 0).getAll().containsValue("secret"));

        SessionManager.setCreateProfile(context);
        assertTrue(SessionManager.isCreateProfile(context));

        // A new login starts without a profile again.
        SessionManager.setLogin(context, Constanta.USER_TYPE_PROFESSIONAL, "", "0812", "secret");
        assertFalse(SessionManager.isCreateProfile(context));
        assertEquals(Constanta.USER_TYPE_PROFESSIONAL, SessionManager.getUserType(context));

        SessionManager.clearSessionManager(context);
        assertFalse(SessionManager.isLogin(context));
        // After clearing, the user type reads null while the token reads an empty string, so the
        // two getters have different defaults.
        assertNull(SessionManager.getUserType(context));
        assertEquals("", SessionManager.getTokenValue(context));
        // A null context gives null here, unlike the empty string given for a missing token.
        assertNull(SessionManager.getTokenValue(null));
    }

    @Test
    public void cachedListsGoAtLogoutButTheFcmTokenStays() {
        Gson gson = new Gson();
        // Gson reads the two-item "data" array in order, so index 1 below must be "Cashier" if the
        // stored list keeps that order.
        SessionManager.setVacancyList(context, gson.fromJson(
                "{\"data\":[{\"position_name\":\"Barista\"},{\"position_name\":\"Cashier\"}]}", DataVacancy.class));
        SessionManager.setMessageList(context, gson.fromJson("{\"data\":[{\"message\":\"hi\"}]}", DataMessage.class));
        SessionManager.setFCMToken(context, "fcm-1");
        SessionManager.setFCMTokenSubmitted(context);

        assertEquals(2, SessionManager.getVacancyList(context).size());
        assertEquals("Cashier", SessionManager.getVacancyList(context).get(1).getPositionName());
        assertEquals("hi", SessionManager.getMessageList(context).get(0).getMessage());
        assertTrue(SessionManager.isFCMTokenSubmitted(context));

        SessionManager.clearSessionManager(context);
        assertTrue(SessionManager.getVacancyList(context).isEmpty());
        assertTrue(SessionManager.getMessageList(context).isEmpty());
        // Clearing resets the submitted flag.
        assertFalse(SessionManager.isFCMTokenSubmitted(context));
        // The FCM token itself survives clearSessionManager.
        assertEquals("fcm-1", SessionManager.getFCMToken(context));
        // A null context yields an empty list, not null.
        assertTrue(SessionManager.getVacancyList(null).isEmpty());
    }
}
