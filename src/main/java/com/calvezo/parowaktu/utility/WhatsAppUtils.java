/*
 * Static helpers that open WhatsApp for a phone number, either as a chat through a web send link
 * or as a voice call aimed at a contacts Data row of a WhatsApp mimetype. The voice and video
 * paths first turn the number into a display name through the phone lookup, then turn that name
 * into the _ID of a Data row with the matching WhatsApp mimetype, where 0 means no such row. When
 * the video path finds no row and creation is allowed, it inserts a contact through
 * createNewContact. That method calls the video path once more with creation turned off, so the
 * sequence runs at most twice.
 */
package com.calvezo.parowaktu.utility;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.Toast;

import com.calvezo.parowaktu.R;

import java.net.URLEncoder;
import java.util.ArrayList;

public class WhatsAppUtils {

    // Mimetypes for WhatsApp Video and Voice Call:
    private static String mimeStringVideoCall = "vnd.android.cursor.item/vnd.com.whatsapp.video.call";
    /**
     * Both mimetypes are used as the MIMETYPE filter in the _ID queries; the voice one is also set
     * as the intent type when the call is started.
     */
    private static String mimeStringVoiceCall = "vnd.android.cursor.item/vnd.com.whatsapp.voip.call";

    // Get mobile contact name within mobile contact list:
    public static String getContactName(final String mobileNumber, Context context) {

        // PhoneLookup matches the number against stored numbers; Uri.encode keeps characters such
        // as '+' or spaces from breaking the appended path segment.
        Uri uri = Uri.withAppendedPath(
                ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(mobileNumber)
        );

        String[] projection = new String[]{
                ContactsContract.PhoneLookup.DISPLAY_NAME
        };

        // Stays as it is when the resolver returns null or no contact matches, and callers then
        // search for Data rows by that same value.
        String name = "";

        Cursor cursor = context.getContentResolver().query(
                uri,
                projection,
                null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Only the first match is read; index 0 is DISPLAY_NAME because it is the sole
                // projected column.
                name = cursor.getString(0);
            }
            // Closed on both the match and no-match paths once the cursor exists.
            cursor.close();
        }

        System.out.println("[contact name] : " + name);

        return name;

    }

    // Get mobile contact id for voice call through WhatsApp:
    public static int getContactIdForWhatsAppCall(String contactName, Context context) {

        // Selects Data rows whose display name equals contactName and whose MIMETYPE is the
        // WhatsApp voice-call type, ordered by display name; both values are passed as selection
        // arguments rather than placed in the SQL text.
        Cursor cursor = context.getContentResolver()
                .query(ContactsContract.Data.CONTENT_URI,
                        new String[]{ContactsContract.Data._ID},
                        ContactsContract.Data.DISPLAY_NAME + "=? and " + ContactsContract.Data.MIMETYPE + "=?",
                        new String[]{contactName, mimeStringVoiceCall}, ContactsContract.Data.DISPLAY_NAME);

        if (cursor.getCount() > 0) {
            // A fresh cursor sits before the first row, so moveToNext lands on row 0, the same as
            // moveToFirst.
            cursor.moveToNext();

            // When several rows share the name, the _ID of the first row in sort order is
            // returned.
            int id = cursor.getInt(cursor.getColumnIndex(ContactsContract.Data._ID));

            System.out.println("9999999999999999          name  " + contactName + "      id    " + id);

            cursor.close();
            return id;
        } else {
            System.out.println("8888888888888888888          ");

            cursor.close();
            // 0 is the not-found value that useWAVoiceCall tests for before starting a call.
            return 0;
        }

    }

    // Get mobile contact id for video call through WhatsApp:
    public static int getContactIdForWhatsAppVideoCall(String contactName, Context context) {

        // Same query shape as the voice lookup, filtered on the video-call mimetype instead.
        Cursor cursor = context.getContentResolver().query(
                ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.Data._ID},
                ContactsContract.Data.DISPLAY_NAME + "=? and " + ContactsContract.Data.MIMETYPE + "=?",
                new String[]{contactName, mimeStringVideoCall},
                ContactsContract.Data.DISPLAY_NAME
        );

        if (cursor.getCount() > 0) {

            cursor.moveToFirst();

            int id = cursor.getInt(cursor.getColumnIndex(ContactsContract.Data._ID));

            cursor.close();
            return id;

        } else {

            System.out.println("[contacts not found]");

            cursor.close();
            // 0 signals no video-call row; useWAVideoCall then creates the contact or shows a
            // message.
            return 0;

        }

    }

    // Open WhatsApp as chat engine by using phone number:
    public static void useWAChatEngine(String mobile, Context context) {
        PackageManager packageManager = context.getPackageManager();
        // Later bound to the com.whatsapp package, so only that app may handle the link.
        Intent intent = new Intent(Intent.ACTION_VIEW);

        try {
            // The send link carries the raw number as the phone parameter and a URL-encoded text
            // parameter; URLEncoder.encode declares a checked encoding exception, which the
            // surrounding catch absorbs.
            String url = "https://api.whatsapp.com/send?phone=" + mobile +"&text=" + URLEncoder.encode("", "UTF-8");
            intent.setPackage("com.whatsapp");
            intent.setData(Uri.parse(url));
            // When no installed activity of that package handles the link, nothing starts and the
            // user gets no message.
            if (intent.resolveActivity(packageManager) != null) {
                context.startActivity(intent);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    // Call WhatsApp as voice call engine by using phone number:
    public static void useWAVoiceCall(String mobile, Context context) {

        Intent whatsAppIntent = new Intent();
        whatsAppIntent.setAction(Intent.ACTION_VIEW);

        // Number to name, then name to Data row _ID, so the call row is found by display name, not
        // by number.
        String name = getContactName(mobile, context);

        int id = 0;

        id = getContactIdForWhatsAppCall(name, context);

        // With id 0 the method returns without starting anything or telling the user.
        if (id != 0) {
            // The data URI points at the contacts Data row itself and carries the voice-call
            // mimetype as its type, so the intent addresses that specific WhatsApp entry.
            whatsAppIntent.setDataAndType(Uri.parse("content://com.android.contacts/data/" + id), mimeStringVoiceCall);
            whatsAppIntent.setPackage("com.whatsapp");

            context.startActivity(whatsAppIntent);
        }

    }

    // Open WhatsApp chat when the number has a WhatsApp video call entry,
    // otherwise create the contact (if allowed) or show a message:
    public static void useWAVideoCall(String mobile, String name, Context context, boolean canCreateContact) {

        Intent whatsAppIntent = new Intent();
        whatsAppIntent.setAction(Intent.ACTION_VIEW);

        // The name used for the lookup comes from stored contacts by number; the name argument is
        // only used if a new contact must be created.
        String contactName = getContactName(mobile, context);

        int id = 0;

        id = getContactIdForWhatsAppVideoCall(contactName, context);

        if (id != 0) {
            // A found video-call row leads to the chat opened by useWAChatEngine; the id itself is
            // not passed on.
            useWAChatEngine(mobile, context);
        } else {

            // createNewContact re-enters this method with canCreateContact false, so a second miss
            // ends at the toast below instead of inserting again.
            if (canCreateContact) {

                // Create new contact, then try again:
                createNewContact(mobile, name, context);

            } else {

                // Reached when no row exists and creation is not allowed, which includes the retry
                // right after a fresh insert.
                Toast.makeText(
                        context,
                        context.getString(R.string.label_phone_not_available_for_video_call),
                        Toast.LENGTH_LONG
                ).show();

            }

        }

    }

    // Handle new contact addition:
    public static void createNewContact(String mobileNumber, final String displayName, Context context) {

        System.out.println("[create new contact]");
        System.out.println("display name : " + displayName);
        System.out.println("mobile number : " + mobileNumber);

        // All inserts go into one applyBatch call so later rows can refer to the raw contact
        // created by the first one.
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

        // Read while the list is still empty, so it is 0, the index of the RawContacts insert
        // added next; the back references below resolve that index to the new raw contact id.
        int rawContactInsertIndex = operations.size();

        System.out.println("rawContactInsertIndex : " + rawContactInsertIndex);

        // Null account type and account name create the raw contact without an account.
        operations.add(ContentProviderOperation.newInsert(
                ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());

        // A null name or null number only skips that Data row; the raw contact is inserted either
        // way.
        if (displayName != null) {

            operations.add(ContentProviderOperation.newInsert(
                            ContactsContract.Data.CONTENT_URI)
                            .withValueBackReference(
                                    ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
                                    rawContactInsertIndex)
                            .withValue(ContactsContract.Data.MIMETYPE,
                                    ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                                    displayName)
                            .build()
            );

        }

        if (mobileNumber != null) {

            // DATA2 is the phone TYPE column, and TYPE_MOBILE marks the stored number as a mobile
            // one.
            operations.add(ContentProviderOperation
                    .newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(
                            ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
                            rawContactInsertIndex)
                    .withValue(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER,
                            mobileNumber)
                    .withValue(ContactsContract.Data.DATA2,
                            ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                    .build());

        }

        // Add to mobile contacts:
        try {

            // Needs permission to write contacts; any exception from the batch, including a
            // missing permission, lands in the catch and is shown in a short toast.
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);

            System.out.println("[success create new contact]");
            System.out.println("[re-call video call engine]");

            // Retries the lookup with creation turned off; if there is still no video-call row for
            // the new contact, the user sees the not-available toast.
            useWAVideoCall(mobileNumber, displayName, context, false);

        } catch (Exception e) {

            e.printStackTrace();

            Toast.makeText(
                    context,
                    "createNewContact Exception: " + e.getMessage(),
                    Toast.LENGTH_SHORT
            ).show();

        }

    }

}
