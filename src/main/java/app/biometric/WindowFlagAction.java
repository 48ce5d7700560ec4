/*
 * Applies a Boolean window-protection setting to the activity, with the kind given at construction
 * choosing the effect. Kind 0 adds or clears FLAG_SECURE on the window, and kind 1 turns recents
 * screenshots on or off. Any other kind updates the data source, logs, persists the choice and
 * secures the SurfaceView, then returns whether all of that succeeded. The argument must be a
 * Boolean, since every branch casts it.
 */
package app.biometric;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import app.dalrivik.DalrivikActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class WindowFlagAction implements Function1 {
    public final int kind;
    public final DalrivikActivity activity;

    public WindowFlagAction(DalrivikActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj) {
        int saved;
        boolean surfaceSecured;
        switch (this.kind) {
            case 0:
                Activity activity = this.activity;
                boolean secure = ((Boolean) obj).booleanValue();
                boolean active = DalrivikActivity.active;
                if (secure) {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                } else {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
                return Unit.INSTANCE;
            case 1:
                Activity activity2 = this.activity;
                boolean enabled = ((Boolean) obj).booleanValue();
                boolean active2 = DalrivikActivity.active;
                // setRecentsScreenshotEnabled exists from Android 13 (API 33).
                activity2.setRecentsScreenshotEnabled(enabled);
                return Unit.INSTANCE;
            default:
                DalrivikActivity dalrivikActivity = this.activity;
                boolean secureOn = ((Boolean) obj).booleanValue();
                FallbackDataSource repo = dalrivikActivity.repo;
                // usePrimary is set before refreshState so that the refresh sees the new choice. A
                // false result from the refresh makes the whole call return FALSE.
                repo.usePrimary = secureOn;
                boolean refreshed = repo.refreshState();
                try {
                    String line = "setSecure on=" + secureOn;
                    // Logging happens only when debug logging is on, and any failure while logging
                    // is ignored.
                    if (HaloHelper.debugLogging) {
                        Log.i("dalrivik", line);
                    }
                } catch (Throwable e) {
                }
                try {
                    // The choice is stored under "secure" in the private "dalrivik_window"
                    // preferences. apply writes asynchronously, so saved only means the edit was
                    // queued without throwing.
                    dalrivikActivity.getSharedPreferences("dalrivik_window", Context.MODE_PRIVATE).edit().putBoolean("secure", secureOn).apply();
                    saved = 1;
                } catch (Throwable e) {
                    saved = 0;
                }
                try {
                    View decorView = dalrivikActivity.getWindow().getDecorView();
                    Intrinsics.checkNotNullExpressionValue(decorView, "getDecorView(...)");
                    // Finding no SurfaceView still counts as success, and only an exception marks
                    // the surface step as failed.
                    SurfaceView surfaceView = DalrivikActivity.findSurfaceView(decorView);
                    if (surfaceView != null) {
                        surfaceView.setSecure(secureOn);
                    }
                    surfaceSecured = true;
                } catch (Throwable e) {
                    surfaceSecured = false;
                }
                // Each step has its own try, so a failure in one does not skip the rest. TRUE
                // requires the refresh, the save and the surface step all to succeed.
                if (!refreshed || saved == 0 || !surfaceSecured) {
                    return Boolean.FALSE;
                }
                return Boolean.TRUE;
        }
    }
}
