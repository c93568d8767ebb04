/*
 * Classifies a card number by its leading digits. Spaces are stripped first, then the prefix
 * patterns are tried in turn, and the first match decides the brand constant; a number that
 * matches none gives NONE.
 */
package com.calvezo.parowaktu.utility;

/**
 * Card brand from the leading digits of a card number, spaces allowed.
 */
public class CreditCardUtils {

    public static final int NONE = 0;
    public static final int VISA = 1;
    public static final int MASTERCARD = 2;
    public static final int DISCOVER = 3;
    public static final int AMEX = 4;
    public static final int JCB = 5;

    public static int getCardType(String cardNumber) {
        // Only spaces are stripped, so a dash or any other separator stays in and can stop every
        // prefix from matching.
        String number = cardNumber.replace(" ", "");
        if (number.matches("^4.*")) {
            return VISA;
        } else if (number.matches("^(5[1-5]|222[1-9]|22[3-9]\\d|2[3-6]\\d\\d|27[01]\\d|2720).*")) {
            return MASTERCARD;
        } else if (number.matches("^(6011|65|64[4-9]|622).*")) {
            return DISCOVER;
        } else if (number.matches("^3[47].*")) {
            return AMEX;
        } else if (number.matches("^35(2[89]|[3-8]\\d).*")) {
            return JCB;
        }
        return NONE;
    }
}
