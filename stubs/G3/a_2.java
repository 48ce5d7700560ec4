// Stand-in for a library internal used only by dead branches of merged classes (biometric/ServiceRestartTask.java); nothing here runs.
package G3;

public abstract class a_2 extends java.util.AbstractMap {
}
