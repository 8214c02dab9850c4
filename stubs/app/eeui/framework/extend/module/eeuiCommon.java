package app.eeui.framework.extend.module;

/**
 * Stand-in for eeui's helpers: attribute names as camelCase ("code-image", "code_image" give
 * "codeImage").
 */
public class eeuiCommon {
    public static String camelCaseName(String name) {
        StringBuilder out = new StringBuilder();
        boolean upper = false;
        for (char c : name.toCharArray()) {
            if (c == '-' || c == '_') {
                upper = out.length() > 0;
            } else {
                out.append(upper ? Character.toUpperCase(c) : c);
                upper = false;
            }
        }
        return out.toString();
    }
}
