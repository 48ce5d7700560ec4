// Stand-in for a library internal used only by dead branches of merged classes (biometric/DefaultValueProvider.java); nothing here runs.
package random;

import java.util.Random;

public abstract class RandomProvider {
    public abstract Random javaRandom();
}
