package app.camera.compat;

import java.io.IOException;
import java.util.Iterator;
import java.util.Objects;

/**
 * Only type 2 prints the codec in toString; types 1 and 3 use Object's form.
 */
public final class CodecString {

    public final String codec;
    public final int type;

    public CodecString(String codec) {
        this.type = 1;
        // Throws NullPointerException on a null codec.
        codec.getClass();
        this.codec = codec;
    }

    // Appends the parts to the builder, separated by codec.
    public final void appendJoined(StringBuilder builder, Iterator parts) {
        try {
            if (parts.hasNext()) {
                Object first = parts.next();
                Objects.requireNonNull(first);
                ((Appendable) builder).append(first instanceof CharSequence ? (CharSequence) first : first.toString());
                while (parts.hasNext()) {
                    ((Appendable) builder).append((CharSequence) this.codec);
                    Object next = parts.next();
                    Objects.requireNonNull(next);
                    ((Appendable) builder).append(next instanceof CharSequence ? (CharSequence) next : next.toString());
                }
            }
        } catch (IOException e) {
            // StringBuilder never throws IOException; this catch only satisfies Appendable.
            throw new AssertionError(e);
        }
        return;
    }

    public final String toString() {
        switch (this.type) {
            case 2:
                return "<" + this.codec + ">";
            default:
                return super.toString();
        }
    }

    public CodecString(String codec, int type) {
        this.type = type;
        this.codec = codec;
    }

    /**
     * Returns null unless profile is 4, 5, 7, 8 or 9. Level joins the low bit of header (as bit 5)
     * with bits 3 to 7 of the next value, so it stays within 0 to 63.
     */
    public static CodecString parseCodec(Y0.o_2 data) {
        data.G(2);
        int header = data.t();
        int profile = header >> 1;
        int level = (header & 1) << 5 | data.t() >> 3 & 31;
        String prefix;
        if (profile != 4 && profile != 5 && profile != 7) {
            if (profile != 8) {
                if (profile != 9) {
                    return null;
                }

                prefix = "avc3";
            } else {
                prefix = "hev1";
            }
        } else {
            prefix = "dvhe";
        }

        String separator = ".0";
        StringBuilder builder = new StringBuilder();
        builder.append(prefix);
        // Accepted profiles are single digits, so ".0" always pads them to two.
        builder.append(".0");
        builder.append(profile);
        if (level < 10) {
            separator = ".0";
        } else {
            separator = ".";
        }

        // Example: header 17 and next value 64 give "hev1.08.40"; a level of 5 gives ".05".
        builder.append(separator);
        builder.append(level);
        return new CodecString(builder.toString(),3);
    }
}
