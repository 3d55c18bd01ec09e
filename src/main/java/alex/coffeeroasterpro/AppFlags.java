package alex.coffeeroasterpro;

/**
 * Static flags shared across the process; both start false.
 */
public class AppFlags {

    public static boolean enabled = false;
    public static boolean active = false;

}
