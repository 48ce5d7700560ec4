/*
 * Runs the steps of a biometric prompt and of opening a file, chosen by the taskKind each
 * constructor sets. Kind 0 checks key status and passes a kind 1 task to the given executor. Kind
 * 1 shows the prompt, and kind 2 decrypts and hands the outcome to a MediaWriteTask on the
 * executor. Kind 3 prepares a cached copy of a file and opens it with a VIEW intent, replying
 * through ResultReporter codes on the UI thread. Each constructor stores its arguments in
 * different slots, and run() reads them into locals whose names match neither, so any change to a
 * constructor must follow the casts in run().
 */
package app.biometric;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;
import app.dalrivik.DalrivikActivity;

import java.io.File;
import java.security.PublicKey;
import java.util.Map;
import java.util.concurrent.Executor;

import javax.crypto.Cipher;
import plugin.MethodChannel.Result;

public final class TaskRunnable implements Runnable {
    public final int taskKind;
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;
    public final Object fourthArg;
    public final Object fifthArg;
    public final Object sixthArg;

    /**
     * Kind 1 slots: firstArg is the activity, thirdArg the prompt text, fifthArg the title,
     * secondArg the request, fourthArg the status result and sixthArg the callback.
     */
    public TaskRunnable(Activity first, String third, String fifth, BiometricRequest second, PromptResult fourth, MultiCallback sixth) {
        this.taskKind = 1;
        this.firstArg = first;
        this.thirdArg = third;
        this.fifthArg = fifth;
        this.secondArg = second;
        this.fourthArg = fourth;
        this.sixthArg = sixth;
    }

    /**
     * Kind 2 slots: firstArg is the result, secondArg the request, thirdArg the cipher, fourthArg
     * the executor, fifthArg the flag and sixthArg the callback.
     */
    public TaskRunnable(PromptResult first, BiometricRequest second, Cipher third, Executor fourth, kotlin.jvm.internal.Ref.BooleanRef fifth, MultiCallback sixth) {
        this.taskKind = 2;
        this.firstArg = first;
        this.secondArg = second;
        this.thirdArg = third;
        this.fourthArg = fourth;
        this.fifthArg = fifth;
        this.sixthArg = sixth;
    }

    /**
     * In run(), the name in fifthArg becomes the source path and dirPath in fourthArg becomes the
     * cache reference. The bytes in firstArg are wiped after copying.
     */
    public TaskRunnable(String mimeType, DalrivikActivity activity, String name, String dirPath, byte[] bytes, Result callback) {
        this.taskKind = 3;
        this.thirdArg = mimeType;
        this.secondArg = activity;
        this.fifthArg = name;
        this.fourthArg = dirPath;
        this.firstArg = bytes;
        this.sixthArg = callback;
    }

    /**
     * The arguments are stored out of order: the 1st goes to secondArg, the 2nd to fourthArg, the
     * 3rd to firstArg and the 4th to thirdArg. For kind 0 this means the order is (request,
     * executor, activity, prompt, title, callback, 0).
     */
    public TaskRunnable(Object first, Object second, Object third, Object fourth, Object fifth, Object sixth, int kind) {
        this.taskKind = kind;
        this.secondArg = first;
        this.fourthArg = second;
        this.firstArg = third;
        this.thirdArg = fourth;
        this.fifthArg = fifth;
        this.sixthArg = sixth;
    }

    @Override
    public final void run() {
        // Each local holds a different field than its name suggests, for example bytes is sixthArg
        // and third is secondArg. Every case casts these locals to its own roles.
        int kind = this.taskKind;
        Object bytes = this.sixthArg;
        Object callback = this.fifthArg;
        Object sixth = this.thirdArg;
        Object first = this.firstArg;
        Object fourth = this.fourthArg;
        Object third = this.secondArg;
        switch (kind) {
            case 0: {
                BiometricRequest request = (BiometricRequest) third;
                Executor executor = (Executor) fourth;
                Activity activity = (Activity) first;
                String prompt = (String) sixth;
                String title = (String) callback;
                MultiCallback promptCallback = (MultiCallback) bytes;
                PromptResult result = null;
                // A failed status check becomes an "error" PromptResult, so a kind 1 task is still
                // queued instead of the exception ending run().
                try {
                    result = BiometricKeyManager.checkStatus(request);
                } catch (Exception e) {
                    BiometricKeyManager.logError("not asked", e);
                    result = new PromptResult("error", (Cipher) null, (PublicKey) null, (Long) null);
                }
                executor.execute(new TaskRunnable(activity, prompt, title, request, result, promptCallback));
                return;
            }

            case 1: {
                Activity activity = (Activity) first;
                String prompt = (String) sixth;
                String title = (String) callback;
                BiometricRequest request = (BiometricRequest) third;
                PromptResult result = (PromptResult) fourth;
                MultiCallback promptCallback = (MultiCallback) bytes;
                // If showing the prompt throws, the error is logged and reported once as "error"
                // through the callback.
                try {
                    BiometricKeyManager.authenticate(activity, prompt, title, request, result, promptCallback);
                } catch (Exception e) {
                    BiometricKeyManager.logError("no prompt", e);
                    promptCallback.invoke("error", null, null);
                }
                return;
            }

            case 2: {
                PromptResult result = (PromptResult) first;
                BiometricRequest request = (BiometricRequest) third;
                Cipher cipher = (Cipher) sixth;
                Executor executor = (Executor) fourth;
                kotlin.jvm.internal.Ref.BooleanRef flag = (kotlin.jvm.internal.Ref.BooleanRef) callback;
                MultiCallback promptCallback = (MultiCallback) bytes;
                kotlin.Triple decryptResult = null;
                // A failed decrypt becomes ("error", null, null). Every outcome, including
                // "refused", which is also logged, goes to a kind 0 MediaWriteTask on the executor
                // together with the flag.
                try {
                    decryptResult = BiometricKeyManager.INSTANCE.decrypt(result, request, cipher);
                } catch (Exception e) {
                    BiometricKeyManager.logError("not opened", e);
                    decryptResult = new kotlin.Triple("error", null, null);
                }
                String status = (String) decryptResult.getFirst();
                String data = (String) decryptResult.getSecond();
                String userId = (String) decryptResult.getThird();
                if (kotlin.jvm.internal.Intrinsics.areEqual(status, "refused")) {
                    BiometricKeyManager.logError("refused", null);
                }
                executor.execute(new MediaWriteTask(status, data, userId, flag, promptCallback, 0));
                return;
            }

            case 3: {
                String mime = (String) sixth;
                DalrivikActivity activity = (DalrivikActivity) third;
                String sourcePath = (String) callback;
                String cacheRef = (String) fourth;
                byte[] archive = (byte[]) first;
                Result resultCallback = (Result) bytes;
                // When no MIME type is given, it is derived from the source path, or from the
                // cache reference when the source path is null.
                if (mime == null) {
                    mime = DalrivikActivity.mimeTypeOf(new File(sourcePath == null ? cacheRef : sourcePath));
                }
                // The copy step runs when archive bytes are given or the file at the cache
                // reference fails verification. Otherwise code 7 is reported without copying.
                // Codes from the copy step: 8 when the copy returns null, 9 after deleting a copy
                // that verifies while bytes were given, and 10 when the open intent cannot be
                // built.
                if (archive != null || !CacheVerifier.INSTANCE.verify(new File(cacheRef), sourcePath, mime)) {
                    File unpacked = activity.copyToCache(new File(cacheRef), sourcePath, "open", archive);
                    // The key bytes are wiped after copyToCache has used them, whatever
                    // the copy returned.
                    if (archive != null) {
                        java.util.Arrays.fill(archive, (byte) 0);
                    }
                    if (unpacked == null) {
                        activity.runOnUiThread(new ResultReporter(resultCallback, 8));
                        return;
                    }
                    // The wiped array is still non-null, so this tests only whether bytes were
                    // given. Example: with no bytes and a stale cache, the copy is opened with the
                    // viewer.
                    if (archive == null || !CacheVerifier.INSTANCE.verify(unpacked, sourcePath, mime)) {
                        try {
                            // The content URI comes from FileProvider under the authority package
                            // name plus ".open". The read grant lets the viewing app read it. If
                            // this fails, the copy's folder is deleted and code 10 is sent.
                            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".open", unpacked);
                            Intent viewIntent = new Intent("android.intent.action.VIEW");
                            viewIntent.setDataAndType(uri, mime);
                            viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            // The launch runs on the UI thread through ShareIntentLauncher kind 1,
                            // which receives the result callback and the copied file.
                            activity.runOnUiThread(new ShareIntentLauncher(activity, viewIntent, resultCallback, unpacked, 1));
                            return;
                        } catch (Exception e) {
                            File parent = unpacked.getParentFile();
                            kotlin.jvm.internal.Intrinsics.checkNotNull(parent);
                            AppDataWiper.deleteRecursive(parent);
                            activity.runOnUiThread(new ResultReporter(resultCallback, 10));
                            return;
                        }
                    }
                    File shareDir = unpacked.getParentFile();
                    kotlin.jvm.internal.Intrinsics.checkNotNull(shareDir);
                    AppDataWiper.deleteRecursive(shareDir);
                    activity.runOnUiThread(new ResultReporter(resultCallback, 9));
                    return;
                }
                activity.runOnUiThread(new ResultReporter(resultCallback, 7));
                return;
            }

            default: {
                // Every kind other than 0 to 3 passes the five stored values to owner.g in this
                // fixed order.
                I.k_2 owner = (I.k_2) third;
                J.F_2 buildRequest = (J.F_2) fourth;
                J.F_2 secondRequest = (J.F_2) first;
                T.p_2 firstValue = (T.p_2) sixth;
                T.p_2 secondValue = (T.p_2) callback;
                Map.Entry entry = (Map.Entry) bytes;
                owner.g(buildRequest, secondRequest, firstValue, secondValue, entry);
                return;
            }
        }
    }
}
