/*
 * Hands each delivered Integer to the owner's updateRecording as a recording state; a null value
 * fails the not-null check.
 */
package app.biometric;

import java.util.function.Consumer;

import kotlin.jvm.internal.Intrinsics;

public final class SealConsumer implements Consumer {
    public final SecureScreenController owner;

    public SealConsumer(SecureScreenController secureScreenController) {
        this.owner = secureScreenController;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        Intrinsics.checkNotNull(obj);
        owner.updateRecording(((Integer) obj).intValue());
    }
}
