package com.bradara.utilcode.util;

public class RegexUtils {

    /**
     * A password of exactly 6 letters or digits.
     */
    public static boolean isPasswordSix(String password) {
        // Exactly six ASCII letters or digits; any other character or length fails.
        return password != null && password.matches("^[A-Za-z0-9]{6}$");
    }
}
