package com.quanebex.baselib.utils;

import java.util.regex.Pattern;

/** Input checks by regular expression. */
public final class RegexUtils {

    private static final Pattern MOBILE_SIMPLE = Pattern.compile("^1\\d{10}$");
    private static final Pattern MOBILE_EXACT = Pattern.compile("^1[3-9]\\d{9}$");
    /** 6 to 16 letters and digits, with at least one of each. */
    private static final Pattern PASSWORD =
            Pattern.compile("^(?=.*\\d)(?=.*[A-Za-z])[0-9A-Za-z]{6,16}$");
    private static final Pattern ZH = Pattern.compile("^[\\u4e00-\\u9fa5]+$");

    private RegexUtils() {
    }

    public static boolean isMobileSimple(CharSequence input) {
        return matches(MOBILE_SIMPLE, input);
    }

    public static boolean isMobileExact(CharSequence input) {
        return matches(MOBILE_EXACT, input);
    }

    public static boolean isPassword(CharSequence input) {
        return matches(PASSWORD, input);
    }

    public static boolean isZh(CharSequence input) {
        return matches(ZH, input);
    }

    /** Replaces every match of regex in input; null input gives "". */
    public static String getReplaceAll(String input, String regex, String replacement) {
        if (input == null) {
            return "";
        }
        return Pattern.compile(regex).matcher(input).replaceAll(replacement);
    }

    private static boolean matches(Pattern pattern, CharSequence input) {
        return input != null && input.length() > 0 && pattern.matcher(input).matches();
    }
}
