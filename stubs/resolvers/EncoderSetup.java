// Stand-in for a library internal used only by dead branches of merged classes (camera/compat/TaskRunnable.java); nothing here runs.
package resolvers;

public class EncoderSetup implements suppliers.ConfigSupplier {
    public String mimeType;
    public Object inputTimebase;
    public Object videoSettings;
    public Object resolution;
    public Object profile;
    public Object dynamicRange;
    public Object frameRateRange;
    public Object get() { return null; }
}
