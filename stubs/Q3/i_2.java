// Stand-in for kotlin.Unit under its R8 name, kept for the branches of MultiCallback; `a` is Unit.INSTANCE.
package Q3;

public final class i_2 {
    public static final kotlin.Unit a = kotlin.Unit.INSTANCE;
}
