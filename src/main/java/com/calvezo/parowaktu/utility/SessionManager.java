/*
 * Keeps login state, tokens and cached vacancy and message lists in a main SharedPreferences file,
 * and the FCM token in a separate file, with file names and keys taken from Constanta. Setters
 * write through a fresh editor and commit synchronously. Getters read values back with defaults,
 * and the list getters deserialize Gson JSON into a new list or return an empty one. setLogin must
 * run before setCreateProfile, because logging in resets the profile flag to false.
 */
package com.calvezo.parowaktu.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvezo.parowaktu.model.company.vacancy.DataVacancy;
import com.calvezo.parowaktu.model.company.vacancy.Vacancy;
import com.calvezo.parowaktu.model.message.DataMessage;
import com.calvezo.parowaktu.model.message.Message;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

public class SessionManager {
    /**
     * Returns null when the lookup throws, such as for a null context, so the boolean getters that
     * call a method on the result need a non-null context.
     */
    protected static SharedPreferences retrieveSharedPreferences(Context context) {
        SharedPreferences preference = null;
        try {
            preference = context.getSharedPreferences(Constanta.KEY_SHARED_PREFERENCE, Context.MODE_PRIVATE);
        } catch (Exception e) {
        }
        return preference;
    }

    protected static SharedPreferences.Editor retrieveSharedPreferencesEditor(Context context) {
        return SessionManager.retrieveSharedPreferences(context).edit();
    }

    /**
     * A separate file for the FCM token, so clearing the session file leaves the token in place.
     */
    protected static SharedPreferences retrieveSharedPreferencesFCM(Context context) {
        SharedPreferences preference = null;
        try {
            preference = context.getSharedPreferences(Constanta.KEY_SHARED_PREFERENCE_FCM, Context.MODE_PRIVATE);
        } catch (Exception e) {
        }
        return preference;
    }

    protected static SharedPreferences.Editor retrieveSharedPreferencesEditorFCM(Context context) {
        return SessionManager.retrieveSharedPreferencesFCM(context).edit();
    }

    public static boolean isLogin(Context context) {
        return retrieveSharedPreferences(context).getBoolean(Constanta.KEY_ISLOGIN, false);
    }

    public static boolean isCreateProfile(Context context) {
        return retrieveSharedPreferences(context).getBoolean(Constanta.KEY_ISCREATE_PROFILE, false);
    }

    /**
     * The password argument is not stored and any saved password key is removed; each login also
     * resets the create-profile flag to false.
     */
    public static void setLogin(Context context, String userType, String userEmail, String userPhone, String userPassword) {
        SharedPreferences.Editor editor = SessionManager.retrieveSharedPreferencesEditor(context);

        editor.putString(Constanta.KEY_USERTYPE, userType);
        editor.putString(Constanta.KEY_EMAIL, userEmail);
        editor.putString(Constanta.KEY_PHONE, userPhone);
        editor.remove(Constanta.KEY_PASSWORD);

        editor.putBoolean(Constanta.KEY_ISLOGIN, true);
        editor.putBoolean(Constanta.KEY_ISCREATE_PROFILE, false);

        editor.commit();
    }

    /**
     * Call after setLogin, which would otherwise overwrite this flag with false.
     */
    public static void setCreateProfile(Context context) {
        SharedPreferences.Editor editor = SessionManager.retrieveSharedPreferencesEditor(context);
        editor.putBoolean(Constanta.KEY_ISCREATE_PROFILE, true);
        editor.commit();
    }

    public static void setAccessToken(Context context, String token) {
        SharedPreferences.Editor editor = SessionManager.retrieveSharedPreferencesEditor(context);
        editor.putString(Constanta.KEY_TOKEN, token);
        editor.commit();
    }

    public static String getTokenValue(Context context) {
        // A null context gives null, while a context with no saved token gives an empty string, so
        // callers must handle both.
        return context == null ? null : retrieveSharedPreferences(context).getString(Constanta.KEY_TOKEN, "");
    }

    public static String getUserType(Context context) {
        // Unlike the access token, an unset user type comes back as null.
        return context == null ? null : retrieveSharedPreferences(context).getString(Constanta.KEY_USERTYPE, null);
    }

    public static void setVacancyList(Context context, DataVacancy dataVacancyList) {
        if (context != null) {
            System.out.println("JsonCache: setVacancyList");
            // The whole DataVacancy wrapper is stored as one JSON string, with null fields kept by
            // gson.
            String json = gson().toJson(dataVacancyList);
            SharedPreferences.Editor editor = SessionManager.retrieveSharedPreferencesEditor(context);
            editor.putString(Constanta.KEY_VACANCY, json);
            editor.commit();
        }
    }

    public static List<Vacancy> getVacancyList(Context context) {
        System.out.println("JsonCache: getVacancyList");
        if (context == null) {
            return new ArrayList<Vacancy>();
        }
        DataVacancy dataVacancyList;
        try {
            // A missing key gives null JSON and a null wrapper; bad JSON or a failed lookup is
            // caught with the same null, and the method then returns an empty list.
            String json = SessionManager.retrieveSharedPreferences(context).getString(Constanta.KEY_VACANCY, null);
            dataVacancyList = gson().fromJson(json, DataVacancy.class);
        } catch (Exception e) {
            dataVacancyList = null;
        }

        List<Vacancy> list = new ArrayList<Vacancy>();
        if (dataVacancyList != null) {
            for (Vacancy vacancy : dataVacancyList.getData()) {
                list.add(vacancy);
            }
        }

        return list;
    }

    public static void setMessageList(Context context, DataMessage dataMessageList) {
        if (context != null) {
            System.out.println("JsonCache: setMessageList");
            String json = gson().toJson(dataMessageList);
            SharedPreferences.Editor editor = SessionManager.retrieveSharedPreferencesEditor(context);
            editor.putString(Constanta.KEY_MESSAGE, json);
            editor.commit();
        }
    }

    /**
     * Same flow as getVacancyList under the message key: an empty list for a null context, a
     * missing key or unreadable JSON, otherwise a copy of the entries.
     */
    public static List<Message> getMessageList(Context context) {
        System.out.println("JsonCache: getMessageList");
        if (context == null) {
            return new ArrayList<Message>();
        }
        DataMessage dataMessageList;
        try {
            String json = SessionManager.retrieveSharedPreferences(context).getString(Constanta.KEY_MESSAGE, null);
            dataMessageList = gson().fromJson(json, DataMessage.class);
        } catch (Exception e) {
            dataMessageList = null;
        }

        List<Message> list = new ArrayList<Message>();
        if (dataMessageList != null) {
            for (Message message : dataMessageList.getData()) {
                list.add(message);
            }
        }

        return list;
    }

    public static void clearSessionManager(Context context) {
        // Clears the main file only, so the FCM token file keeps its value.
        SharedPreferences.Editor editor = context.getSharedPreferences(Constanta.KEY_SHARED_PREFERENCE, Context.MODE_PRIVATE).edit();

        editor.clear();
        editor.commit();
    }

    public static void setFCMTokenSubmitted(Context context) {
        if (context != null) {
            System.out.println("JsonCache: setFCMTokenSubmitted");
            SharedPreferences.Editor editor = SessionManager.retrieveSharedPreferencesEditor(context);
            // Once set, this flag goes back to false only through clearSessionManager.
            editor.putBoolean(Constanta.KEY_FCM_TOKEN_SUBMITTED, true);
            editor.commit();
        }
    }

    public static boolean isFCMTokenSubmitted(Context context) {
        return retrieveSharedPreferences(context).getBoolean(Constanta.KEY_FCM_TOKEN_SUBMITTED, false);
    }

    public static void setFCMToken(Context context, String fcmToken) {
        if (context != null) {
            System.out.println("JsonCache: setFCMToken");
            SharedPreferences.Editor editor = SessionManager.retrieveSharedPreferencesEditorFCM(context);
            // Stored in the FCM file, which no method in this class clears.
            editor.putString(Constanta.KEY_FCM_TOKEN, fcmToken);
            editor.commit();
        }
    }

    public static String getFCMToken(Context context) {
        return context == null ? null : retrieveSharedPreferencesFCM(context).getString(Constanta.KEY_FCM_TOKEN, null);
    }
    
    /**
     * A fresh Gson on each call with serializeNulls, matching the JSON form that JsonCache writes.
     */
    protected static Gson gson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        return gsonBuilder.serializeNulls().create();
    }
}
