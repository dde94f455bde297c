/*
 * Maps a field type and its text to a Result, without state. Blank text gives EMPTY before any
 * type rule applies. Emails and user names are checked after trimming, while passwords keep their
 * raw length, so spaces count toward it.
 */
package com.syledor.tapatalkpro.view.ValidateEditText;

import com.syledor.tapatalkpro.util.StringUtils;

/**
 * The sign-up rules of a field: an email address, a password of 6 to 32 characters, or an account
 * user name of 3 to 20 allowed characters.
 */
public final class TextValidator {

    /**
     * Bounds are inclusive: 6 and 32 characters pass, while 5 is too short and 33 too long.
     */
    static final int PASSWORD_MIN = 6;
    static final int PASSWORD_MAX = 32;
    /**
     * User names are counted after trimming: "  ab  " has 2 characters and is too short.
     */
    static final int USERNAME_MIN = 3;
    static final int USERNAME_MAX = 20;

    public enum Type {
        EMAIL, PASSWORD, USERNAME_TID
    }

    /**
     * NAN is the value AutoValidateEditText holds before its first check.
     */
    public enum Result {
        NAN, EMPTY, SUCCESS, PROCESSING, EMAIL_INVALIDATE, EMAIL_DUPLICATED, USERNAME_DUPLICATED,
        USERNAME_LENGTH_TOO_SHORT, USERNAME_LENGTH_TOO_LONG, USERNAME_CONTAINS_INVALIDATE_CHARACTER,
        PASSWORD_LENGTH_TOO_SHORT, PASSWORD_LENGTH_TOO_LONG;

        public boolean isSuccess() {
            return this == SUCCESS;
        }

        /**
         * Email results never count as too short.
         */
        public boolean isLengthTooShort() {
            return this == USERNAME_LENGTH_TOO_SHORT || this == PASSWORD_LENGTH_TOO_SHORT;
        }
    }

    private TextValidator() {
    }

    public static Result validate(Type type, String text) {
        // Checked before the switch, so "   " gives EMPTY for every type, password included.
        if (text == null || text.trim().length() == 0) {
            return Result.EMPTY;
        }
        switch (type) {
            case EMAIL:
                return StringUtils.isEmail(text.trim()) ? Result.SUCCESS : Result.EMAIL_INVALIDATE;
            case PASSWORD:
                // A password of "  abcd  " has length 8 and passes, because it is not trimmed.
                return text.length() < PASSWORD_MIN ? Result.PASSWORD_LENGTH_TOO_SHORT
                        : text.length() > PASSWORD_MAX ? Result.PASSWORD_LENGTH_TOO_LONG : Result.SUCCESS;
            // Handles USERNAME_TID and any other type that is not EMAIL or PASSWORD.
            default:
                String name = text.trim();
                // Length is checked before characters, so a 2-character name with bad characters
                // is reported as too short.
                return name.length() < USERNAME_MIN ? Result.USERNAME_LENGTH_TOO_SHORT
                        : name.length() > USERNAME_MAX ? Result.USERNAME_LENGTH_TOO_LONG
                        : StringUtils.isValidUsername(name) ? Result.SUCCESS
                        : Result.USERNAME_CONTAINS_INVALIDATE_CHARACTER;
        }
    }
}
