package app.core;

public class StringUtils {

    /**
     * True for a non-null, non-empty string.
     */
    public static boolean isValid(String value) {
        return value != null && !value.isEmpty();
    }
}
