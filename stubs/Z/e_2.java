// Stand-in for a library internal used only by dead branches of merged classes (biometric/ServiceRestartTask.java); nothing here runs.
package Z;

import java.util.Map;

public class e_2 {
    public Object a;
    public Map b;
    public void l(Z.b_2 value) { }
}
