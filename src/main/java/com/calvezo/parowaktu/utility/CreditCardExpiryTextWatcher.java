/*
 * Formats an EditText as a card expiry date. onTextChanged records whether the latest edit
 * replaced text, and afterTextChanged uses that flag when the length reaches three. On typing it
 * inserts a slash before the third character; on deletion it removes the trailing character.
 */
package com.calvezo.parowaktu.utility;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class CreditCardExpiryTextWatcher implements TextWatcher {

    private EditText etCard;
    private boolean isDelete;

    public CreditCardExpiryTextWatcher(EditText etCard) {
        this.etCard = etCard;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // before counts the characters that were replaced, so zero means a pure insertion.
        if (before == 0) {
            isDelete = false;
        } else {
            isDelete = true;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        String str = s.toString();
        int length = str.length();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(str);
        // Typing "123" becomes "12/3"; deleting back to "12/" becomes "12". The setText call
        // re-enters this method with length 4 or 2, so it does not repeat.
        if (length > 0 && length == 3) {
            if (isDelete) {
                stringBuilder.deleteCharAt(length - 1);
            } else {
                stringBuilder.insert(length - 1, "/");
            }
            this.etCard.setText(stringBuilder);
            this.etCard.setSelection(this.etCard.getText().length());
        }
    }
}
