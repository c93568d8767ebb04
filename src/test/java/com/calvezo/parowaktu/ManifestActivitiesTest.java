/*
 * Opens every activity declared in the app's manifest under Robolectric and collects the failures
 * instead of stopping at the first one. Before each start, Constanta.TEMP_USER_FEED gets a fresh
 * UserFeed and the intent gets the same set of extras. The test passes only when the list of
 * failures is empty.
 */
package com.calvezo.parowaktu;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.calvezo.parowaktu.model.professional.feed.UserFeed;
import com.calvezo.parowaktu.utility.Constanta;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Every activity of the manifest opens in the host with its layout, classes and resources. */
@RunWith(RobolectricTestRunner.class)
public class ManifestActivitiesTest {

    @Test
    public void everyActivityOpens() throws Exception {
        AppRun.server();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(pkg, PackageManager.GET_ACTIVITIES).activities;
        // Guards against a short or empty activity list, with which the loop would pass without
        // opening anything.
        assertTrue(activities.length > 50);
        List<String> failed = new ArrayList<>();
        for (ActivityInfo info : activities) {
            try {
                // the extras and the vacancy that the screens' callers hand on
                Constanta.TEMP_USER_FEED = new UserFeed();
                Activity activity = AppRun.start(new Intent().setClassName(pkg, info.name)
                        .putExtra("nextType", "").putExtra("viewType", "detailOnly").putExtra("idUser", "1")
                        .putExtra("vacancyId", "1").putExtra("idJob", "1")
                        .putExtra("receiver_id", "1").putExtra("message_id", ""));
                assertTrue(info.name, activity.getWindow().getDecorView().getRootView() != null);
            } catch (Throwable e) {
                // Catching Throwable rather than Exception also records assertion and linkage
                // errors, so one broken screen never hides the rest; each entry pairs the activity
                // name with its error.
                failed.add(info.name + ": " + e);
            }
        }
        // Comparing against an empty list, rather than checking the size, makes a failure print
        // every failing activity with its error.
        assertEquals(new ArrayList<String>(), failed);
    }
}
