/*
 * Validates e-mail address format against one precompiled pattern.
 */
package fenrolix.com.taxilibrary.utils;

import java.util.regex.Pattern;

public class RegexValidateUtils {
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    /**
     * 邮箱格式校验
     */
    public static boolean regexEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }
}
