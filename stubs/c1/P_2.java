// Stand-in for a library internal used only by dead code of merged classes (biometric/FallbackDataSource.java: media3 media clock); nothing here runs.
package c1;

public interface P_2 {
    long E();

    boolean g();

    V0.J_2 v();

    void y(V0.J_2 params);
}
