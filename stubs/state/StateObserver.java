// Stand-in for a library internal used only by dead branches of merged classes (biometric/ActionTask.kt); nothing here runs.
package state;

public class StateObserver {
    public StateObserver(int kind, Object owner) {}
}
