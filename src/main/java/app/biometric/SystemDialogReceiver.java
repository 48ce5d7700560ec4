/*
 * Handles two broadcast roles, chosen by the kind given at construction. Kind 0 calls
 * HaloHelper.openWindow for any broadcast except a CLOSE_SYSTEM_DIALOGS whose reason is screenshot
 * or globalactions. Any other kind completes the pending request held by HaloHelper.power when the
 * broadcast's gen extra matches that request's id.
 */
package app.biometric;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.dalrivik.DalrivikActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SystemDialogReceiver extends BroadcastReceiver {
    public final int kind;

    public SystemDialogReceiver(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String reason = null;
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter(intent, "intent");
                if (Intrinsics.areEqual(intent.getAction(), "android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
                    try {
                        reason = intent.getStringExtra("reason");
                    } catch (Exception e) {
                        reason = null;
                    }
                    // Screenshots and the power menu leave the window alone. Other reasons, or a
                    // missing or unreadable reason, still open it, as do broadcasts with other
                    // actions.
                    if (Intrinsics.areEqual(reason, "screenshot") || Intrinsics.areEqual(reason, "globalactions")) {
                        return;
                    }
                }
                boolean active = DalrivikActivity.active;
                HaloHelper.openWindow();
                return;
            default:
                Intrinsics.checkNotNullParameter(context, "c");
                Intrinsics.checkNotNullParameter(intent, "i");
                BiometricRequest power = HaloHelper.power;
                // gen defaults to -1 when the extra is absent, and a mismatched or stale gen is
                // ignored.
                int gen = intent.getIntExtra("gen", -1);
                ActionModeCallback pending = (ActionModeCallback) power.pending;
                if (pending != null && pending.id == gen) {
                    // The pending request is cleared before its target runs, so a repeated
                    // broadcast with the same gen does nothing.
                    power.pending = null;
                    ((PickResultCallback) pending.target).invoke(Boolean.TRUE);
                    return;
                }
                return;
        }
    }
}
