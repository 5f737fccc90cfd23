// Stand-in for the exercise SDK's input validation.
package com.up91.android.exercise.util;

public class ValidateUtil {

    /** A mainland mobile number: 11 digits starting with 1 and 3-9. */
    public static boolean isMobileNumber(String text) {
        return StringChecker.isMobileNumber(text);
    }
}
