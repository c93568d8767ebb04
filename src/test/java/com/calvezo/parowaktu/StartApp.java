package com.calvezo.parowaktu;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the app in its host, Robolectric, as a phone would start it (the README's start
 * command). Starts the API stand-in, points the app at it, launches the launcher activity and
 * prints the screen that the app shows once the splash has moved on.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Activity splash = AppRun.launch();
        System.out.println(AppRun.describe(splash));
        System.out.println(AppRun.describe(AppRun.next(splash)));
    }
}
