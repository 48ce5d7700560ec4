package app.biometric;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.functions.Function0;

/**
 * An action that runs at most once, however often ServiceRestartTask kind 3 is posted with it.
 */
public final class OnceAction {
    public final AtomicBoolean invoked = new AtomicBoolean(false);
    public Function0 action;
}
