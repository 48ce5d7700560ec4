// Stand-in for a library internal used only by dead code of merged classes (biometric/ActionTask.kt else branch: a string concatenation helper); nothing here runs.
package strings;

public class ActionNames {
    public static String concat(String a, String b) {
        return null;
    }
}
