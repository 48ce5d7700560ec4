// Stand-in for a library internal used only by dead branches of merged classes (biometric/ServiceRestartTask.java); nothing here runs.
package C0;

import android.view.View;

public class h_2 {
    public View a;
}
