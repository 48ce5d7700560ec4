// Stand-in for a library internal used only by dead branches of merged classes (camera/compat/TaskRunnable.java); nothing here runs.
package impl;

public class ExposureState {
    public Object items;
    public Object first;
    public Object selected;
    public Object current;
    public Object period;
    public static Object resolve(playerbase.PlaybackState state, lists.FrozenList items, mediasource.MediaId first, timeline.PeriodInfo period) { return null; }
    public void update(Object state) { }
}
