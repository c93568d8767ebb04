/*
 * Persists user profiles, master lookup lists and app settings in two private SharedPreferences
 * files, as Gson JSON strings or as plain values. The plain helpers reach one file and the
 * R-suffixed helpers reach the other. Each setter serializes its value and commits synchronously.
 * Each getter reads the key back and deserializes it, returning null for a profile or an empty
 * list for master data when the key is missing or the read fails. Profiles, education, experience
 * and notification flags sit in the first file, the rest in the second, and each clear method
 * wipes only its own file.
 */
package com.calvezo.parowaktu.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvezo.parowaktu.model.city.City;
import com.calvezo.parowaktu.model.city.DataCity;
import com.calvezo.parowaktu.model.company.profile.CompanyProfile;
import com.calvezo.parowaktu.model.education.DataEducation;
import com.calvezo.parowaktu.model.education.Education;
import com.calvezo.parowaktu.model.experience.DataExperience;
import com.calvezo.parowaktu.model.experience.Experience;
import com.calvezo.parowaktu.model.professional.profile.UserProfile;
import com.calvezo.parowaktu.model.specialization.DataSpecialization;
import com.calvezo.parowaktu.model.specialization.Specialization;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

public class JsonCache {

	/**
	 * Names of the two preference files; changing either string leaves everything saved under the
	 * old name unreachable.
	 */
	private static String KEY_SHARED_PREFERENCE = "JSON_CACHE_PARUH_WAKTU_1";
	private static String KEY_SHARED_PREFERENCE_REMEMBER = "JSON_CACHE_PARUH_WAKTU_R_1";

	/**
	 * Each key must be used with the same file helper in its setter and its getter, or the getter
	 * will look in the wrong file and find nothing.
	 */
	private static String KEY_PROFESSIONAL = "KEY_PROFESSIONAL";
	private static String KEY_COMPANY = "KEY_COMPANY";
	private static String KEY_MASTER_EXPERIENCE = "KEY_MASTER_EXPERIENCE";
	private static String KEY_MASTER_EDUCATION = "KEY_MASTER_EDUCATION";
	private static String KEY_MASTER_PROVINCE = "KEY_MASTER_PROVINCE";
	private static String KEY_MASTER_CITY = "KEY_MASTER_CITY";
	private static String KEY_MASTER_SPECIALIZATION = "KEY_MASTER_SPECIALIZATION";

	private static String KEY_SETTING_NOTIFICATION_KLOP = "KEY_SETTING_NOTIFICATION_KLOP";
	private static String KEY_SETTING_NOTIFICATION_MESSAGE = "KEY_SETTING_NOTIFICATION_MESSAGE";
	private static String KEY_SETTING_NOTIFICATION_VIDEOCALL = "KEY_SETTING_NOTIFICATION_VIDEOCALL";
	private static String KEY_SETTING_PRIVACY_POLICY = "KEY_SETTING_PRIVACY_POLICY";
	private static String KEY_SETTING_HELP = "KEY_SETTING_HELP";
	private static String KEY_SETTING_LIVECHAT_NUMBER = "KEY_SETTING_LIVECHAT_NUMBER";


	private static String KEY_TUTOR_SPLASH_COMPLETE = "KEY_TUTOR_SPLASH_COMPLETE";

	/**
	 * Returns null instead of throwing when the lookup fails, such as for a null context, so the
	 * getters wrap their use in try blocks to fall back to null or empty results.
	 */
	protected static SharedPreferences retrieveSharedPreferences(Context context) {
		SharedPreferences preference = null;
		try {
			preference = context.getSharedPreferences(KEY_SHARED_PREFERENCE, Context.MODE_PRIVATE);
		} catch (Exception e) {
		}
		return preference;
	}

	/**
	 * Each call returns a new editor whose changes take effect only when the caller invokes commit
	 * on it.
	 */
	protected static SharedPreferences.Editor retrieveSharedPreferencesEditor(Context context) {
		return retrieveSharedPreferences(context).edit();
	}

	/**
	 * Same lookup as retrieveSharedPreferences, but for the second file, which clearJsonCache does
	 * not touch.
	 */
	protected static SharedPreferences retrieveSharedPreferencesR(Context context) {
		SharedPreferences preference = null;
		try {
			preference = context.getSharedPreferences(KEY_SHARED_PREFERENCE_REMEMBER, Context.MODE_PRIVATE);
		} catch (Exception e) {
		}
		return preference;
	}

	protected static SharedPreferences.Editor retrieveSharedPreferencesEditorR(Context context) {
		return retrieveSharedPreferencesR(context).edit();
	}

	/**
	 * Builds a fresh Gson on each call; serializeNulls writes null fields as explicit JSON nulls,
	 * so the stored string keeps every field name.
	 */
	protected static Gson gson() {
		GsonBuilder gsonBuilder = new GsonBuilder();
		return gsonBuilder.serializeNulls().create();
	}

	/**
	 * Does nothing when context is null; commit writes synchronously, so the profile is saved
	 * before this returns.
	 */
	public static void setProfessionalProfile(Context context, UserProfile userProfile) {
		if (context != null) {
			System.out.println("JsonCache: setProfessionalProfile");
			String json = gson().toJson(userProfile);
			SharedPreferences.Editor editor = retrieveSharedPreferencesEditor(context);
			editor.putString(KEY_PROFESSIONAL, json);
			editor.commit();
		}
	}

	public static UserProfile getProfessionalProfile(Context context) {
		System.out.println("JsonCache: getProfessionalProfile");
		UserProfile userProfile;
		try {
			// A missing key yields null JSON, which Gson turns into a null profile; a null context
			// or malformed JSON lands in the catch with the same null result.
			String json = retrieveSharedPreferences(context).getString(KEY_PROFESSIONAL, null);
			userProfile = gson().fromJson(json, UserProfile.class);
		} catch (Exception e) {
			userProfile = null;
		}

		return userProfile;
	}

	/**
	 * Same steps as setProfessionalProfile, under KEY_COMPANY in the same first file.
	 */
	public static void setCompanyProfile(Context context, CompanyProfile companyProfile) {
		if (context != null) {
			System.out.println("JsonCache: setCompanyProfile");
			String json = gson().toJson(companyProfile);
			SharedPreferences.Editor editor = retrieveSharedPreferencesEditor(context);
			editor.putString(KEY_COMPANY, json);
			editor.commit();
		}
	}

	public static CompanyProfile getCompanyProfile(Context context) {
		System.out.println("JsonCache: getCompanyProfile");
		CompanyProfile companyProfile;
		try {
			String json = retrieveSharedPreferences(context).getString(KEY_COMPANY, null);
			companyProfile = gson().fromJson(json, CompanyProfile.class);
		} catch (Exception e) {
			companyProfile = null;
		}

		return companyProfile;
	}

	public static void setMasterProvince(Context context, DataCity dataCity) {
		if (context != null) {
			System.out.println("JsonCache: setMasterProvince");
			String json = gson().toJson(dataCity);
			// Province data goes to the second file, so clearJsonCache leaves it in place while
			// clearJsonCacheR removes it.
			SharedPreferences.Editor editor = retrieveSharedPreferencesEditorR(context);
			editor.putString(KEY_MASTER_PROVINCE, json);
			editor.commit();
		}
	}

	public static List<City> getMasterProvince(Context context) {
		System.out.println("JsonCache: getMasterProvince");
		// A null context returns an empty list before any lookup, so the method hands back a list
		// rather than null.
		if (context == null) {
			return new ArrayList<City>();
		}
		DataCity dataCity;
		try {
			String json = retrieveSharedPreferencesR(context).getString(KEY_MASTER_PROVINCE, null);
			dataCity = gson().fromJson(json, DataCity.class);
		} catch (Exception e) {
			dataCity = null;
		}

		// Copies the entries into a new ArrayList, so the caller gets a list separate from the
		// deserialized DataCity.
		List<City> cities = new ArrayList<City>();
		if (dataCity != null) {
			for (City city : dataCity.getData()) {
				cities.add(city);
			}
		}

		return cities;
	}

	public static void setMasterCity(Context context, DataCity dataCity) {
		if (context != null) {
			System.out.println("JsonCache: setMasterCity");
			String json = gson().toJson(dataCity);
			// Cities share the second file with provinces but use their own key, so the two lists
			// are stored and read separately.
			SharedPreferences.Editor editor = retrieveSharedPreferencesEditorR(context);
			editor.putString(KEY_MASTER_CITY, json);
			editor.commit();
		}
	}

	/**
	 * Same flow as getMasterProvince: an empty list for a null context, a missing key or bad JSON,
	 * otherwise a copy of the stored entries.
	 */
	public static List<City> getMasterCity(Context context) {
		System.out.println("JsonCache: getMasterCity");
		if (context == null) {
			return new ArrayList<City>();
		}
		DataCity dataCity;
		try {
			String json = retrieveSharedPreferencesR(context).getString(KEY_MASTER_CITY, null);
			dataCity = gson().fromJson(json, DataCity.class);
		} catch (Exception e) {
			dataCity = null;
		}

		List<City> cities = new ArrayList<City>();
		if (dataCity != null) {
			for (City city : dataCity.getData()) {
				cities.add(city);
			}
		}

		return cities;
	}

	public static void setMasterSpecialization(Context context, DataSpecialization dataSpecialization) {
		if (context != null) {
			System.out.println("JsonCache: setMasterSpecialization");
			String json = gson().toJson(dataSpecialization);
			// Stored unfiltered; the active and deleted filter is applied only when
			// getMasterSpecialization reads the list.
			SharedPreferences.Editor editor = retrieveSharedPreferencesEditorR(context);
			editor.putString(KEY_MASTER_SPECIALIZATION, json);
			editor.commit();
		}
	}

	public static List<Specialization> getMasterSpecialization(Context context) {
		System.out.println("JsonCache: getMasterSpecialization");
		if (context == null) {
			return new ArrayList<Specialization>();
		}
		DataSpecialization dataSpecialization;
		try {
			String json = retrieveSharedPreferencesR(context).getString(KEY_MASTER_SPECIALIZATION, null);
			dataSpecialization = gson().fromJson(json, DataSpecialization.class);
		} catch (Exception e) {
			dataSpecialization = null;
		}

		// Keeps only entries whose active flag equals 1 and whose deleted flag equals 0, ignoring
		// case; for example, active 1 with deleted 1 is dropped, and so is active 0 with deleted
		// 0.
		List<Specialization> list = new ArrayList<Specialization>();
		if (dataSpecialization != null) {
			for (Specialization specialization : dataSpecialization.getData()) {
				// A null flag makes equalsIgnoreCase throw; the catch skips just that entry and
				// the loop goes on with the rest.
				try {
					if (specialization.getIsActived().equalsIgnoreCase("1")
							&& specialization.getIsDeleted().equalsIgnoreCase("0")) {
						list.add(specialization);
					}
				} catch (Exception e) {
				}
			}
		}

		return list;
	}

	public static void setMasterEducation(Context context, DataEducation dataEducation) {
		if (context != null) {
			System.out.println("JsonCache: setMasterEducation");
			String json = gson().toJson(dataEducation);
			// Education, unlike provinces, cities and specializations, goes to the first file
			// together with experience, so clearJsonCache removes it.
			SharedPreferences.Editor editor = retrieveSharedPreferencesEditor(context);
			editor.putString(KEY_MASTER_EDUCATION, json);
			editor.commit();
		}
	}

	public static List<Education> getMasterEducation(Context context) {
		System.out.println("JsonCache: getMasterEducation");
		if (context == null) {
			return new ArrayList<Education>();
		}
		DataEducation dataEducation;
		try {
			String json = retrieveSharedPreferences(context).getString(KEY_MASTER_EDUCATION, null);
			dataEducation = gson().fromJson(json, DataEducation.class);
		} catch (Exception e) {
			dataEducation = null;
		}

		List<Education> list = new ArrayList<Education>();
		if (dataEducation != null) {
			for (Education education : dataEducation.getData()) {
				list.add(education);
			}
		}

		return list;
	}


	public static void setMasterExperience(Context context, DataExperience dataExperience) {
		if (context != null) {
			System.out.println("JsonCache: setMasterExperience");
			String json = gson().toJson(dataExperience);
			SharedPreferences.Editor editor = retrieveSharedPreferencesEditor(context);
			editor.putString(KEY_MASTER_EXPERIENCE, json);
			editor.commit();
		}
	}

	/**
	 * Returns the stored experience entries in their saved order, or an empty list for a null
	 * context, a missing key or unreadable JSON.
	 */
	public static List<Experience> getMasterExperience(Context context) {
		System.out.println("JsonCache: getMasterExperience");
		if (context == null) {
			return new ArrayList<Experience>();
		}
		DataExperience dataExperience;
		try {
			String json = retrieveSharedPreferences(context).getString(KEY_MASTER_EXPERIENCE, null);
			dataExperience = gson().fromJson(json, DataExperience.class);
		} catch (Exception e) {
			dataExperience = null;
		}

		List<Experience> list = new ArrayList<Experience>();
		if (dataExperience != null) {
			for (Experience experience : dataExperience.getData()) {
				list.add(experience);
			}
		}

		return list;
	}


	/**
	 * Writes all three flags in one commit, so they are saved together in the first file.
	 */
	public static void setSettingNotification(Context context, boolean klopValue, boolean messageValue, boolean videoCallValue) {
		SharedPreferences.Editor editor = retrieveSharedPreferencesEditor(context);
		editor.putBoolean(KEY_SETTING_NOTIFICATION_KLOP, klopValue);
		editor.putBoolean(KEY_SETTING_NOTIFICATION_MESSAGE, messageValue);
		editor.putBoolean(KEY_SETTING_NOTIFICATION_VIDEOCALL, videoCallValue);
		editor.commit();
	}

	/**
	 * Until setSettingNotification runs, the klop and message flags read true and the video call
	 * flag reads false.
	 */
	public static boolean getSettingNotificationKlop(Context context) {
		return retrieveSharedPreferences(context).getBoolean(KEY_SETTING_NOTIFICATION_KLOP, true);
	}

	public static boolean getSettingNotificationMessage(Context context) {
		return retrieveSharedPreferences(context).getBoolean(KEY_SETTING_NOTIFICATION_MESSAGE, true);
	}

	public static boolean getSettingNotificationVideoCall(Context context) {
		return retrieveSharedPreferences(context).getBoolean(KEY_SETTING_NOTIFICATION_VIDEOCALL, false);
	}

	/**
	 * Text settings go to the second file, so they survive clearJsonCache.
	 */
	public static void setSettingPrivacyPolicy(Context context, String privacyPolicy) {
		SharedPreferences.Editor editor = retrieveSharedPreferencesEditorR(context);
		editor.putString(KEY_SETTING_PRIVACY_POLICY, privacyPolicy);
		editor.commit();
	}

	public static String getSettingPrivacyPolicy(Context context) {
		// Returns an empty string, not null, when nothing has been saved.
		return retrieveSharedPreferencesR(context).getString(KEY_SETTING_PRIVACY_POLICY, "");
	}


	public static void setSettingHelp(Context context, String help) {
		SharedPreferences.Editor editor = retrieveSharedPreferencesEditorR(context);
		editor.putString(KEY_SETTING_HELP, help);
		editor.commit();
	}

	public static String getSettingHelp(Context context) {
		return retrieveSharedPreferencesR(context).getString(KEY_SETTING_HELP, "");
	}

	public static void setSettingLiveChatNumber(Context context, String number) {
		SharedPreferences.Editor editor = retrieveSharedPreferencesEditorR(context);
		editor.putString(KEY_SETTING_LIVECHAT_NUMBER, number);
		editor.commit();
	}

	public static String getSettingLiveChatNumber(Context context) {
		return retrieveSharedPreferencesR(context).getString(KEY_SETTING_LIVECHAT_NUMBER, "");
	}


	/**
	 * Only ever sets the flag to true; clearJsonCacheR is the way back to false.
	 */
	public static void setSplashTutorComplete(Context context) {
		SharedPreferences.Editor editor = retrieveSharedPreferencesEditorR(context);
		editor.putBoolean(KEY_TUTOR_SPLASH_COMPLETE, true);
		editor.commit();
	}



	public static boolean getSplashTutorComplete(Context context) {
		return retrieveSharedPreferencesR(context).getBoolean(KEY_TUTOR_SPLASH_COMPLETE, false);
	}


	/**
	 * Wipes every key in the first file (profiles, education, experience and notification flags)
	 * and leaves the second file as it is.
	 */
	public static void clearJsonCache(Context context) {
		SharedPreferences.Editor editor = retrieveSharedPreferencesEditor(context);

		editor.clear();
		editor.commit();
	}

	/**
	 * Wipes the second file: province, city, specialization, privacy policy, help, live chat
	 * number and the splash flag.
	 */
	public static void clearJsonCacheR(Context context) {
		SharedPreferences.Editor editor = retrieveSharedPreferencesEditorR(context);

		editor.clear();
		editor.commit();
	}

}
