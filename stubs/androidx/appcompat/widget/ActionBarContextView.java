// Stand-in for a library internal used only by dead code of merged classes (biometric/ActionModeCallback.java: androidx appcompat's action bar context view); nothing here runs.
package androidx.appcompat.widget;

public class ActionBarContextView {
    public Object v;

    public static void a(ActionBarContextView view) {
    }

    public static void b(ActionBarContextView view, int visibility) {
    }
}
