// Stand-in for a library internal used only by dead code of merged classes (biometric/FallbackDataSource.java: media3 clock); nothing here runs.
package Y0;

public class q_2 {
}
