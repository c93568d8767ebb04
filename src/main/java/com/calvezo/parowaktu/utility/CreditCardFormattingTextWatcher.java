/*
 * Formats an EditText as a card number by adding a space before every fifth character as digits
 * are typed, and by dropping the trailing character on deletion. onTextChanged sets the delete
 * flag that afterTextChanged reads. Once four or more characters are present, an optional callback
 * receives the card type computed by CreditCardUtils.
 */
package com.calvezo.parowaktu.utility;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class CreditCardFormattingTextWatcher implements TextWatcher {

    private EditText etCard;
    private boolean isDelete;
    CreditCardType creditCardType;

    /**
     * Callback that receives the card type code; the one-argument constructor leaves it null, and
     * then no type is reported.
     */
    public interface CreditCardType {
        void setCardType(int cardType);
    }

    public CreditCardFormattingTextWatcher(EditText etCard) {
        this.etCard = etCard;
    }

    public CreditCardFormattingTextWatcher(EditText etCard, CreditCardType creditCardType) {
        this.etCard = etCard;
        this.creditCardType = creditCardType;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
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
        // Typing "12345" becomes "1234 5"; deleting back to "1234 " becomes "1234". The new length
        // is then not a multiple of five, so the nested call leaves the text alone.
        if (length > 0 && length % 5 == 0) {
            if (isDelete) {
                stringBuilder.deleteCharAt(length - 1);
            } else {
                stringBuilder.insert(length - 1, " ");
            }
            this.etCard.setText(stringBuilder);
            this.etCard.setSelection(this.etCard.getText().length());
        }

        // Report the card type once enough digits are entered
        if (length >= 4) {
            if (creditCardType != null) {
               creditCardType.setCardType(CreditCardUtils.getCardType(str.trim()));
            }

        }
    }
}
