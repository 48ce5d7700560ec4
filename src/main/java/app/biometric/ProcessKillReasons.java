package app.biometric;

import java.util.Set;
import java.util.regex.Matcher;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

public abstract class ProcessKillReasons {
    public static final Set trustedPackages;
    /**
     * The package name starts with a letter and runs over word characters and dots.
     */
    public static final Regex fromProcessPattern = new Regex("from process:([A-Za-z][\\w.]*)");

    static {
        trustedPackages = kotlin.collections.SetsKt.setOf("com.android.settings");
    }

    // Maps an exit reason code and its description to a short label.
    public static String describeKillReason(String description, int reason) {
        // Codes without a case, such as 7, 12, 14 or 15, give "stopped".
        switch (reason) {
            case 1:
                return "closed_itself";
            case 2:
                return "killed";
            case 3:
                return "low_memory";
            case 4:
            case 5:
                return "crashed";
            case 6:
                return "not_responding";
            case 8:
                return "permission";
            case 9:
                return "too_much";
            case 10:
            case 11:
                // For codes 10 and 11, a missing description, no process name, or a listed package
                // gives "by_you"; "from process:com.android.settings" gives "by_you".
                if (description == null) {
                    return "by_you";
                }
                if (StringsKt.contains(description, "UserDefined", false)) {
                    return "by_phone";
                }
                Matcher matcher = fromProcessPattern.toPattern().matcher(description);
                Intrinsics.checkNotNullExpressionValue(matcher, "matcher(...)");
                kotlin.text.MatchResult match = matcher.find(0) ? fromProcessPattern.find(description, 0) : null;
                if (match == null) {
                    return "by_you";
                }
                String group = (String) match.getGroupValues().get(1);
                if (group == null || trustedPackages.contains(group)) {
                    return "by_you";
                }
                if (group.equals("com.miui.securitycenter")) {
                    return "by_security_app";
                }
                return "by_phone";
            case 13:
                return "by_system";
            case 16:
                return "updated";
            default:
                return "stopped";
        }
    }
}
