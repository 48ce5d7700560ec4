// Stand-in for a library internal used only by dead branches of merged classes (camera/compat/TaskRunnable.java); nothing here runs.
package encoderconfig;

public class DefaultConfigResolver implements suppliers.ConfigSupplier {
    public DefaultConfigResolver(String mimeType, Object inputTimebase, Object videoSettings, Object resolution, Object dynamicRange, Object frameRateRange) {}
    public Object get() { return null; }
}
