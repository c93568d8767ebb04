/*
 * Holds app-wide values as public static fields: profile image size limits, a minimum age, the
 * notification channel identity, shared-preference key names, user type labels, base URLs for
 * profile images and documents, and timing values. It also keeps temporary holders that start as
 * empty strings, null references or empty lists. Every field except the three channel strings is
 * non-final, so any class can reassign it, and the new value stays visible everywhere until it is
 * overwritten again.
 */
package com.calvezo.parowaktu.utility;

import com.calvezo.parowaktu.model.company.feed.CompanyFeed;
import com.calvezo.parowaktu.model.education.Education;
import com.calvezo.parowaktu.model.experience.Experience;
import com.calvezo.parowaktu.model.professional.feed.UserFeed;

import java.util.ArrayList;
import java.util.List;

public class Constanta {

    /**
     * Profile image width and height limits; nothing in this class enforces them, so callers must
     * apply them.
     */
    public static int MAXIMUM_IMAGE_PROFILE_WIDTH = 400;
    public static int MAXIMUM_IMAGE_PROFILE_HEIGHT = 400;
    public static int MINIMUM_AGE = 15;

    /**
     * Notification channel ID, name and description.
     * */
    public static final String CHANNEL_ID = "pw_channel_push_01";
    public static final String CHANNEL_NAME = "ParoWaktu";
    public static final String CHANNEL_DESCRIPTION = "ParoWaktu Notification";

    /**
     * Preference name for session entries; the FCM entries further down use a separate name, so
     * the two groups of keys never share one store.
     */
    public static String KEY_SHARED_PREFERENCE = "SESSION_MANAGER_PARUHWAKTU_100";
    public static String KEY_EMAIL = "KEY_EMAIL";
    public static String KEY_PASSWORD = "KEY_PASSWORD";
    public static String KEY_PHONE = "KEY_PHONE";
    public static String KEY_TOKEN = "KEY_TOKEN";
    public static String KEY_USERTYPE = "KEY_USERTYPE";
    public static String KEY_ISLOGIN = "KEY_ISLOGIN";
    public static String KEY_ISCREATE_PROFILE = "KEY_ISCREATE_PROFILE";

    public static String KEY_SHARED_PREFERENCE_FCM = "SESSION_MANAGER_PARUHWAKTU_100_FCM";
    public static String KEY_FCM_TOKEN = "KEY_FCM_TOKEN";
    public static String KEY_FCM_TOKEN_SUBMITTED = "KEY_FCM_TOKEN_SUBMITTED";

    /**
     * Ten colour labels, so a valid index runs from 0 to 9.
     */
    public static String[] CARD_BG_COLOR = {"Black", "Blue", "Blue Sky", "Dark Blue", "Dark Green",
            "Green", "Pink", "Semi Yellow", "Violet", "Yellow"};

    public static String USER_TYPE_PROFESSIONAL = "PROFESSIONAL";
    public static String USER_TYPE_COMPANY = "COMPANY";
    public static String JOB_POSITION = "";

    /**
     * Each base path ends with a slash, so a file name can be appended directly to form a full
     * address.
     */
    public static String BASE_PATH_IMAGE_PROFESSIONAL = "http://www.jobsite.example/files/images/user_accounts/";
    public static String BASE_PATH_IMAGE_COMPANY = "http://www.jobsite.example/files/images/user_companies/";
    public static String BASE_PATH_DOCUMENT_PROFESSIONAL = "http://www.jobsite.example/files/documents/user_accounts/";
    public static String BASE_PATH_DOCUMENT_COMPANY = "http://www.jobsite.example/files/documents/user_companies/";

    // Temporary ID
    public static String TEMP_VACANCY_ID = "";
    /**
     * These start empty and change only when some caller assigns them; readers must handle the
     * empty value.
     */
    public static String TEMP_APPLICANT_SKILLSET = "";
    public static String TEMP_APPLICANT_LANGUAGE_SKILL = "";

    /**
     * These are null until assigned, so readers must check for null before using them.
     */
    public static CompanyFeed TEMP_COMPANY_FEED = null;
    public static UserFeed TEMP_USER_FEED = null;

    /**
     * Each list is one shared instance: an add or clear by any caller is seen by all others.
     */
    public static List<Education> TEMP_EDUCATION_MODEL = new ArrayList<>();
    public static List<Experience> TEMP_EXPERIENCE_MODEL = new ArrayList<>();

    public static Education TEMP_EDUCATION = null;
    public static Experience TEMP_EXPERIENCE = null;

    public static int SELECTED_TAB_MENU = 0;
    public static long SPLASH_DELAY = 3000;
    public static String KEY_MESSAGE = "KEY_MESSAGE";
    public static String KEY_VACANCY = "KEY_VACANCY";

    public static String APP_URI = "http://play.google.com/store/apps/details?id=com.calvezo.parowaktu";
    public static String PARUH_WAKTU_CS_PHONE_NUMBER = "6280000000000";
    public static int CHAT_CHECKER_TIME_PERIOD = 10000;
}
