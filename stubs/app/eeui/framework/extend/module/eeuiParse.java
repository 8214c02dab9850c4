package app.eeui.framework.extend.module;

/**
 * Stand-in for eeui's value parsing: a value as text, or the default for null.
 */
public class eeuiParse {
    public static String parseStr(Object value, String defaultValue) {
        return value == null ? defaultValue : String.valueOf(value);
    }
}
