package mabeijianxi.camera.util;

/**
 * Stand-in for the StringUtils of mabeijianxi's small-video recorder library (not on Maven
 * Central): only the empty test the app uses.
 */
public class StringUtils {

    /** True for null, "" and text of blanks only. */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
