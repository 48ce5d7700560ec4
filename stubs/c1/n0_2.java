// Stand-in for a library internal used only by dead code of merged classes (biometric/FallbackDataSource.java: media3 standalone media clock); nothing here runs.
package c1;

public class n0_2 {
    public V0.J_2 u;

    public n0_2(Y0.q_2 clock) {
    }

    public long E() {
        return 0L;
    }

    public void y(V0.J_2 params) {
    }
}
