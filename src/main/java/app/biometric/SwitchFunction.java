package app.biometric;

import kotlin.jvm.functions.Function1;

/**
 * One-argument functions chosen by kind. Kind 7 writes a byte as two lowercase hex digits.
 */
public final class SwitchFunction implements Function1 {
    public final int kind;

    public SwitchFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 7:
                return String.format("%02x", (Byte) obj);
            default:
                throw new IllegalStateException("kind " + this.kind);
        }
    }
}
