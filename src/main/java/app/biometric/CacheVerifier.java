package app.biometric;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Refuses files whose names hide or fake characters: a combining mark (ErrorPredicate kind 1) or
 * an invisible code point (ErrorPredicate kind 2).
 */
public final class CacheVerifier {
    public static final CacheVerifier INSTANCE = new CacheVerifier();

    /** Invisible fillers that no general-category test catches (Unicode default-ignorable letters). */
    public static final Set<Integer> ignoredCodePoints = new HashSet<>(Arrays.asList(0x115F, 0x1160, 0x3164, 0xFFA0));

    /** True (blocked) when the file's name, or the display name when given, holds such a code point. */
    public final boolean verify(File file, String name, String mime) {
        ErrorPredicate mark = new ErrorPredicate(1, this, CacheVerifier.class, "isMark", "isMark(I)Z", 0, 0, 1);
        ErrorPredicate invisible = new ErrorPredicate(1, this, CacheVerifier.class, "isInvisible", "isInvisible(I)Z", 0, 0, 2);
        return refused(file.getName(), mark, invisible) || (name != null && refused(name, mark, invisible));
    }

    private static boolean refused(String text, ErrorPredicate mark, ErrorPredicate invisible) {
        int i = 0;
        while (i < text.length()) {
            int codePoint = text.codePointAt(i);
            if ((Boolean) mark.invoke(codePoint) || (Boolean) invisible.invoke(codePoint)) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }
}
