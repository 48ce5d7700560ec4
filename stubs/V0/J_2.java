// Stand-in for a library internal used only by dead code of merged classes (biometric/FallbackDataSource.java: media3 playback parameters); nothing here runs.
package V0;

public class J_2 {
}
