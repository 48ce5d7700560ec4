// Stand-in for a library internal used only by dead branches of merged classes (biometric/ActionTask.kt); nothing here runs.
package camera;

public class CameraInfoHolder {
    public Object lookup(int key) { return null; }
}
