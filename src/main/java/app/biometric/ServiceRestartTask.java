/*
 * Runs one of many short jobs, chosen by the kind passed at construction, against a target object
 * cast to the type that branch expects. A target of the wrong type for its kind throws
 * ClassCastException. The jobs include deleting biometric keys when a creation time still matches,
 * cleaning cache folders, rescheduling owed jobs, running an action once, sending a line on the
 * channel and closing every open PDF document. The remaining kinds forward a call to the target,
 * and any kind above 28 reaches the default branch.
 */
package app.biometric;

import J.Y0_2;

import android.app.job.JobScheduler;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.camera.video.internal.compat.quirk.DeactivateEncoderSurfaceBeforeStopEncoderQuirk;

import app.dalrivik.HaloApplication;
import app.dalrivik.HaloPeriodicJobService;
import app.dalrivik.DalrivikActivity;

import java.io.File;
import java.io.InputStream;
import java.util.AbstractMap;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import plugin.MethodChannel.Result;

public final class ServiceRestartTask implements Runnable {
    public final int kind;
    public final Object target;

    public ServiceRestartTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        switch (kind) {
            case 0: {
                // Keys are deleted only while BiometricKeyManager still reports the same creation
                // time as the target Long. areEqual compares the boxed values and treats two nulls
                // as equal.
                Long keyCreationTime = (Long) this.target;
                if (kotlin.jvm.internal.Intrinsics.areEqual(BiometricKeyManager.getKeyCreationTime(), keyCreationTime)) {
                    BiometricKeyManager.deleteKeys();
                    return;
                }
                return;
            }

            case 1: {
                // The share-temp folder is cleaned first, and a copy sweep is scheduled only when
                // that clean returns true. The backup-output clean and the tools sweep run in
                // every case. The cache directory is fetched again before each step.
                Context context = (HaloApplication) this.target;
                File cacheDir = context.getCacheDir();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(cacheDir, "getCacheDir(...)");
                if (CacheDirs.cleanShareTemp(cacheDir)) {
                    HaloJobs.scheduleCopySweep(context);
                }
                File cacheDir2 = context.getCacheDir();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(cacheDir2, "getCacheDir(...)");
                CacheDirs.cleanBackupOut(cacheDir2, false);
                File cacheDir3 = context.getCacheDir();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(cacheDir3, "getCacheDir(...)");
                HaloJobs.sweepTools(cacheDir3, true);
                return;
            }

            case 2: {
                Context context = (HaloPeriodicJobService) this.target;
                Context appContext = context.getApplicationContext();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(appContext, "getApplicationContext(...)");
                // This defaults to true, so if the existence check throws, the owed jobs are still
                // handled.
                boolean isDataDbFile = true;
                try {
                    File f = new File(appContext.getDataDir(), "app_flutter/halo.db");
                    isDataDbFile = f.exists();
                } catch (Exception ex) {
                    isDataDbFile = true;
                }
                // Nothing is rescheduled when the database file is known to be absent.
                if (isDataDbFile) {
                    // If job 2004 is still pending, the owed flag stays set and nothing is
                    // scheduled. Otherwise the flag is cleared first, then the retry job is
                    // scheduled.
                    boolean shouldRetry = appContext.getSharedPreferences("helper_push", Context.MODE_PRIVATE).getBoolean("owed.2004", false);
                    if (shouldRetry) {
                        JobScheduler jobScheduler = appContext.getSystemService(JobScheduler.class);
                        boolean isScheduled = jobScheduler != null && jobScheduler.getPendingJob(2004) != null;
                        if (!isScheduled) {
                            appContext.getSharedPreferences("helper_push", Context.MODE_PRIVATE).edit().putBoolean("owed.2004", false).apply();
                            HaloJobs.scheduleRetryJob(appContext);
                        }
                    }

                    // This follows the same rule as job 2004, but for job id 2005 and its own
                    // flag, scheduling the latency job with 5000L.
                    boolean shouldLatency = appContext.getSharedPreferences("helper_push", Context.MODE_PRIVATE).getBoolean("owed.2005", false);
                    if (shouldLatency) {
                        JobScheduler jobScheduler = appContext.getSystemService(JobScheduler.class);
                        boolean isScheduled = jobScheduler != null && jobScheduler.getPendingJob(2005) != null;
                        if (!isScheduled) {
                            appContext.getSharedPreferences("helper_push", Context.MODE_PRIVATE).edit().putBoolean("owed.2005", false).apply();
                            HaloJobs.scheduleLatencyJob(appContext, 5000L);
                        }
                    }
                }
                return;
            }

            case 3: {
                // compareAndSet lets only the first run invoke the action, even if the task runs
                // twice or on several threads.
                OnceAction once = (OnceAction) this.target;
                if (once.invoked.compareAndSet(false, true)) {
                    once.action.invoke();
                    return;
                }
                return;
            }

            case 4: {
                // Only the share-temp step of kind 1 runs here, with the same conditional sweep.
                Context context = (DalrivikActivity) this.target;
                File cacheDir = context.getCacheDir();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(cacheDir, "getCacheDir(...)");
                if (CacheDirs.cleanShareTemp(cacheDir)) {
                    HaloJobs.scheduleCopySweep(context);
                    return;
                }
                return;
            }

            case 5: {
                // Nothing is sent while ChannelHolder.channel is null. A send failure is reduced
                // to its class name and logged only when debugLogging is on.
                String line = (String) this.target;
                try {
                    plugin.MethodChannel channel = ChannelHolder.channel;
                    if (channel != null) {
                        channel.send("net", line);
                    }
                } catch (Exception e) {
                    String logLine = "net watch: " + e.getClass().getSimpleName();
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(logLine, "line");
                    if (HaloJobs.debugLogging) {
                        Log.i("halo-engine", logLine);
                        return;
                    }
                    return;
                }
                return;
            }

            case 6: {
                // closeDocument swallows close errors, so one failing document does not stop the
                // others from closing.
                PdfDocumentManager manager = (PdfDocumentManager) this.target;
                Set keys = manager.documents.keySet();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(keys, "<get-keys>(...)");
                // closeDocument removes each id from documents during this loop, so the loop walks
                // a copied list rather than the live key set.
                Iterator iter = kotlin.collections.CollectionsKt.toList(keys).iterator();
                while (iter.hasNext()) {
                    Object next = iter.next();
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(next, "next(...)");
                    int id = ((Number) next).intValue();
                    manager.closeDocument(id);
                }
                return;
            }

            case 7:
                ((kotlin.jvm.functions.Function0) this.target).invoke();
                return;

            case 8: {
                // A failure to close the stream is ignored.
                InputStream stream = (InputStream) this.target;
                try {
                    stream.close();
                    return;
                } catch (Exception ex) {
                    return;
                }
            }

            case 9: {
                // g is cleared right after b(null) is called on it, so a later run finds null and
                // does nothing.
                C.c_2 owner = (C.c_2) this.target;
                m0.i_2 completer = owner.g;
                if (completer != null) {
                    completer.b(null);
                    owner.g = null;
                    return;
                }
                return;
            }

            case 10: {
                // The view is detached only when its parent is a ViewGroup. A view with no parent,
                // or with another kind of parent, is left alone.
                View view = ((C0.h_2) this.target).a;
                ViewParent parent = view.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(view);
                    return;
                }
                return;
            }

            case 11: {
                D.b0_2 owner = (D.b0_2) this.target;
                // Under the lock on M, O is cleared and any pending N_3 value is taken. The field
                // is set to null before that value is passed to f.
                synchronized (owner.M) {
                    owner.O = null;
                    D.l0_2 pending = owner.N_3;
                    if (pending != null) {
                        owner.N_3 = null;
                        owner.f(pending);
                    }
                }
                return;
            }

            case 12:
                ((D.u0_2) this.target).q();
                return;

            case 13: {
                // D.e_2.b() is called whenever owner is non-null. state.h is set only when g and h
                // are both false.
                w.y0_2 holder = (w.y0_2) ((D.p0_2) this.target).b;
                I.o_2 owner = (I.o_2) holder.a;
                if (owner != null) {
                    I.q_2 state = owner.h;
                    D.e_2.b();
                    if (!state.g && !state.h) {
                        state.h = true;
                        return;
                    }
                    return;
                }
                return;
            }

            case 14: {
                w.w_2 task = (w.w_2) this.target;
                // K(false) is called only when b0 is 4 or 5. Any other value does nothing.
                if (task.c.b0 == 4 || task.c.b0 == 5) {
                    task.c.K(false);
                    return;
                }
                return;
            }

            case 15: {
                w.x_2 task = (w.x_2) this.target;
                // D() is called only when b0 equals 10.
                if (task.a.b0 == 10) {
                    task.a.D();
                    return;
                }
                return;
            }

            case 16:
                ((m0.l_2) this.target).cancel(true);
                return;

            case 17:
                ((J3.q_2) this.target).g();
                return;

            case 18: {
                M0.u_2 owner = (M0.u_2) this.target;
                // t is passed to A before it is cleared, so A sees the old value.
                owner.f0.u.A(owner.t);
                owner.t = null;
                return;
            }

            case 19: {
                Iterator iter = ((M0.N_2) this.target).n.iterator();
                if (iter.hasNext()) {
                    iter.next().getClass();
                    throw new ClassCastException();
                }
                return;
            }

            case 20:
                ((T.q_2) this.target).close();
                return;

            case 21: {
                T.g_2 owner = (T.g_2) this.target;
                // z is set before a() runs, so a() sees it as true.
                owner.z = true;
                owner.a();
                return;
            }

            case 22: {
                // A null map does nothing. Otherwise c() is called on every value in it.
                AbstractMap entries = (G3.a_2) ((C0.f_2) this.target).t;
                if (entries != null) {
                    for (T.p_2 entry : (Collection<T.p_2>) entries.values()) {
                        entry.c();
                    }
                    return;
                }
                return;
            }

            case 23: {
                U.d_2 owner = (U.d_2) this.target;
                // v is set before a() runs, so a() sees it as true.
                owner.v = true;
                owner.a();
                return;
            }

            case 24: {
                // This repeats kind 22 for an I.k_2 target: c() on every map value, or nothing
                // when the map is null.
                AbstractMap entries = (G3.a_2) ((I.k_2) this.target).t;
                if (entries != null) {
                    for (T.p_2 entry : (Collection<T.p_2>) entries.values()) {
                        entry.c();
                    }
                    return;
                }
                return;
            }

            case 25:
                ((Result) this.target).notImplemented();
                return;

            case 26: {
                // f() runs before the lock is taken. Inside the lock on registry.a, every key in
                // x, or every key of b when x is null, that is still present in b has its value
                // passed to l.
                Y2.f_2 owner = (Y2.f_2) this.target;
                owner.f();
                Z.e_2 registry = (Z.e_2) owner.u;
                Set keysToClose = (HashSet) owner.x;
                synchronized (registry.a) {
                    Iterator iter2 = (keysToClose != null ? keysToClose : registry.b.keySet()).iterator();
                    while (iter2.hasNext()) {
                        Z.a_2 key = (Z.a_2) iter2.next();
                        if (registry.b.containsKey(key)) {
                            Z.b_2 registryValue = (Z.b_2) registry.b.get(key);
                            registry.l(registryValue);
                        }
                    }
                }
                return;
            }

            case 27: {
                h0.m_2 source = (h0.m_2) this.target;
                // After logging the timeout, r(source) runs only when the lookup of the
                // DeactivateEncoderSurfaceBeforeStopEncoderQuirk class returns non-null.
                M.g_2.h("Recorder", "The source didn't become non-streaming before timeout. Waited 1000ms");
                if (f0.a_2.a.g(DeactivateEncoderSurfaceBeforeStopEncoderQuirk.class) != null) {
                    a0.F_2.r(source);
                    return;
                }
                return;
            }

            case 28: {
                a0.D_2 setup = (a0.D_2) ((S0.b_2) this.target).s;
                // While d is false, it logs the retry count e and submits a new A.j_2 built from
                // setup, a and b through recorder.z().a on recorder.d. When d is true, it does
                // nothing.
                if (!setup.d) {
                    M.g_2.h("Recorder", "Retry setupVideo #" + setup.e);
                    D.I0_2 input = setup.a;
                    Y0_2 streamOwner = setup.b;
                    a0.F_2 recorder = setup.g;
                    recorder.z().a(new A.j_2(setup, input, streamOwner, 14), recorder.d);
                    return;
                }
                return;
            }

            default: {
                // Any kind not listed above calls q() on a target cast to a0.P_2.
                a0.P_2 pending = (a0.P_2) this.target;
                pending.q();
            }
        }
    }
}
