// Stand-in for a library internal used only by dead branches of merged classes (biometric/ServiceRestartTask.java, biometric/TaskRunnable.java); nothing here runs.
package I;

import java.util.Map;

public class k_2 {
    public Object t;
    public void g(J.F_2 a, J.F_2 b, T.p_2 c, T.p_2 d, Map.Entry e) { }
}
