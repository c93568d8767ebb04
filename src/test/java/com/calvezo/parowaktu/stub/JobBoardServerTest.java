package com.calvezo.parowaktu.stub;

import com.calvezo.parowaktu.AppRun;
import com.calvezo.parowaktu.model.common.CommonResponse;
import com.calvezo.parowaktu.model.company.feed.CompanyFeed;
import com.calvezo.parowaktu.model.message.Message;
import com.calvezo.parowaktu.model.professional.feed.UserFeed;
import com.calvezo.parowaktu.model.register.Register;
import com.calvezo.parowaktu.utility.APIUtilities;
import com.calvezo.parowaktu.utility.BaseAPIServices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The stand-in's rules that the jobs rest on, driven through the app's own BaseAPIServices. */
@RunWith(RobolectricTestRunner.class)
public class JobBoardServerTest {

    @SuppressWarnings("unchecked")
    private static final Map<String, String> AUTH = APIUtilities.generateHeaderForAuthentication();

    private JobBoardServer server;
    private BaseAPIServices api;

    @Before
    public void setUp() {
        server = AppRun.server();
        api = APIUtilities.getAPIServiceMain();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> as(String token) {
        return APIUtilities.generateHeaderComplete(token);
    }

    private static String unique(String who) {
        return who + System.nanoTime();
    }

    private static String wrong(String otp) {
        return otp.equals("00000") ? "11111" : "00000";
    }

    @Test
    public void signUpVerifiesWithTheLoggedCodeThenLogsIn() throws IOException {
        String email = unique("ani") + "@mail.example";
        Response<Register> signup = api.professionalSignupEmail(AUTH, email, "secret123").execute();
        assertEquals("200", signup.body().getCode());
        String pending = signup.body().getData().getToken();
        assertEquals(401, api.getProfessionalProfile(as(pending)).execute().code());

        // Logging in before verifying is refused with is_verified 0, the login screen's cue for the OTP screen.
        Response<CommonResponse> early = api.professionalLoginEmailAuth(AUTH, email, "secret123").execute();
        assertEquals(401, early.code());
        assertTrue(early.errorBody().string().contains("\"is_verified\":\"0\""));

        String otp = server.lastOtp(email);
        assertEquals(400, api.professionalVerify(AUTH, wrong(otp), email).execute().code());
        assertEquals("200", api.professionalVerify(AUTH, otp, email).execute().body().getCode());
        assertEquals(400, api.professionalVerify(AUTH, otp, email).execute().code());
        assertEquals(email, api.getProfessionalProfile(as(pending)).execute().body().getData().getEmail());

        assertEquals(409, api.professionalSignupEmail(AUTH, email, "another123").execute().code());
        Response<CommonResponse> refused = api.professionalLoginEmailAuth(AUTH, email, "wrongpass").execute();
        assertEquals(401, refused.code());
        assertEquals("Invalid username or password", refused.headers().get("message"));
        String token = api.professionalLoginEmailAuth(AUTH, email, "secret123").execute().body().getData().getToken();
        assertEquals("200", api.getProfessionalProfile(as(token)).execute().body().getCode());
    }

    @Test
    public void forgotPasswordTakesTheNewOneOnlyAfterTheCode() throws IOException {
        String phone = "08" + System.nanoTime() % 1000000000L;
        api.companySignupPhone(AUTH, phone, "oldpass123").execute();
        api.companyVerify(AUTH, server.lastOtp(phone), phone).execute();

        Response<CommonResponse> forgot = api.companyForgotPasswordbyPhone(AUTH, phone, "newpass123").execute();
        String token = forgot.body().getData().getToken();
        assertEquals(401, api.getCompanyProfile(as(token)).execute().code());
        String otp = server.lastOtp(phone);
        assertEquals(400, api.companyVerifyForgotPassword(AUTH, wrong(otp), phone).execute().code());
        assertEquals(200, api.companyLoginPhoneAuth(AUTH, phone, "oldpass123").execute().code());

        assertEquals("200", api.companyVerifyForgotPassword(AUTH, otp, phone).execute().body().getCode());
        assertEquals(200, api.getCompanyProfile(as(token)).execute().code());
        assertEquals(401, api.companyLoginPhoneAuth(AUTH, phone, "oldpass123").execute().code());
        assertEquals(200, api.companyLoginPhoneAuth(AUTH, phone, "newpass123").execute().code());
    }

    /** A company with one vacancy and a professional with a profile, both signed up through Google. */
    private static class Pair {
        String company, companyName, user, userName, userId, vacancy;
    }

    private Pair pair() throws IOException {
        Pair p = new Pair();
        p.companyName = unique("Kopi");
        p.company = api.companySignupGmail(AUTH, p.companyName + "@co.example").execute().body().getData().getToken();
        api.companyUpdateProfile(as(p.company), APIUtilities.createCompanyProfile(p.companyName, "1101",
                null, null, null, null, null, null, null, null, "1")).execute();
        api.addNewVacancy(as(p.company), APIUtilities.createEditVacancy("1", "Barista", "Coffee", "Friendly",
                "1101", "", "100", "200", "Part time", "Blue", "", "")).execute();
        p.vacancy = api.getVacancyList(as(p.company)).execute().body().getData().get(0).getVacancyId();
        p.userName = unique("Budi");
        p.user = api.professionalSignupGmail(AUTH, p.userName + "@mail.example").execute().body().getData().getToken();
        api.professionalUpdateProfile(as(p.user), APIUtilities.createEditProfessionalProfile(p.userName, "male",
                null, null, "1101", null, null, null, null, null, "1", null)).execute();
        for (CompanyFeed f : api.getCompanyFeedList(as(p.company), p.vacancy).execute().body().getData()) {
            if (f.getFullname().equals(p.userName)) p.userId = f.getId();
        }
        assertNotNull(p.userId);
        return p;
    }

    private boolean inUserFeed(Pair p) throws IOException {
        for (UserFeed f : api.getProfessionalFeedList(as(p.user)).execute().body().getData()) {
            if (f.getVacancyId().equals(p.vacancy)) return true;
        }
        return false;
    }

    @Test
    public void aLikeFromEachSideMakesOneMatch() throws IOException {
        Pair p = pair();
        assertTrue(inUserFeed(p));
        assertFalse(api.professionalMatchJob(as(p.user), p.vacancy).execute().body().getData().getIsMatch());
        assertFalse(inUserFeed(p));
        assertTrue(api.getProfessionalMatchList(as(p.user)).execute().body().getData().isEmpty());

        assertTrue(api.companyMatchJob(as(p.company), p.vacancy, p.userId).execute().body().getData().getIsMatch());
        assertEquals(p.companyName, api.getProfessionalMatchList(as(p.user)).execute().body().getData().get(0).getName());
        assertEquals(1, api.getCompanyMatchList(as(p.company)).execute().body().getData().size());
        assertEquals(p.userId, api.getCompanyMatchList(as(p.company)).execute().body().getData().get(0).getUserAccountId());

        // Only the company that posted the vacancy may like for it; an unlike ends the match.
        Pair other = pair();
        assertEquals(403, api.companyMatchJob(as(other.company), p.vacancy, p.userId).execute().code());
        api.professionalRejectJob(as(p.user), p.vacancy).execute();
        assertTrue(api.getCompanyMatchList(as(p.company)).execute().body().getData().isEmpty());
    }

    @Test
    public void aMessageReachesTheOtherSide() throws IOException {
        Pair p = pair();
        String conversation = api.postNewMessage(as(p.company), APIUtilities.createMessage("Hello", p.userId)).execute().body().getData();

        List<Message> inbox = api.getMessageAllList(as(p.user)).execute().body().getData();
        assertEquals(1, inbox.size());
        Message entry = inbox.get(0);
        assertEquals(conversation, entry.getId());
        assertEquals("Hello", entry.getMessage());
        assertEquals("0", entry.getIsRead());
        assertEquals(p.companyName, entry.getUserCompanyName());

        // Reading the conversation marks it read; the professional answers its sender.
        api.getMessageDetailList(as(p.user), conversation).execute();
        assertEquals("1", api.getMessageAllList(as(p.user)).execute().body().getData().get(0).getIsRead());
        api.postNewMessage(as(p.user), APIUtilities.createMessage("Hi", entry.getSenderId())).execute();
        List<Message> thread = api.getMessageDetailList(as(p.company), conversation).execute().body().getData();
        assertEquals(2, thread.size());
        assertEquals("Hi", thread.get(1).getMessage());
        assertEquals(p.userId, thread.get(1).getSenderId());

        // Neither a stranger nor a message to one's own side gets through.
        Pair other = pair();
        assertEquals(404, api.getMessageDetailList(as(other.company), conversation).execute().code());
        assertEquals(404, api.postNewMessage(as(p.user), APIUtilities.createMessage("x", other.userId)).execute().code());
    }
}
