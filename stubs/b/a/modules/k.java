/*
 * Stand-in for the USB sensor library's device list (the library and its device can't be had
 * here). The modules plugged into the USB hub are read from the system property yocto.usb:
 * "SERIAL:c1,c2" gives module SERIAL with one temperature function a reading (in °C),
 * SERIAL.temperature1, SERIAL.temperature2; several modules are separated by ";". c() keeps the
 * project's ModuleRegistry up to date with the modules that come and go.
 */
package b.a.modules;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import yocto.sensor.modules.YoctoHub;

public class k {
    static final ModuleRegistry registry = new ModuleRegistry(new NameUtils());
    private static final HashSet<String> attached = new HashSet<String>();

    static {
        registry.initModuleGroup();
    }

    /** The readings of each plugged module, by serial; none while the hub is not registered. */
    private static HashMap<String, String[]> plugged() {
        HashMap<String, String[]> result = new HashMap<String, String[]>();
        if (!YoctoHub.usbRegistered())
            return result;
        // Unlike a USB library, which asks the attached hub, this reads the module list from the
        // yocto.usb system property again on every call, so changing the property changes the very
        // next reading.
        for (String module : System.getProperty("yocto.usb", "").split(";")) {
            int colon = module.indexOf(':');
            if (colon > 0)
                result.put(module.substring(0, colon).trim(), module.substring(colon + 1).split(","));
        }
        return result;
    }

    /** Registers the modules that have appeared and unregisters those that have gone. */
    public static synchronized void c() throws p {
        HashMap<String, String[]> now = plugged();
        for (String serial : now.keySet()) {
            if (attached.contains(serial))
                continue;
            ArrayList<FunctionSpec> functions = new ArrayList<FunctionSpec>();
            functions.add(new FunctionSpec(serial + ".module", FunctionSpec.FunctionKind.MODULE, "module " + serial));
            for (int i = 1; i <= now.get(serial).length; i++)
                functions.add(new FunctionSpec(serial + ".temperature" + i, FunctionSpec.FunctionKind.SENSOR, "temperature " + i + " of " + serial));
            registry.registerModule(new ModuleSpec(serial, "", functions));
            attached.add(serial);
        }
        for (String serial : new ArrayList<String>(attached)) {
            if (!now.containsKey(serial)) {
                registry.unregisterModule(serial);
                attached.remove(serial);
            }
        }
    }

    /** The one handle of a temperature function. */
    static synchronized YoctoSensor sensor(String functionName) {
        FunctionHandle handle = registry.lookup("Temperature", functionName);
        if (handle == null) {
            handle = new YoctoSensor(functionName);
            registry.putFunction("Temperature", functionName, handle);
        }
        return (YoctoSensor) handle;
    }

    /** The present reading of a temperature function in °C. */
    static double reading(String functionName) throws p {
        int dot = functionName.lastIndexOf('.');
        String[] values = plugged().get(functionName.substring(0, dot));
        int channel = Integer.parseInt(functionName.substring(dot + 1 + "temperature".length())) - 1;
        if (values == null || channel >= values.length)
            throw new p("device not found: " + functionName);
        try {
            return Double.parseDouble(values[channel].trim());
        } catch (NumberFormatException e) {
            throw new p("bad reading of " + functionName + ": " + values[channel]);
        }
    }
}
