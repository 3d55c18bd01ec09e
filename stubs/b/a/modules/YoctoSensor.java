/*
 * Stand-in for the USB sensor library's temperature sensor (the library and its device can't be
 * had here). It reads the stand-in hub's modules through the project's ModuleRegistry.
 */
package b.a.modules;

public class YoctoSensor extends FunctionHandle {
    private String unit = "C";

    YoctoSensor(String functionName) {
        super(functionName);
    }

    /** Sets the unit of f(): "C" or "F". */
    public void c(String unit) {
        this.unit = unit;
    }

    /** True while the sensor's module is registered. */
    public boolean e() {
        return functionName.equals(k.registry.resolveName("Sensor", functionName));
    }

    /** The temperature in the unit set by c(). */
    public double f() throws p {
        double celsius = k.reading(functionName);
        return unit.equals("F") ? celsius * 9 / 5 + 32 : celsius;
    }

    /** The next temperature sensor of the same module, or null. */
    public YoctoSensor h() {
        int number = Integer.parseInt(functionName.substring(functionName.lastIndexOf('.') + 1 + "temperature".length()));
        String next = functionName.substring(0, functionName.lastIndexOf('.') + 1) + "temperature" + (number + 1);
        return k.registry.resolveName("Temperature", next) == null ? null : k.sensor(next);
    }
}
