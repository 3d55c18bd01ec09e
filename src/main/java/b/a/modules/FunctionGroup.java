/*
 * Collects one group's function specs, keyed by full name, and resolves lookups first by full name
 * and then through logical names. Callers add specs, attach logical names and shared handles, and
 * fetch a spec with spec, find or defaultSpec.
 */
package b.a.modules;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The functions of one group in the order their modules came, the handles given out for them,
 * and logical names that stand for a function.
 */
class FunctionGroup {
  private final String name;
  /**
   * Insertion order matters: defaultSpec returns the first spec added, and re-putting an existing
   * key keeps its old place.
   */
  private final LinkedHashMap<String, FunctionSpec> specs = new LinkedHashMap<String, FunctionSpec>();
  private final HashMap<String, FunctionHandle> handles = new HashMap<String, FunctionHandle>();
  /**
   * Maps logical name to full name, the reverse of how put receives them.
   */
  private final HashMap<String, String> logicalNames = new HashMap<String, String>();

  FunctionGroup(String name, NameUtils names) {
    this.name = name;
  }

  void add(FunctionSpec spec) {
    specs.put(spec.name(), spec);
  }

  /**
   * The function has come or gone: its old entry is dropped, so a module that comes back is
   * added afresh.
   */
  void track(String functionName) {
    specs.remove(functionName);
  }

  /** Gives the logical name functionName to the function fullName. */
  void put(String fullName, String functionName) {
    logicalNames.put(functionName, fullName);
  }

  void put(String functionName, FunctionHandle handle) {
    handles.put(functionName, handle);
  }

  FunctionHandle handle(String functionName) {
    return handles.get(functionName);
  }

  /** The function under its full or logical name, or null. */
  FunctionSpec spec(String functionName) {
    FunctionSpec spec = specs.get(functionName);
    if (spec == null && logicalNames.containsKey(functionName))
      spec = specs.get(logicalNames.get(functionName));
    return spec;
  }

  FunctionSpec find(String functionName) throws FunctionException {
    FunctionSpec spec = spec(functionName);
    if (spec == null)
      throw new FunctionException(-4, "No function " + functionName + " in " + name);
    return spec;
  }

  /** The first function of the group, or null when it has none. */
  FunctionSpec defaultSpec() {
    // Returns on the first pass of the loop; the loop only reaches the next line when the map is
    // empty.
    for (FunctionSpec spec : specs.values())
      return spec;
    return null;
  }
}
