package alex.coffeeroasterpro;

/**
 * Defaults of the secondSeekBar and sensorYocto settings; both start false.
 */
public class AppFlags {

    public static boolean secondSeekBarDefault = false;
    public static boolean sensorYoctoDefault = false;

}
