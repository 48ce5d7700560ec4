// Stand-in for a library internal used only by dead branches of merged classes (biometric/MultiCallback.java); nothing here runs.
package u4;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public class c_2 {
    public static AtomicReferenceFieldUpdater g;
    public void e(Object owner) { }
}
