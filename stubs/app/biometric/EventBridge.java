// Stand-in for a library internal used only by dead branches of merged classes (biometric/ActionTask.kt); nothing here runs.
package app.biometric;

public class EventBridge {
    public Object infoHolder;
}
