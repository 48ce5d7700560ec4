// Stand-in for a library internal used only by dead branches of merged classes (camera/compat/TaskRunnable.java); nothing here runs.
package cameracore;

public class MeteringPointSet {
    public Object afPoints;
    public Object aePoints;
    public Object awbPoints;
    public long autoCancelDuration;
}
