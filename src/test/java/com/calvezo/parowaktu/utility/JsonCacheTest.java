/*
 * Tests JsonCache, which stores Gson-parsed server objects and settings. The checks parse real
 * JSON into model classes, store them, and read them back through the typed getters. They show
 * that clearJsonCache and clearJsonCacheR clear different amounts of data. They also cover how
 * getMasterSpecialization filters entries and what the notification settings default to.
 */
package com.calvezo.parowaktu.utility;

import android.content.Context;

import com.calvezo.parowaktu.model.city.DataCity;
import com.calvezo.parowaktu.model.education.DataEducation;
import com.calvezo.parowaktu.model.professional.profile.UserProfile;
import com.calvezo.parowaktu.model.specialization.DataSpecialization;
import com.calvezo.parowaktu.model.specialization.Specialization;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JsonCacheTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Gson gson = new Gson();

    @Test
    public void logoutDropsTheUsersDataButKeepsTheRememberedLists() {
        // A fresh test has no stored profile, so the getter returns null rather than an empty
        // object.
        assertNull(JsonCache.getProfessionalProfile(context));
        JsonCache.setProfessionalProfile(context, gson.fromJson(
                "{\"fullname\":\"Ani\",\"skills\":\"Java, SQL\"}", UserProfile.class));
        // Only education, city, help text and the tutorial flag are stored here. The clears below
        // then show which of them each method removes.
        JsonCache.setMasterEducation(context, gson.fromJson("{\"data\":[{\"institute\":\"SMA 1\"}]}", DataEducation.class));
        JsonCache.setMasterCity(context, gson.fromJson("{\"data\":[{\"city_id\":\"7\",\"city_name\":\"Bandung\"}]}", DataCity.class));
        JsonCache.setSettingHelp(context, "Call us");
        JsonCache.setSplashTutorComplete(context);

        UserProfile profile = JsonCache.getProfessionalProfile(context);
        assertEquals("Ani", profile.getFullname());
        assertEquals("Java, SQL", profile.getSkills());
        assertEquals("SMA 1", JsonCache.getMasterEducation(context).get(0).getInstitute());

        // clearJsonCache removes the profile and the education list. The city list, the help text
        // and the tutorial flag survive it.
        JsonCache.clearJsonCache(context);
        assertNull(JsonCache.getProfessionalProfile(context));
        assertTrue(JsonCache.getMasterEducation(context).isEmpty());
        assertEquals("Bandung", JsonCache.getMasterCity(context).get(0).getCityName());
        assertEquals("Call us", JsonCache.getSettingHelp(context));
        assertTrue(JsonCache.getSplashTutorComplete(context));

        // clearJsonCacheR also empties what clearJsonCache kept. Afterwards the lists come back
        // empty instead of null, the help text comes back as "" and the flag as false.
        JsonCache.clearJsonCacheR(context);
        assertTrue(JsonCache.getMasterCity(context).isEmpty());
        assertEquals("", JsonCache.getSettingHelp(context));
        assertFalse(JsonCache.getSplashTutorComplete(context));
        // With a null context, the city getter returns an empty list.
        assertTrue(JsonCache.getMasterCity(null).isEmpty());
    }

    @Test
    public void onlyActiveUndeletedSpecializationsAreReturned() {
        // Only id 1 is both active ("1") and not deleted ("0"). Id 4 carries neither flag and is
        // dropped too, so a missing flag counts as not passing.
        JsonCache.setMasterSpecialization(context, gson.fromJson("{\"data\":["
                + "{\"id\":\"1\",\"is_actived\":\"1\",\"is_deleted\":\"0\"},"
                + "{\"id\":\"2\",\"is_actived\":\"0\",\"is_deleted\":\"0\"},"
                + "{\"id\":\"3\",\"is_actived\":\"1\",\"is_deleted\":\"1\"},"
                + "{\"id\":\"4\"}]}", DataSpecialization.class));

        List<Specialization> list = JsonCache.getMasterSpecialization(context);
        assertEquals(1, list.size());
        assertEquals("1", list.get(0).getId());
    }

    @Test
    public void notificationSettingsDefaultToKlopAndMessageOn() {
        // With nothing stored, Klop and message notifications read as on and video-call as off.
        assertTrue(JsonCache.getSettingNotificationKlop(context));
        assertTrue(JsonCache.getSettingNotificationMessage(context));
        assertFalse(JsonCache.getSettingNotificationVideoCall(context));

        // The three arguments map in order to Klop, message and video call.
        JsonCache.setSettingNotification(context, false, true, true);
        assertFalse(JsonCache.getSettingNotificationKlop(context));
        assertTrue(JsonCache.getSettingNotificationMessage(context));
        assertTrue(JsonCache.getSettingNotificationVideoCall(context));
    }
}
