// Stand-in for a library internal used only by dead code of merged classes (biometric/ActionModeCallback.java: androidx view-animation listener); nothing here runs.
package z0;

public interface G_2 {
    void a();

    void b();

    void c();
}
