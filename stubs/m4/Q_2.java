// Stand-in for a library internal used only by dead branches of merged classes (biometric/ErrorPredicate.java); nothing here runs.
package m4;

public class Q_2 {
    public void l(Throwable error) { }
}
