package app.biometric;

import kotlin.jvm.functions.Function1;

/**
 * One-argument functions chosen by kind; kind 7, the only one used, writes a byte as two lowercase
 * hex digits.
 */
public final class SwitchFunction implements Function1 {
    public final int kind;

    public SwitchFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        return String.format("%02x", (Byte) obj);
    }
}
