/*
 * Routes calls of the c1.P_2 interface either to the object in primary or to the one held in
 * lastFallbackState, chosen by usePrimary. It also keeps two on/off actions in step with that
 * choice. Its three constructors fill the same fields for different uses: a Context, a pair of
 * WindowFlagAction callbacks, or a listener with a c1.n0_2 built from a clock. refreshState caches
 * the last value each action accepted, so an action runs only when the wanted value differs, and
 * reports whether both caches now match.
 */
package app.biometric;

import android.content.Context;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class FallbackDataSource implements c1.P_2 {
    public boolean disabled;
    public Object fallback;
    public Object lastFallbackState;
    public Object lastPrimaryState;
    public final Object primary;
    public boolean usePrimary;

    public FallbackDataSource(Context context) {
        this.usePrimary = true;
        this.disabled = false;
        this.primary = context;
    }

    public FallbackDataSource(WindowFlagAction primaryAction, WindowFlagAction fallbackAction) {
        this.primary = primaryAction;
        this.fallback = fallbackAction;
        this.lastPrimaryState = Boolean.FALSE;
        this.lastFallbackState = Boolean.TRUE;
    }

    @Override // c1.P_2
    public final long E() {
        if (this.usePrimary) {
            return ((c1.n0_2) this.primary).E();
        }
        c1.P_2 source = (c1.P_2) this.lastFallbackState;
        source.getClass();
        return source.E();
    }

    /**
     * A throwing action leaves its cache null, which equals neither Boolean, so the next call
     * tries again. Example with the two-action constructor: usePrimary false and disabled false
     * give fallbackOn true; lastPrimaryState FALSE and lastFallbackState TRUE already match, so
     * neither action runs and the result is true.
     */
    public final boolean refreshState() {
        boolean matches = true;
        boolean usePrimary = this.usePrimary;
        if (!Boolean.valueOf(usePrimary).equals((Boolean) this.lastPrimaryState)) {
            Boolean applied = null;
            try {
                ((WindowFlagAction) this.primary).invoke(usePrimary);
                applied = usePrimary;
            } catch (Throwable ignored) {
            }
            this.lastPrimaryState = applied;
        }
        boolean fallbackOn = !this.usePrimary && !this.disabled;
        Function1 fallbackAction = (Function1) this.fallback;
        if (fallbackAction == null) {
            // Without a fallback action only the primary cache is checked.
            return Intrinsics.areEqual((Boolean) this.lastPrimaryState, Boolean.valueOf(usePrimary));
        }
        if (!Boolean.valueOf(fallbackOn).equals((Boolean) this.lastFallbackState)) {
            Boolean applied2 = null;
            try {
                fallbackAction.invoke(fallbackOn);
                applied2 = fallbackOn;
            } catch (Throwable ignored) {
            }
            this.lastFallbackState = applied2;
        }
        if (!Intrinsics.areEqual((Boolean) this.lastPrimaryState, Boolean.valueOf(usePrimary)) || !Intrinsics.areEqual((Boolean) this.lastFallbackState, Boolean.valueOf(fallbackOn))) {
            matches = false;
        }
        return matches;
    }

    @Override // c1.P_2
    public final boolean g() {
        if (this.usePrimary) {
            ((c1.n0_2) this.primary).getClass();
            return false;
        }
        c1.P_2 source = (c1.P_2) this.lastFallbackState;
        source.getClass();
        return source.g();
    }

    @Override // c1.P_2
    public final V0.J_2 v() {
        c1.P_2 source = (c1.P_2) this.lastFallbackState;
        return source != null ? source.v() : ((c1.n0_2) this.primary).u;
    }

    @Override // c1.P_2
    public final void y(V0.J_2 params) {
        c1.P_2 source = (c1.P_2) this.lastFallbackState;
        if (source != null) {
            source.y(params);
            // The primary receives the value the fallback source reports after applying params,
            // which keeps both in step.
            params = ((c1.P_2) this.lastFallbackState).v();
        }
        ((c1.n0_2) this.primary).y(params);
    }

    public FallbackDataSource(c1.L_2 listener, Y0.q_2 clock) {
        this.fallback = listener;
        this.primary = new c1.n0_2(clock);
        this.usePrimary = true;
    }
}
