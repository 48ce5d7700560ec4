// Stand-in for a library internal used only by dead branches of merged classes (biometric/MediaWriteTask.java); nothing here runs.
package e1;

public class I_2 {
}
