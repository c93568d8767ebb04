/*
 * Stand-in for the phone's contacts provider (ContactsContract.AUTHORITY), the device's part, not
 * the app's (test code). A plain in-memory provider with only what utility/WhatsAppUtils uses:
 * inserts of raw contacts and data rows (also through applyBatch with back references), queries of
 * data rows by "column=?" conditions joined with "and" (each row carries its contact's display name,
 * taken from the StructuredName row), and the PhoneLookup filter by number (digits compared).
 * A run registers it with Robolectric.setupContentProvider(ContactsProviderStandIn.class,
 * ContactsContract.AUTHORITY); WhatsApp's own rows (its video/voice call entries) are data rows that
 * a run inserts through the same provider, as WhatsApp's sync would on a phone.
 */
package com.calvezo.parowaktu.stub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ContactsProviderStandIn extends ContentProvider {

    private final List<Long> rawContacts = new ArrayList<>();
    private final List<Map<String, Object>> data = new ArrayList<>();
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        long id = nextId++;
        String table = uri.getPathSegments().get(0);
        if ("raw_contacts".equals(table)) {
            rawContacts.add(id);
        } else if ("data".equals(table)) {
            Map<String, Object> row = new LinkedHashMap<>();
            for (String key : values.keySet()) {
                row.put(key, values.get(key));
            }
            row.put(ContactsContract.Data._ID, id);
            data.add(row);
        } else {
            throw new IllegalArgumentException("unknown uri " + uri);
        }
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        List<Map<String, Object>> rows = new ArrayList<>();
        if ("phone_lookup".equals(segments.get(0))) {
            String digits = segments.get(1).replaceAll("\\D", "");
            for (Map<String, Object> row : data) {
                Object number = row.get(ContactsContract.CommonDataKinds.Phone.NUMBER);
                if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(row.get(ContactsContract.Data.MIMETYPE))
                        && number != null && number.toString().replaceAll("\\D", "").equals(digits)) {
                    rows.add(withContact(row));
                }
            }
        } else if ("data".equals(segments.get(0))) {
            String[] conditions = selection == null ? new String[0] : selection.split("(?i)\\s+and\\s+");
            for (Map<String, Object> row : data) {
                Map<String, Object> full = withContact(row);
                boolean match = true;
                for (int i = 0; i < conditions.length; i++) {
                    Object value = full.get(conditions[i].replace("=?", "").trim());
                    match &= value != null && value.toString().equals(args[i]);
                }
                if (match) {
                    rows.add(full);
                }
            }
        } else {
            throw new IllegalArgumentException("unknown uri " + uri);
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Map<String, Object> row : rows) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    /** The row with its contact's id and display name, as the provider's data view joins them. */
    private Map<String, Object> withContact(Map<String, Object> row) {
        Map<String, Object> full = new LinkedHashMap<>(row);
        Object rawId = row.get(ContactsContract.Data.RAW_CONTACT_ID);
        full.put(ContactsContract.Data.CONTACT_ID, rawId);
        for (Map<String, Object> other : data) {
            if (String.valueOf(rawId).equals(String.valueOf(other.get(ContactsContract.Data.RAW_CONTACT_ID)))
                    && ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(other.get(ContactsContract.Data.MIMETYPE))) {
                full.put(ContactsContract.Data.DISPLAY_NAME, other.get(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME));
            }
        }
        return full;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
