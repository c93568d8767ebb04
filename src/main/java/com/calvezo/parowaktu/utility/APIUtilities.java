/*
 * Builds the parts of HTTP requests to one remote API: a service bound to a fixed base URL, header
 * maps, and form or multipart bodies. A caller takes a header map from one of the three header
 * builders and a body map from one of the create methods, then passes both to the matching
 * BaseAPIServices call. Each builder allocates a new HashMap on every call, so no map is shared
 * between requests and callers may add or remove entries. The String body builders add an argument
 * only when it is non-null and non-empty, so only the fields a caller actually set are sent.
 */
package com.calvezo.parowaktu.utility;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class APIUtilities {
    /**
     * Root against which getAPIServiceMain resolves the relative paths annotated in
     * BaseAPIServices.
     */
    public final static String BASE_URL_API = "https://www.jobboard-api.example/index.php/api/";
    public final static String CONTENT_TYPE = "application/x-www-form-urlencoded";
    public final static String XmlHttpRequest = "XMLHttpRequest";
    /**
     * CLIENT_SERVICE and AUTH_KEY go into all three header builders as Client-Service and
     * Auth-key, whether or not an Authorization entry is present.
     */
    public final static String CLIENT_SERVICE = "YOUR_CLIENT_SERVICE";
    public final static String AUTH_KEY = "YOUR_AUTH_KEY";

    /**
     * Returns the JSON UTF-8 media type, parsed anew on each call; MediaType.parse gives null only
     * for a malformed string, and this literal is well formed.
     */
    public static MediaType mediaType() {
        return MediaType.parse("application/json; charset=utf-8");
    }

    /**
     * Each call asks RetrofitClient for a client bound to BASE_URL_API and creates a
     * BaseAPIServices implementation from it. The Calls it returns do nothing until the caller
     * executes or enqueues them.
     */
    public static BaseAPIServices getAPIServiceMain(){
        return RetrofitClient.getClient(BASE_URL_API).create(BaseAPIServices.class);
    }

    /**
     * Returns three entries: Content-Type plus the two fixed client headers, with no
     * Authorization. The return type is a raw Map whose keys and values are all Strings, so
     * assigning it to Map<String, String> is an unchecked conversion.
     */
    public static Map generateHeaderForAuthentication(){
        Map<String, String> header = new HashMap<>();

        header.put("Content-Type", CONTENT_TYPE);
        header.put("Client-Service", CLIENT_SERVICE);
        header.put("Auth-key", AUTH_KEY);

        return header;
    }

    /**
     * Holds the same three entries as generateHeaderForAuthentication plus Authorization, four in
     * all. The authorization text is stored unchanged, so any scheme prefix must already be part
     * of it. A null argument is stored as a null value.
     */
    public static Map generateHeaderComplete(String authorization){
        Map<String, String> header = new HashMap<>();

        header.put("Content-Type", CONTENT_TYPE);
        header.put("Client-Service", CLIENT_SERVICE);
        header.put("Auth-key", AUTH_KEY);
        header.put("Authorization", authorization);

        return header;
    }

    public static Map generateHeaderForUploadFileOrImage(String authorization){
        Map<String, String> header = new HashMap<>();

        header.put("Client-Service", CLIENT_SERVICE);
        header.put("Auth-key", AUTH_KEY);
        header.put("Authorization", authorization);

        return header;
    }

    public static Map<String, String> createEditProfessionalProfile(String fullname,
                                                                      String gender,
                                                                      String dob,
                                                                      String address,
                                                                      String cityId,
                                                                      String keyword,
                                                                      String email,
                                                                      String password,
                                                                      String salary,
                                                                      String about,
                                                                      String specializationId,
                                                                      String phone) {

        Map<String, String> map = new HashMap<>();

        if (fullname != null && fullname.length() > 0) {
            map.put("fullname", fullname);
        }

        if (gender != null && gender.length() > 0) {
            map.put("gender", gender);
        }

        if (dob != null && dob.length() > 0) {
            map.put("dob", dob);
        }

        if (address != null && address.length() > 0) {
            map.put("address", address);
        }

        if (cityId != null && cityId.length() > 0) {
            map.put("city_id", cityId);
        }

        if (keyword != null && keyword.length() > 0) {
            // The keyword argument goes under the key key_word.
            map.put("key_word", keyword);
        }

        if (email != null && email.length() > 0) {
            map.put("email", email);
        }

        if (password != null && password.length() > 0) {
            map.put("password", password);
        }

        if (salary != null && salary.length() > 0) {
            map.put("salary", salary);
        }

        if (about != null && about.length() > 0) {
            map.put("about", about);
        }

        if (specializationId != null && specializationId.length() > 0) {
            // specializationId is sent under the key spesialization_id, the same key
            // createCompanyProfile and createEditVacancy use.
            map.put("spesialization_id", specializationId);
        }

        if (phone != null && phone.length() > 0) {
            map.put("phone", phone);
        }

        return map;
    }

    /**
     * Company counterpart of createEditProfessionalProfile, with the same rule for skipping null
     * or empty values. The parameter order differs from the order keys are added, which has no
     * effect because a HashMap keeps no insertion order.
     */
    public static Map<String, String> createCompanyProfile(String name,
                                                String cityId,
                                                String email,
                                                String password,
                                                String phone,
                                                String about,
                                                String address,
                                                String postalCode,
                                                String site,
                                                String paymentMethod,
                                                String specializationId) {

        Map<String, String> map = new HashMap<>();

        if (cityId != null && cityId.length() > 0) {
            map.put("city_id", cityId);
        }

        if (name != null && name.length() > 0) {
            map.put("name", name);
        }

        if (email != null && email.length() > 0) {
            map.put("email", email);
        }

        if (password != null && password.length() > 0) {
            map.put("password", password);
        }

        if (phone != null && phone.length() > 0) {
            map.put("phone", phone);
        }

        if (about != null && about.length() > 0) {
            map.put("about", about);
        }

        if (address != null && address.length() > 0) {
            map.put("address", address);
        }

        if (postalCode != null && postalCode.length() > 0) {
            map.put("postal_code", postalCode);
        }

        if (site != null && site.length() > 0) {
            map.put("site", site);
        }

        if (paymentMethod != null && paymentMethod.length() > 0) {
            map.put("payment_method", paymentMethod);
        }

        if (specializationId != null && specializationId.length() > 0) {
            map.put("spesialization_id", specializationId);
        }

        return map;
    }

    /**
     * Builds education entry fields. Leaving id null or empty omits it, so the one builder yields
     * bodies either with or without an entry id.
     */
    public static Map<String, String> createEditEducation(String institute,
                                                          String study,
                                                          String start,
                                                          String end,
                                                          String present,
                                                          String level,
                                                          String id) {

        Map<String, String> map = new HashMap<>();

        if (institute != null && institute.length() > 0) {
            map.put("institute", institute);
        }

        if (study != null && study.length() > 0) {
            map.put("study", study);
        }

        if (start != null && start.length() > 0) {
            map.put("start", start);
        }

        if (end != null && end.length() > 0) {
            map.put("end", end);
        }

        // present is text, not a boolean, and whatever string the caller passes is sent unchanged.
        if (present != null && present.length() > 0) {
            map.put("present", present);
        }

        if (level != null && level.length() > 0) {
            map.put("level", level);
        }

        if (id != null && id.length() > 0) {
            map.put("id", id);
        }

        return map;
    }

    /**
     * Same shape as createEditEducation for work experience: company_name, position and
     * description take the place of institute, study and level, and id is again optional.
     */
    public static Map<String, String> createEditExperience(String companyName,
                                                   String position,
                                                   String start,
                                                   String end,
                                                   String present,
                                                   String description,
                                                   String id) {

        Map<String, String> map = new HashMap<>();

        if (companyName != null && companyName.length() > 0) {
            map.put("company_name", companyName);
        }

        if (position != null && position.length() > 0) {
            map.put("position", position);
        }

        if (start != null && start.length() > 0) {
            map.put("start", start);
        }

        if (end != null && end.length() > 0) {
            map.put("end", end);
        }

        if (present != null && present.length() > 0) {
            map.put("present", present);
        }

        if (description != null && description.length() > 0) {
            map.put("description", description);
        }

        if (id != null && id.length() > 0) {
            map.put("id", id);
        }

        return map;
    }

    /**
     * Single-field builder. A null or empty skills string returns an empty map, so a request built
     * from it carries no form fields.
     */
    public static Map<String, String> createEditSkills(String skills) {

        Map<String, String> map = new HashMap<>();

        if (skills != null && skills.length() > 0) {
            map.put("skills", skills);
        }

        return map;
    }

    public static Map<String, String> createEditLanguageSkills(String languageSkills) {

        Map<String, String> map = new HashMap<>();

        if (languageSkills != null && languageSkills.length() > 0) {
            map.put("language_skills", languageSkills);
        }

        return map;
    }

    /**
     * Each field is checked separately. A null or empty message still yields {receiver_id=...}
     * when a receiver is given, so requiring text is up to the caller.
     */
    public static Map<String, String> createMessage(String message,
                                          String receiverId) {

        Map<String, String> map = new HashMap<>();

        if (message != null && message.length() > 0) {
            map.put("message", message);
        }

        if (receiverId != null && receiverId.length() > 0) {
            map.put("receiver_id", receiverId);
        }

        return map;
    }

    /**
     * Vacancy fields for create or edit, with id optional as in the other builders. salaryMin and
     * salaryMax pass through as text, with no check on their order or format.
     */
    public static Map<String, String> createEditVacancy(String specializationId,
                                                  String positionName,
                                                  String description,
                                                  String requirement,
                                                  String locationId,
                                                  String educationId,
                                                  String salaryMin,
                                                  String salaryMax,
                                                  String category,
                                                  String bgColor,
                                                  String additional,
                                                  String id) {

        Map<String, String> map = new HashMap<>();

        if (specializationId != null && specializationId.length() > 0) {
            map.put("spesialization_id", specializationId);
        }

        if (positionName != null && positionName.length() > 0) {
            map.put("position_name", positionName);
        }

        if (description != null && description.length() > 0) {
            map.put("description", description);
        }

        // requirement is sent under the key requirment.
        if (requirement != null && requirement.length() > 0) {
            map.put("requirment", requirement);
        }

        if (locationId != null && locationId.length() > 0) {
            map.put("location_id", locationId);
        }

        if (educationId != null && educationId.length() > 0) {
            map.put("education_id", educationId);
        }

        if (salaryMin != null && salaryMin.length() > 0) {
            map.put("salary_min", salaryMin);
        }

        if (salaryMax != null && salaryMax.length() > 0) {
            map.put("salary_max", salaryMax);
        }

        if (category != null && category.length() > 0) {
            map.put("category", category);
        }

        if (bgColor != null && bgColor.length() > 0) {
            map.put("bg_color", bgColor);
        }

        if (additional != null && additional.length() > 0) {
            map.put("additional", additional);
        }

        if (id != null && id.length() > 0) {
            map.put("id", id);
        }

        return map;
    }

    /**
     * Values are typed Object, but only the two given Strings are ever stored, under the same skip
     * rule as the other builders.
     */
    public static Map<String, Object> createImageBodyRequest(String imageFileName,
                                                             String imageFile) {

        Map<String, Object> map = new HashMap<>();

        if (imageFileName != null && imageFileName.length() > 0) {
            map.put("image_file_name", imageFileName);
        }

        if (imageFile != null && imageFile.length() > 0) {
            map.put("image_file", imageFile);
        }

        return map;
    }

    /**
     * Pairs the email with the new password under email and new_password. Either one is dropped
     * when null or empty, leaving zero to two entries.
     */
    public static Map<String, String> createForgotByEmail(String email,
                                                  String newPassword) {

        Map<String, String> map = new HashMap<>();

        if (email != null && email.length() > 0) {
            map.put("email", email);
        }

        if (newPassword != null && newPassword.length() > 0) {
            map.put("new_password", newPassword);
        }

        return map;
    }

    /**
     * Phone variant of createForgotByEmail: phone and new_password, each dropped when null or
     * empty.
     */
    public static Map<String, String> createForgotByPhone(String phone,
                                                  String newPassword) {

        Map<String, String> map = new HashMap<>();

        if (phone != null && phone.length() > 0) {
            map.put("phone", phone);
        }

        if (newPassword != null && newPassword.length() > 0) {
            map.put("new_password", newPassword);
        }

        return map;
    }

    /**
     * Multipart variant with one entry: imageName is wrapped as a form-data part under image_name.
     * Unlike the String map builders, it is not checked for null or empty before it reaches
     * createPartFromString.
     */
    public static HashMap<String, RequestBody> createUploadImageRequestBody(String imageName) {

        HashMap<String, RequestBody> requestBodyMap = new HashMap<>();

        requestBodyMap.put("image_name", createPartFromString(imageName));

        return requestBodyMap;
    }

    @NonNull
    public static RequestBody createPartFromString(String stringVal){
        return RequestBody.create(
                MultipartBody.FORM, stringVal
        );
    }

}
