// Stand-in for a library internal used only by dead branches of merged classes (biometric/MultiCallback.java); nothing here runs.
package u4;

public class b_2 {
}
