/*
 * Tests the card helpers: CreditCardUtils.getCardType, which maps leading digits to a numeric
 * type, and two TextWatchers attached to a real EditText. Keys are fed one character at a time
 * with append, so each watcher sees the same series of edits that typing would produce. Deleting
 * from the end checks how each watcher reverses its own formatting.
 */
package com.calvezo.parowaktu.utility;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CreditCardTextWatcherTest {

    /**
     * The text is appended per character so that the watcher runs after each key, not once for the
     * whole string.
     */
    private static void type(EditText editText, String keys) {
        for (char c : keys.toCharArray()) {
            editText.append(String.valueOf(c));
        }
    }

    /**
     * This removes only the last character and expects non-empty text, because on an empty field
     * the start index would be -1.
     */
    private static void deleteLast(EditText editText) {
        int length = editText.getText().length();
        editText.getText().delete(length - 1, length);
    }

    @Test
    public void cardTypeFromLeadingDigits() {
        // The leading digits map to codes: "4" gives 1, "55" and "2221" give 2, "6011" gives 3,
        // "37" gives 4 and "35" gives 5. Digits with no match, such as "9999", give 0. Spaces
        // between groups do not affect the result.
        assertEquals(1, CreditCardUtils.getCardType("4111"));
        assertEquals(2, CreditCardUtils.getCardType("5500 0000"));
        assertEquals(2, CreditCardUtils.getCardType("2221"));
        assertEquals(3, CreditCardUtils.getCardType("6011 1111"));
        assertEquals(4, CreditCardUtils.getCardType("3782 8224"));
        assertEquals(5, CreditCardUtils.getCardType("3528"));
        assertEquals(0, CreditCardUtils.getCardType("9999"));
    }

    @Test
    public void cardNumberIsGroupedByFourAndReportsItsType() {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        final List<Integer> types = new ArrayList<>();
        editText.addTextChangedListener(new CreditCardFormattingTextWatcher(editText,
                new CreditCardFormattingTextWatcher.CreditCardType() {
                    @Override
                    public void setCardType(int cardType) {
                        types.add(cardType);
                    }
                }));

        type(editText, "411");
        // Three digits do not yet trigger a type report.
        assertEquals(0, types.size());
        type(editText, "1111111111111");
        // Sixteen digits become four groups of four separated by spaces, which is 19 characters.
        assertEquals("4111 1111 1111 1111", editText.getText().toString());
        assertEquals(Integer.valueOf(1), types.get(types.size() - 1));

        // Deleting the digit after a space removes the space too.
        editText.setText("");
        // Five digits put a space after the fourth digit: "3782 5".
        type(editText, "37825");
        assertEquals("3782 5", editText.getText().toString());
        deleteLast(editText);
        assertEquals("3782", editText.getText().toString());
        // After the deletion, the type reported last is still 4 for "3782".
        assertEquals(Integer.valueOf(4), types.get(types.size() - 1));
    }

    @Test
    public void expiryGetsASlashAfterTheMonth() {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        editText.addTextChangedListener(new CreditCardExpiryTextWatcher(editText));

        // After four digits, a slash follows the two month digits and the cursor sits at the end,
        // at position 5.
        type(editText, "1225");
        assertEquals("12/25", editText.getText().toString());
        assertEquals(5, editText.getSelectionStart());

        // Two deletions from "12/25" must leave "12" with no slash left behind.
        deleteLast(editText);
        deleteLast(editText);
        assertEquals("12", editText.getText().toString());
    }
}
