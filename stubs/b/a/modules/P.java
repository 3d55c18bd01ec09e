/*
 * Stand-in for the USB sensor library's temperature sensor lookup (the library and its device
 * can't be had here).
 */
package b.a.modules;

public class P {
    /** The first temperature sensor of the registered modules, or null. */
    public static YoctoSensor g() {
        String name = k.registry.getDefaultFunctionName("Temperature");
        return name == null ? null : k.sensor(name);
    }
}
