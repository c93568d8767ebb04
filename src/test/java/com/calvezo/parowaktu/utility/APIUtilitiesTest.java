/*
 * Checks APIUtilities' header maps, the request maps it builds from form fields, and the Retrofit
 * service it creates. The base URL can be overridden through the "parowaktu.api.url" system
 * property. One test sets it, and the @After hook clears it so that later tests get the default
 * BASE_URL_API again.
 */
package com.calvezo.parowaktu.utility;

import android.os.Looper;

import com.calvezo.parowaktu.model.city.DataCity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class APIUtilitiesTest {

    /**
     * Clearing runs even when a test fails, so a leftover URL cannot reach other tests.
     */
    @After
    public void clearApiUrl() {
        System.clearProperty("parowaktu.api.url");
    }

    @Test
    public void headerMapsPerKindOfRequest() {
        Map<String, String> auth = APIUtilities.generateHeaderForAuthentication();
        // The authentication headers hold exactly three entries, one of which is Content-Type.
        assertEquals(3, auth.size());
        assertEquals(APIUtilities.CONTENT_TYPE, auth.get("Content-Type"));

        Map<String, String> complete = APIUtilities.generateHeaderComplete("tok");
        // The complete headers must equal the authentication ones plus only Authorization, with no
        // extra or changed entries.
        Map<String, String> expected = new HashMap<>(auth);
        expected.put("Authorization", "tok");
        assertEquals(expected, complete);

        // An upload keeps the multipart type with its boundary.
        Map<String, String> upload = APIUtilities.generateHeaderForUploadFileOrImage("tok");
        assertFalse(upload.containsKey("Content-Type"));
        assertEquals("tok", upload.get("Authorization"));
    }

    @Test
    public void emptyFieldsAreLeftOutAndOthersUseTheServersNames() {
        // Empty strings and nulls are dropped, and the kept values go under the server's key names
        // such as "city_id" and "spesialization_id".
        Map<String, String> expected = new HashMap<>();
        expected.put("fullname", "Ani");
        expected.put("city_id", "7");
        expected.put("key_word", "barista");
        expected.put("spesialization_id", "3");
        assertEquals(expected, APIUtilities.createEditProfessionalProfile("Ani", "", null, "", "7",
                "barista", null, "", "", "", "3", null));

        Map<String, String> vacancy = APIUtilities.createEditVacancy("", "Barista", "", "Friendly",
                "", "", "", "", "", "", "", "");
        assertEquals(2, vacancy.size());
        assertEquals("Friendly", vacancy.get("requirment"));
        assertFalse(vacancy.containsKey("id"));

        // The null second argument is left out, so the map holds only the message.
        assertEquals("{message=hi}", APIUtilities.createMessage("hi", null).toString());
        assertTrue(APIUtilities.createEditSkills("").isEmpty());
    }

    @Test
    public void serviceFollowsTheApiUrlSettingAndAnswersOnTheMainThread() throws Exception {
        Map<String, String> headers = APIUtilities.generateHeaderComplete("tok");
        // With no property set, the path is appended to BASE_URL_API.
        assertEquals(APIUtilities.BASE_URL_API + "city",
                APIUtilities.getAPIServiceMain().getCityList(headers).request().url().toString());

        // Nothing listens on port 1, so the call fails at once.
        System.setProperty("parowaktu.api.url", "http://127.0.0.1:1/api/");
        Call<DataCity> call = APIUtilities.getAPIServiceMain().getCityList(headers);
        assertEquals("http://127.0.0.1:1/api/city", call.request().url().toString());

        // The callback records the looper it ran on. Only onFailure can fire here.
        final AtomicReference<Looper> answeredOn = new AtomicReference<>();
        call.enqueue(new Callback<DataCity>() {
            @Override
            public void onResponse(Call<DataCity> call, Response<DataCity> response) {
            }

            @Override
            public void onFailure(Call<DataCity> call, Throwable t) {
                answeredOn.set(Looper.myLooper());
            }
        });
        // The loop waits at most 100 × 50 ms = 5 s. It idles the main looper on each pass so that
        // a callback posted to it can run.
        for (int i = 0; i < 100 && answeredOn.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // assertSame fails both when the callback never ran (null) and when it ran off the main
        // thread.
        assertSame(Looper.getMainLooper(), answeredOn.get());
    }
}
