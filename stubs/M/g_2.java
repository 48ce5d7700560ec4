// Stand-in for a library logger used only by dead branches of merged classes (ServiceRestartTask); nothing here runs.
package M;

public class g_2 {
    public static void h(String tag, String message) {
    }
}
