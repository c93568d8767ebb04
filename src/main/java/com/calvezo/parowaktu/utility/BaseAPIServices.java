/*
 * Declares the remote API as a Retrofit service interface. Each method names an HTTP verb and a
 * path relative to the base URL bound by getAPIServiceMain. Each returns an unexecuted Call typed
 * to the model class the reply is converted into. Header maps from APIUtilities enter through
 * @HeaderMap; form fields enter through @Field or the @FieldMap builders, ids through @Path, and
 * account ids through @Query. Several paths serve more than one method and differ only in the
 * fields sent: signup, auth and forgot take either email or phone, and each update path takes
 * profile fields, notification flags or a multipart image.
 */
package com.calvezo.parowaktu.utility;

import com.calvezo.parowaktu.model.city.DataCity;
import com.calvezo.parowaktu.model.common.CommonResponse;
import com.calvezo.parowaktu.model.common2.CommonResponse2;
import com.calvezo.parowaktu.model.common3.CommonResponse3;
import com.calvezo.parowaktu.model.company.detailfeed.DataDetailFeedUserProfile;
import com.calvezo.parowaktu.model.company.detailvacancy.DataDetailVacancy;
import com.calvezo.parowaktu.model.company.feed.DataCompanyFeeds;
import com.calvezo.parowaktu.model.company.match.DataCompanyMatch;
import com.calvezo.parowaktu.model.company.profile.DataCompanyProfile;
import com.calvezo.parowaktu.model.company.vacancy.DataVacancy;
import com.calvezo.parowaktu.model.education.DataEducation;
import com.calvezo.parowaktu.model.experience.DataExperience;
import com.calvezo.parowaktu.model.help.DataHelp;
import com.calvezo.parowaktu.model.message.DataMessage;
import com.calvezo.parowaktu.model.message.MessageResponse;
import com.calvezo.parowaktu.model.privacypolicy.DataPrivacyPolicy;
import com.calvezo.parowaktu.model.professional.detailfeed.DataDetailFeed;
import com.calvezo.parowaktu.model.professional.feed.DataUserFeeds;
import com.calvezo.parowaktu.model.professional.match.DataUserMatch;
import com.calvezo.parowaktu.model.professional.profile.DataUserProfile;
import com.calvezo.parowaktu.model.register.Register;
import com.calvezo.parowaktu.model.setting.DataLiveChatNumber;
import com.calvezo.parowaktu.model.specialization.DataSpecialization;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface BaseAPIServices {

    // Common
    @FormUrlEncoded
    @POST("notification/token_update")
    Call<CommonResponse> submitFCMToken(@HeaderMap Map<String, String> headerMap,
                                        @Field("token") String token);

    /**
     * Sends only headers, with no body or parameters. The path segment is spelled spesialization.
     */
    @GET("spesialization")
    Call<DataSpecialization> getSpecializationList(@HeaderMap Map<String, String> headerMap);

    /**
     * City lookup that sends only the header map.
     */
    @GET("city")
    Call<DataCity> getCityList(@HeaderMap Map<String, String> headerMap);

    /**
     * Sends only headers; the reply is read as DataLiveChatNumber.
     */
    @GET("setting/livechat_number")
    Call<DataLiveChatNumber> getLiveChatNumber(@HeaderMap Map<String, String> headerMap);

    /**
     * Fetches a page fixed by the number in the path. This method and getHelpContent differ only
     * in that number and in the reply model.
     */
    @GET("page/3")
    Call<DataPrivacyPolicy> getPrivacyPolicyContent(@HeaderMap Map<String, String> headerMap);

    @GET("page/6")
    Call<DataHelp> getHelpContent(@HeaderMap Map<String, String> headerMap);

    // Chat
    @GET("message")
    Call<DataMessage> getMessageAllList(@HeaderMap Map<String, String> headerMap);

    /**
     * Retrofit replaces {id} with the given ID, URL-encoded, so a slash inside it does not add a
     * path segment. The reply uses the same DataMessage model as the full list.
     */
    @GET("message/detail/{id}")
    Call<DataMessage> getMessageDetailList(@HeaderMap Map<String, String> headerMap,
                                           @Path("id") String ID);

    /**
     * Form-posts a body such as the one createMessage builds. The reply is MessageResponse rather
     * than CommonResponse.
     */
    @FormUrlEncoded
    @POST("message")
    Call<MessageResponse> postNewMessage(@HeaderMap Map<String, String> headerMap,
                                           @FieldMap Map<String, String> fields);

    // Company
    @GET("user/{id}")
    Call<DataDetailFeedUserProfile> companyGetProfessionalProfile(@HeaderMap Map<String, String> headerMap,
                                                                  @Path("id") String ID);

    /**
     * Sends both vacancy_id and user_account_id, whereas professionalMatchJob sends only
     * vacancy_id. The reply is read as CommonResponse3.
     */
    @FormUrlEncoded
    @POST("company/feed_like")
    Call<CommonResponse3> companyMatchJob(@HeaderMap Map<String, String> headerMap,
                                          @Field("vacancy_id") String vacancyID,
                                          @Field("user_account_id") String userAccountID);

    /**
     * Counterpart of companyMatchJob on the feed_unlike path, with the same two fields and a
     * CommonResponse2 reply.
     */
    @FormUrlEncoded
    @POST("company/feed_unlike")
    Call<CommonResponse2> companyRejectJob(@HeaderMap Map<String, String> headerMap,
                                           @Field("vacancy_id") String vacancyID,
                                           @Field("user_account_id") String userAccountID);

    @GET("education")
    Call<DataEducation> companyGetEducationList(@HeaderMap Map<String, String> headerMap,
                                                @Query("user_account_id") String userAccountId);

    /**
     * Experience counterpart of companyGetEducationList, with the same null-query behaviour
     * relative to getExperienceList.
     */
    @GET("experience")
    Call<DataExperience> companyGetExperienceList(@HeaderMap Map<String, String> headerMap,
                                                  @Query("user_account_id") String userAccountId);

    /**
     * The id fills the last path segment, and the reply is read as DataCompanyFeeds.
     */
    @GET("company/feed/{id}")
    Call<DataCompanyFeeds> getCompanyFeedList(@HeaderMap Map<String, String> headerMap,
                                              @Path("id") String ID);

    /**
     * Sends only headers, with no id or query.
     */
    @GET("company/match")
    Call<DataCompanyMatch> getCompanyMatchList(@HeaderMap Map<String, String> headerMap);

    /**
     * Sends only headers; professionalGetCompanyProfile reads the same model from company/{id}.
     */
    @GET("company")
    Call<DataCompanyProfile> getCompanyProfile(@HeaderMap Map<String, String> headerMap);

    /**
     * No account id is sent, so the request carries only the headers.
     */
    @GET("education")
    Call<DataEducation> getEducationList(@HeaderMap Map<String, String> headerMap);

    /**
     * Like getEducationList: headers only, with no account id.
     */
    @GET("experience")
    Call<DataExperience> getExperienceList(@HeaderMap Map<String, String> headerMap);

    /**
     * Shares company/signup with companySignupPhone; the two differ only in sending email rather
     * than phone alongside the password.
     */
    @FormUrlEncoded
    @POST("company/signup")
    Call<Register> companySignupEmail(@HeaderMap Map<String, String> headerMap,
                               @Field("email") String email,
                               @Field("password") String password);

    /**
     * Phone form of company/signup; no email field is sent.
     */
    @FormUrlEncoded
    @POST("company/signup")
    Call<Register> companySignupPhone(@HeaderMap Map<String, String> headerMap,
                               @Field("phone") String phone,
                               @Field("password") String password);

    /**
     * Sends only the email, with no password field.
     */
    @FormUrlEncoded
    @POST("company/fb_signup")
    Call<Register> companySignupFb(@HeaderMap Map<String, String> headerMap,
                                   @Field("email") String email);

    /**
     * Same single email field as companySignupFb, posted to gmail_signup instead.
     */
    @FormUrlEncoded
    @POST("company/gmail_signup")
    Call<Register> companySignupGmail(@HeaderMap Map<String, String> headerMap,
                                   @Field("email") String email);

    /**
     * Pairs the OTP code with the email; the reply uses the same Register model as signup.
     */
    @FormUrlEncoded
    @POST("company/verify")
    Call<Register> companyVerify(@HeaderMap Map<String, String> headerMap,
            @Field("otp_code") String otp_code,
            @Field("email") String email);

    /**
     * Shares company/auth with companyLoginEmailAuth and differs only in sending phone instead of
     * email.
     */
    @FormUrlEncoded
    @POST("company/auth")
    Call<CommonResponse> companyLoginPhoneAuth(@HeaderMap Map<String, String> headerMap,
                                           @Field("phone") String phone,
                                           @Field("password") String password);

    /**
     * Email form of company/auth.
     */
    @FormUrlEncoded
    @POST("company/auth")
    Call<CommonResponse> companyLoginEmailAuth(@HeaderMap Map<String, String> headerMap,
                                               @Field("email") String email,
                                               @Field("password") String password);

    /**
     * Sends the OTP code with the email to forgot_verify; the reply is CommonResponse, not
     * Register.
     */
    @FormUrlEncoded
    @POST("company/forgot_verify")
    Call<CommonResponse> companyVerifyForgotPassword(@HeaderMap Map<String, String> headerMap,
                                                     @Field("otp_code") String otp_code,
                                                     @Field("email") String email);

    @FormUrlEncoded
    @POST("company/forgot")
    Call<CommonResponse> companyForgotPasswordbyEmail(@HeaderMap Map<String, String> headerMap,
                                               @Field("email") String email,
                                               @Field("new_password") String newPassword);

    /**
     * Resends an OTP, posting otp_code and email, and reads the reply as Register.
     */
    @FormUrlEncoded
    @POST("company/resend_otp")
    Call<Register> companyResendOTP(@HeaderMap Map<String, String> headerMap,
            @Field("otp_code") String otp_code,
            @Field("email") String email);

    /**
     * Same two fields as companyResendOTP, posted to resend_otp_forgot.
     */
    @FormUrlEncoded
    @POST("company/resend_otp_forgot")
    Call<Register> companyResendOtpForgot(@HeaderMap Map<String, String> headerMap,
            @Field("otp_code") String otp_code,
            @Field("email") String email);

    /**
     * Phone form of company/forgot.
     */
    @FormUrlEncoded
    @POST("company/forgot")
    Call<CommonResponse> companyForgotPasswordbyPhone(@HeaderMap Map<String, String> headerMap,
                                               @Field("phone") String phone,
                                               @Field("new_password") String newPassword);

    /**
     * Posts a field map such as the one createCompanyProfile builds to company/update.
     */
    @FormUrlEncoded
    @POST("company/update")
    Call<CommonResponse> companyUpdateProfile(@HeaderMap Map<String, String> headerMap,
                                              @FieldMap Map<String, String> fields);

    /**
     * Same company/update path, carrying two boolean fields that Retrofit writes as the text true
     * or false.
     */
    @FormUrlEncoded
    @POST("company/update")
    Call<CommonResponse> companyUpdateNotificationSettings(@HeaderMap Map<String, String> headerMap,
                                                           @Field("notif_match") boolean notifMatch,
                                                           @Field("notif_message") boolean notifMessage);

    @Multipart
    @POST("company/update")
    Call<ResponseBody> companyUpdateImage(@HeaderMap Map<String, String> headerMap,
                                         @Part MultipartBody.Part user_image_file,
                                         @Part(value = "image_file_name") RequestBody user_image_name);

    /**
     * Posts a vacancy field map to the vacancy path, such as one from createEditVacancy.
     */
    @FormUrlEncoded
    @POST("vacancy")
    Call<CommonResponse> addNewVacancy(@HeaderMap Map<String, String> headerMap,
                                          @FieldMap Map<String, String> fields);


    /**
     * GET with the vacancy id substituted into the path.
     */
    @GET("vacancy/{id}")
    Call<DataDetailVacancy> getVacancyDetail(@HeaderMap Map<String, String> headerMap,
                                                 @Path("id") String ID);

    /**
     * Shares the vacancy path with addNewVacancy, but as a GET that sends only headers.
     */
    @GET("vacancy")
    Call<DataVacancy> getVacancyList(@HeaderMap Map<String, String> headerMap);

    /**
     * Posts a vacancy field map to vacancy/update; a map from createEditVacancy includes id only
     * when one was given.
     */
    @FormUrlEncoded
    @POST("vacancy/update")
    Call<CommonResponse> editVacancy(@HeaderMap Map<String, String> headerMap,
                                        @FieldMap Map<String, String> fields);

    /**
     * Deletes by the single id field.
     */
    @FormUrlEncoded
    @POST("vacancy/delete")
    Call<CommonResponse> deleteVacancy(@HeaderMap Map<String, String> headerMap,
                                     @Field("id") String id);

    /**
     * Posts an education field map to education/update.
     */
    @FormUrlEncoded
    @POST("education/update")
    Call<CommonResponse> editEducation(@HeaderMap Map<String, String> headerMap,
                                     @FieldMap Map<String, String> fields);

    /**
     * Deletes an education entry by the single id field.
     */
    @FormUrlEncoded
    @POST("education/delete")
    Call<CommonResponse> deleteEducation(@HeaderMap Map<String, String> headerMap,
                                        @Field("id") String id);

    /**
     * Same education path as the GET lists, but as a form POST of a field map.
     */
    @FormUrlEncoded
    @POST("education")
    Call<CommonResponse> postEducation(@HeaderMap Map<String, String> headerMap,
                                       @FieldMap Map<String, String> fields);

    /**
     * Experience counterpart of editEducation.
     */
    @FormUrlEncoded
    @POST("experience/update")
    Call<CommonResponse> editExperience(@HeaderMap Map<String, String> headerMap,
                                     @FieldMap Map<String, String> fields);

    /**
     * Deletes an experience entry by the single id field.
     */
    @FormUrlEncoded
    @POST("experience/delete")
    Call<CommonResponse> deleteExperience(@HeaderMap Map<String, String> headerMap,
                                         @Field("id") String id);

    /**
     * Experience counterpart of postEducation, posting to the experience path.
     */
    @FormUrlEncoded
    @POST("experience")
    Call<CommonResponse> postExperience(@HeaderMap Map<String, String> headerMap,
                                        @FieldMap Map<String, String> fields);

    // Job Seeker
    @GET("company/{id}")
    Call<DataCompanyProfile> professionalGetCompanyProfile(@HeaderMap Map<String, String> headerMap,
                                                           @Path("id") String ID);

    /**
     * Sends only vacancy_id; besides the headers, nothing names the account.
     */
    @FormUrlEncoded
    @POST("user/feed_like")
    Call<CommonResponse3> professionalMatchJob(@HeaderMap Map<String, String> headerMap,
                                              @Field("vacancy_id") String vacancyID);

    /**
     * Counterpart of professionalMatchJob on user/feed_unlike, with a CommonResponse2 reply.
     */
    @FormUrlEncoded
    @POST("user/feed_unlike")
    Call<CommonResponse2> professionalRejectJob(@HeaderMap Map<String, String> headerMap,
                                               @Field("vacancy_id") String vacancyID);

    /**
     * Feed item by id in the path, read as DataDetailFeed.
     */
    @GET("user/feed/{id}")
    Call<DataDetailFeed> getProfessionalFeedDetail(@HeaderMap Map<String, String> headerMap,
                                                   @Path("id") String ID);

    /**
     * Sends only headers.
     */
    @GET("user/feed")
    Call<DataUserFeeds> getProfessionalFeedList(@HeaderMap Map<String, String> headerMap);

    /**
     * Sends only headers, read as DataUserMatch.
     */
    @GET("user/match")
    Call<DataUserMatch> getProfessionalMatchList(@HeaderMap Map<String, String> headerMap);

    /**
     * Sends only headers; companyGetProfessionalProfile reads a profile from user/{id}.
     */
    @GET("user")
    Call<DataUserProfile> getProfessionalProfile(@HeaderMap Map<String, String> headerMap);

    /**
     * Shares user/signup with professionalSignupPhone and differs only in sending email.
     */
    @FormUrlEncoded
    @POST("user/signup")
    Call<Register> professionalSignupEmail(@HeaderMap Map<String, String> headerMap,
                                      @Field("email") String email,
                                      @Field("password") String password);

    /**
     * Phone form of user/signup.
     */
    @FormUrlEncoded
    @POST("user/signup")
    Call<Register> professionalSignupPhone(@HeaderMap Map<String, String> headerMap,
                                           @Field("phone") String phone,
                                           @Field("password") String password);

    /**
     * Sends only the email, with no password field.
     */
    @FormUrlEncoded
    @POST("user/fb_signup")
    Call<Register> professionalSignupFb(@HeaderMap Map<String, String> headerMap,
                                         @Field("email") String email);

    /**
     * Same single email field, posted to gmail_signup.
     */
    @FormUrlEncoded
    @POST("user/gmail_signup")
    Call<Register> professionalSignupGmail(@HeaderMap Map<String, String> headerMap,
                                           @Field("email") String email);

    /**
     * Pairs the OTP code with the email, replying as Register.
     */
    @FormUrlEncoded
    @POST("user/verify")
    Call<Register> professionalVerify(@HeaderMap Map<String, String> headerMap,
            @Field("otp_code") String otp_code,
            @Field("email") String email);

    /**
     * Shares user/auth with professionalLoginPhoneAuth, sending email and password.
     */
    @FormUrlEncoded
    @POST("user/auth")
    Call<CommonResponse> professionalLoginEmailAuth(@HeaderMap Map<String, String> headerMap,
            @Field("email") String email,
            @Field("password") String password);

    /**
     * Phone form of user/auth.
     */
    @FormUrlEncoded
    @POST("user/auth")
    Call<CommonResponse> professionalLoginPhoneAuth(@HeaderMap Map<String, String> headerMap,
            @Field("phone") String phone,
            @Field("password") String password);

    /**
     * Sends the OTP code with the email to user/forgot_verify.
     */
    @FormUrlEncoded
    @POST("user/forgot_verify")
    Call<CommonResponse> professionalVerifyForgotPassword(@HeaderMap Map<String, String> headerMap,
            @Field("otp_code") String otp_code,
            @Field("email") String email);

    /**
     * Shares user/forgot with professionalForgotPasswordbyPhone, sending email and new_password.
     */
    @FormUrlEncoded
    @POST("user/forgot")
    Call<CommonResponse> professionalForgotPasswordbyEmail(@HeaderMap Map<String, String> headerMap,
            @Field("email") String email,
            @Field("new_password") String newPassword);

    /**
     * Posts a field named token with the email, where the company resend calls post otp_code.
     */
    @FormUrlEncoded
    @POST("user/resend_otp")
    Call<Register> professionalResendOTP(@HeaderMap Map<String, String> headerMap,
            @Field("token") String token,
            @Field("email") String email);

    /**
     * Same token and email fields as professionalResendOTP, posted to resend_otp_forgot.
     */
    @FormUrlEncoded
    @POST("user/resend_otp_forgot")
    Call<Register> professionalResendForgot(@HeaderMap Map<String, String> headerMap,
                                             @Field("token") String token,
                                             @Field("email") String email);

    /**
     * Phone form of user/forgot.
     */
    @FormUrlEncoded
    @POST("user/forgot")
    Call<CommonResponse> professionalForgotPasswordbyPhone(@HeaderMap Map<String, String> headerMap,
                                                           @Field("phone") String phone,
                                                           @Field("new_password") String newPassword);

    /**
     * Posts a field map such as createEditProfessionalProfile builds to user/update.
     */
    @FormUrlEncoded
    @POST("user/update")
    Call<CommonResponse> professionalUpdateProfile(@HeaderMap Map<String, String> headerMap,
                                              @FieldMap Map<String, String> fields);

    /**
     * Same user/update path, carrying the two boolean notification flags as true or false text.
     */
    @FormUrlEncoded
    @POST("user/update")
    Call<CommonResponse> professionalUpdateNotificationSettings(@HeaderMap Map<String, String> headerMap,
                                                                @Field("notif_match") boolean notifMatch,
                                                                @Field("notif_message") boolean notifMessage);

    /**
     * Job-seeker counterpart of companyUpdateImage, with the same unnamed file part, the same
     * named image_file_name part, and the same raw ResponseBody reply.
     */
    @Multipart
    @POST("user/update")
    Call<ResponseBody> professionalUpdateImage(@HeaderMap Map<String, String> headerMap,
                                               @Part MultipartBody.Part user_image_file,
                                               @Part(value = "image_file_name") RequestBody user_image_name);
}
