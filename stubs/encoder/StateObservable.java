// Stand-in for a library internal used only by dead branches of merged classes (camera/compat/TaskRunnable.java); nothing here runs.
package encoder;

import java.util.Map;

public class StateObservable {
    public Map observers;
    public observables.StateValue currentState;
}
