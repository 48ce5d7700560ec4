// Stand-in for a library internal used only by dead branches of merged classes (camera/compat/TaskRunnable.java); nothing here runs.
package impl;

import android.graphics.Rect;
import android.hardware.camera2.params.MeteringRectangle;
import android.util.Rational;
import java.util.List;
import java.util.concurrent.Future;

public class FocusCallbackRunner {
    public static MeteringRectangle[] EMPTY_RECTANGLES;
    public boolean active;
    public CameraController control;
    public Rational aspectRatio;
    public FocusCallbackTask focusListener;
    public Object flashListener;
    public completion.ResultCompleter focusCompleter;
    public completion.ResultCompleter cancelCompleter;
    public Future autoCancelFuture;
    public Future timeoutFuture;
    public camerautil.SequentialScheduler scheduler;
    public MeteringRectangle[] afRectangles;
    public MeteringRectangle[] aeRectangles;
    public MeteringRectangle[] awbRectangles;
    public boolean afAutoMode;
    public boolean focusDone;
    public boolean focusSucceeded;
    public int afState;
    public long focusSequence;
    public List toMeteringRectangles(Object points, int maxRegions, Rational aspectRatio, Rect cropRegion, int meteringMode) { return null; }
    public void triggerAf(boolean value) { }
}
