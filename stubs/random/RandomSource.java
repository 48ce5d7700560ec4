// Stand-in for a library internal used only by dead branches of merged classes (biometric/DefaultValueProvider.java); nothing here runs.
package random;

public class RandomSource {
    public static RandomProvider DEFAULT;
}
