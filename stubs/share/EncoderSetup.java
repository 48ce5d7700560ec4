// Stand-in for a library internal used only by dead code of merged classes (biometric/ActionTask.kt else branch: share_plus's share helper); nothing here runs.
package share;

public class EncoderSetup {
    public Object activity;
    public Object context;
}
