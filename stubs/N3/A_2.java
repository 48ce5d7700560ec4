// Stand-in for a library internal used only by dead branches of merged classes (biometric/MediaWriteTask.java); nothing here runs.
package N3;

public class A_2 {
}
