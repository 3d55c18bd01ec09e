/*
 * Maps generic group names to function kinds; filled once when the class loads.
 */
package b.a.modules;

import java.util.HashMap;

/**
 * Generic group names that stand for a kind of function rather than for one group.
 */
class FunctionTypes {
  /**
   * Mutable and shared by the whole package; only "Sensor" is registered.
   */
  static final HashMap<String, FunctionSpec.FunctionKind> kinds = new HashMap<String, FunctionSpec.FunctionKind>();

  static {
    kinds.put("Sensor", FunctionSpec.FunctionKind.SENSOR);
  }
}
