package com.calvezo.parowaktu;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.calvezo.parowaktu.stub.JobBoardServer;
import com.calvezo.parowaktu.utility.APIUtilities;
import com.calvezo.parowaktu.utility.Constanta;
import com.calvezo.parowaktu.utility.RetrofitClient;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a run, shared by the start and the tests: starts the API stand-in, points the
 * app at it through the setting, launches activities as a phone would and waits for the app's
 * asynchronous work (HTTP callbacks posted to the main looper, the splash timer).
 */
public final class AppRun {

    private AppRun() {
    }

    /**
     * Starts the stand-in once per JVM and points the app and its image paths at it. Also creates
     * the manifest's Picasso provider, which a phone creates at start and Robolectric does not.
     */
    public static JobBoardServer server() {
        Robolectric.setupContentProvider(PicassoProvider.class, "com.calvezo.parowaktu.com.squareup.picasso");
        JobBoardServer server = JobBoardServer.startShared();
        Constanta.BASE_PATH_IMAGE_PROFESSIONAL = server.baseImageUrlProfessional();
        Constanta.BASE_PATH_IMAGE_COMPANY = server.baseImageUrlCompany();
        return server;
    }

    /** Starts the manifest's launcher activity, as the phone's launcher would. */
    public static Activity launch() {
        server();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        main.setClassName(pkg, info.activityInfo.name);
        return start(main);
    }

    /** Creates, starts and resumes the activity that an Intent names. */
    public static Activity start(Intent intent) {
        return controller(intent).get();
    }

    /** Like start, but keeps the screen's controller, so a run can bring it back to the front. */
    @SuppressWarnings("unchecked")
    private static ActivityController<Activity> controller(Intent intent) {
        try {
            Class<Activity> cls = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            idle();
            return controller;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Waits until no call of the app's HTTP client is in flight and each callback has run, so an
     * answer to an earlier request can't land after the next step.
     */
    public static void settle() {
        Dispatcher calls = ((OkHttpClient) RetrofitClient.getClient(APIUtilities.BASE_URL_API).callFactory()).dispatcher();
        do {
            waitFor(() -> calls.runningCallsCount() == 0);
            idle();
        } while (calls.runningCallsCount() > 0);
    }

    /** Idles the main looper in a short loop until the condition holds; fails after 15 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits until the activity starts another one, then opens that one. */
    public static Activity next(Activity from) {
        return open(from).get();
    }

    /** Like next, but keeps the screen's controller, so a run can bring it back to the front. */
    public static ActivityController<Activity> open(Activity from) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return controller(started[0]);
    }

    /** The screen comes to the front again, as when the one above it has closed. */
    public static void back(ActivityController<? extends Activity> controller) {
        controller.pause().resume();
        idle();
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Picks the spinner's entry that shows this label, once the spinner offers it. */
    public static void select(Activity activity, int spinnerId, String label) {
        Spinner spinner = activity.findViewById(spinnerId);
        waitFor(() -> spinner.getAdapter() != null && position(spinner, label) >= 0);
        spinner.setSelection(position(spinner, label));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(label, label(spinner.getSelectedView()));
    }

    /** The label of the spinner's selected entry, or null before the spinner shows one. */
    public static String selected(Activity activity, int spinnerId) {
        View row = ((Spinner) activity.findViewById(spinnerId)).getSelectedView();
        return row == null ? null : label(row);
    }

    /** A PNG picture of this size in one colour, as a photo or logo that the user picks. */
    public static byte[] png(int width, int height) {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(android.graphics.Color.rgb(200, 80, 40));
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static int position(Spinner spinner, String label) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (label.equals(label(spinner.getAdapter().getView(i, null, spinner)))) {
                return i;
            }
        }
        return -1;
    }

    /** A spinner row's text: the row itself or its valueSpinner. */
    private static String label(View row) {
        return (row instanceof TextView ? (TextView) row : (TextView) row.findViewById(R.id.valueSpinner)).getText().toString();
    }

    /** Types the five digits of an OTP into the code screen. */
    public static void otp(Activity activity, String code) {
        int[] ids = {R.id.otpP1, R.id.otpP2, R.id.otpP3, R.id.otpP4, R.id.otpP5};
        for (int i = 0; i < ids.length; i++) {
            type(activity, ids[i], code.substring(i, i + 1));
        }
        idle();
    }

    /** A code of five digits that is not the given one. */
    public static String wrong(String code) {
        return code.equals("00000") ? "11111" : "00000";
    }

    /** Answers the latest dialog's question with Yes or No. */
    public static void answer(boolean yes) {
        int which = yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE;
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        idle();
    }

    /** Answers the outside step (sign-in, picker) that the activity started for a result. */
    public static void answer(Activity activity, String action, int result, Intent data) {
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(action, asked.intent.getAction());
        assertEquals(asked.intent, shadowOf(activity).getNextStartedActivity());
        shadowOf(activity).receiveResult(asked.intent, result, data);
        idle();
    }

    /**
     * The phone's part that WhatsAppUtils needs: WhatsApp installed (it opens api.whatsapp.com
     * links) and the contacts provider stand-in registered under ContactsContract.AUTHORITY.
     */
    public static void registerWhatsApp() {
        android.content.ComponentName whatsApp = new android.content.ComponentName("com.whatsapp", "com.whatsapp.Conversation");
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        filter.addDataAuthority("api.whatsapp.com", null);
        org.robolectric.shadows.ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(whatsApp);
        pm.addIntentFilterForActivity(whatsApp, filter);
        Robolectric.setupContentProvider(com.calvezo.parowaktu.stub.ContactsProviderStandIn.class, android.provider.ContactsContract.AUTHORITY);
    }

    /** A phone contact with WhatsApp's video call entry, as WhatsApp's sync adds it on a phone. */
    public static void addWhatsAppContact(String name, String number) {
        android.content.ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        long raw = android.content.ContentUris.parseId(resolver.insert(android.provider.ContactsContract.RawContacts.CONTENT_URI, new android.content.ContentValues()));
        String[][] rows = {{android.provider.ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, name},
                {android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, number},
                {"vnd.android.cursor.item/vnd.com.whatsapp.video.call", number}};
        for (String[] row : rows) {
            android.content.ContentValues values = new android.content.ContentValues();
            values.put(android.provider.ContactsContract.Data.RAW_CONTACT_ID, raw);
            values.put(android.provider.ContactsContract.Data.MIMETYPE, row[0]);
            values.put(android.provider.ContactsContract.Data.DATA1, row[1]);
            resolver.insert(android.provider.ContactsContract.Data.CONTENT_URI, values);
        }
    }

    /** The user's yes to a permission request; a phone asks only for what the manifest declares. */
    public static void grant(String... permissions) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        try {
            java.util.List<String> declared = java.util.Arrays.asList(app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
            for (String permission : permissions) {
                assertTrue(permission + " is not in the manifest", declared.contains(permission));
            }
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(app).grantPermissions(permissions);
    }

    /**
     * The chat's bubbles, top to bottom, on a screen 1080 pixels wide: "them: ..." for a bubble at
     * the row's start, "me: ..." for one at its end.
     */
    public static java.util.List<String> bubbles(Activity chat) {
        android.support.v7.widget.RecyclerView list = chat.findViewById(R.id.listChatRecyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView bubble = row.findViewById(row.findViewById(R.id.chatReceiver).getVisibility() == View.VISIBLE
                    ? R.id.receiverMessage : R.id.senderMessage);
            int width = ((View) bubble.getParent()).getWidth();
            out.add((bubble.getLeft() == 0 ? "them: " : bubble.getRight() == width ? "me: " : "middle: ") + bubble.getText());
        }
        return out;
    }

    /** The activity's class and the text and ids of its visible views, one line each. */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getName()).append('\n');
        describe(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void describe(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f
                ? view.getResources().getResourceEntryName(view.getId()) : null;
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        if (id != null || (text != null && text.length() > 0)) {
            out.append("  ").append(view.getClass().getSimpleName());
            if (id != null) {
                out.append(" #").append(id);
            }
            if (text != null && text.length() > 0) {
                out.append(" \"").append(text).append('"');
            }
            out.append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), out);
            }
        }
    }
}
