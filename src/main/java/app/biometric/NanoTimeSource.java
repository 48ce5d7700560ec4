/*
 * Adapts System.nanoTime to a Kotlin Function0 returning a boxed Long; PinKeyVault uses the shared
 * INSTANCE as its default timeSource and divides by 1000000 to get milliseconds.
 */
package app.biometric;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class NanoTimeSource extends FunctionReferenceImpl implements Function0 {
    public static final NanoTimeSource INSTANCE = new NanoTimeSource(0, System.class, "nanoTime", "nanoTime()J", 0);

    public NanoTimeSource(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object invoke() {
        return Long.valueOf(System.nanoTime());
    }
}
