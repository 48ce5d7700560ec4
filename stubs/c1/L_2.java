// Stand-in for a library internal used only by dead code of merged classes (biometric/FallbackDataSource.java: media3 playback-parameters listener); nothing here runs.
package c1;

public class L_2 {
}
