package app.util2;

import android.text.TextUtils;

import app.common.support.AppUtils;

import java.util.regex.Pattern;

/**
 * Provides checks on URI strings.
 */
public final class StringChecks {

    public static final int INITIAL_VALUE;

    static {
        INITIAL_VALUE = 0;
        AppUtils.decryptText("");
        // The compiled pattern is not kept
        Pattern.compile(AppUtils.decryptText(""));
    }

    /**
     * Determines if the provided URI string is recognized as a "special" URI.
     *
     * @param uriStr The URI string to check.
     * @return True if it equals a predefined value, or starts with a known prefix and contains a known part.
     */
    public static boolean isSpecialUri(final String uriStr) {
        return uriStr != null && (
                uriStr.equals(AppUtils.decryptText("")) ||
                        (uriStr.startsWith(AppUtils.decryptText("")) && uriStr.contains(AppUtils.decryptText("")))
        );
    }

    /**
     * Checks whether the given URI string contains a known keyword.
     *
     * @param uriStr The URI string to check
     * @return True if it contains the keyword, false otherwise or if uriStr is empty/null
     */
    public static boolean containsKeyword(final String uriStr) {
        return !TextUtils.isEmpty(uriStr) && uriStr.contains(AppUtils.decryptText(""));
    }

    /**
     * Checks whether the given URI string contains a second known keyword.
     *
     * @param uriStr The URI string to check
     * @return True if it contains the keyword, false otherwise or if uriStr is empty/null
     */
    public static boolean containsSecondKeyword(final String uriStr) {
        return !TextUtils.isEmpty(uriStr) && uriStr.contains(AppUtils.decryptText(""));
    }

}
