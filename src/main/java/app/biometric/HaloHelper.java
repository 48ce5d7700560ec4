package app.biometric;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.functions.Function1;

/**
 * Static helpers and state shared by several parts of the app.
 */
public final class HaloHelper {
    /** At most the first 8192 characters of a shared text; null stays null. */
    public static String truncateTo8k(String text) {
        return text != null && text.length() > 8192 ? text.substring(0, 8192) : text;
    }

    /**
     * The new gallery row: name, type, and Pictures/<label> or Movies/<label> for videos, held
     * pending until the bytes are written.
     */
    public static ContentValues buildMediaValues(Context context, String name, String mimeType) {
        ContentValues values = new ContentValues();
        values.put("_display_name", name);
        values.put("mime_type", mimeType);
        String dir = mimeType.startsWith("video/") ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES;
        values.put("relative_path", dir + "/" + context.getApplicationInfo().loadLabel(context.getPackageManager()));
        values.put("is_pending", Integer.valueOf(1));
        return values;
    }

    /** Log lines are written only while this is set. */
    public static volatile boolean debugLogging;

    /** Holds, in its pending field, the share record waiting for the chooser's answer. */
    public static final BiometricRequest power = new BiometricRequest();

    /** Numbers the chooser launches; the chooser's result broadcast carries it as "gen". */
    public static int gen;

    /** A share the chooser has not answered by then replies "closed". */
    public static final long SHARE_TIMEOUT_MS = 60000L;

    /** The "away" task (ActionTask kind 0) while the activity is started, else null. */
    public static ActionTask away;

    /** Action of the chooser's result broadcast (package name + this), received by HaloApplication. */
    public static final String CHOSEN_SUFFIX = ".SHARE_CHOSEN";

    /** The system closed its dialogs (not for a screenshot or the power menu): tells Dart "away". */
    public static void openWindow() {
        ActionTask task = away;
        if (task != null) {
            task.invoke();
        }
    }

    /**
     * Opens the chooser for the intent with a result broadcast carrying "gen". The callback gets
     * "picked" when a target is chosen (SystemDialogReceiver kind 1), or "closed" after the timeout
     * or when a newer share takes its place (CloseAction). False when the chooser can't be opened.
     */
    public static boolean tryLaunch(Activity activity, Intent intent, Function1 onResult) {
        Context app = activity.getApplicationContext();
        int id = ++gen;
        Intent chosen = new Intent(app.getPackageName() + CHOSEN_SUFFIX).setPackage(app.getPackageName()).putExtra("gen", id);
        // Mutable, so the system can add the chosen component.
        PendingIntent result = PendingIntent.getBroadcast(app, id, chosen,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        ActionModeCallback record = new ActionModeCallback(id, new PickResultCallback(0, onResult));
        if (power.pending != null) {
            new CloseAction(power, (ActionModeCallback) power.pending, 0).invoke();
        }
        power.pending = record;
        try {
            activity.startActivity(Intent.createChooser(intent, null, result.getIntentSender()));
        } catch (Exception e) {
            if (power.pending == record) {
                power.pending = null;
            }
            return false;
        }
        CloseAction close = new CloseAction(power, record, 0);
        new Handler(Looper.getMainLooper()).postDelayed(close::invoke, SHARE_TIMEOUT_MS);
        return true;
    }

    /**
     * True when a sealed file's 24-byte header starts with SealedFile.MAGIC.
     */
    public static boolean isSealedHeader(byte[] header) {
        for (int i = 0; i < SealedFile.MAGIC.length; i++) {
            if (header[i] != SealedFile.MAGIC[i]) {
                return false;
            }
        }
        return true;
    }
}
