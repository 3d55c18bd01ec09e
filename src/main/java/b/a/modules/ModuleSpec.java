/*
 * Bundles a module's serial, its alias and its functions, and derives the name under which the
 * module appears as a function itself.
 */
package b.a.modules;

import java.util.ArrayList;

/**
 * A module: its serial as name, an optional alias (its logical name, "" for none) and its
 * functions. The module itself is the function "serial.module".
 */
public class ModuleSpec {
  private final String name;
  private final String alias;
  private final ArrayList<FunctionSpec> functions;

  public ModuleSpec(String name, String alias, ArrayList<FunctionSpec> functions) {
    this.name = name;
    this.alias = alias;
    // Stored as passed, so later changes to the list show through functions().
    this.functions = functions;
  }

  String name() {
    return name;
  }

  String alias() {
    return alias;
  }

  String moduleName() {
    // Serial "S1" yields "S1.module".
    return name + ".module";
  }

  ArrayList<FunctionSpec> functions() {
    return functions;
  }
}
