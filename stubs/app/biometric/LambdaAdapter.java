// Stand-in for a library internal used only by dead code of merged classes (biometric/MultiCallback.java
// kind 1, biometric/SecureScreenController.java's second constructor); nothing here runs.
package app.biometric;

public class LambdaAdapter {
    public void fail(Throwable error) {
    }
}
