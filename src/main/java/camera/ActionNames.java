package camera;

/**
 * Shared string-building helpers of the app's data classes.
 */
public final class ActionNames {
    /** Appends the value and the suffix, and returns the whole text. */
    public static String join(StringBuilder builder, String value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }
}
