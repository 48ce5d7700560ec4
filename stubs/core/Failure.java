// Stand-in for a library internal used only by dead branches of merged classes (biometric/PickResultCallback.java); nothing here runs.
package core;

public class Failure {
    public Throwable exception;
}
