/*
 * Describes one function and works out its group from its full name at construction.
 */
package b.a.modules;

/**
 * One function of a module: its full name, its group, its kind and a description.
 */
public class FunctionSpec {
  /** What a function does, so that a generic kind such as "Sensor" can find it in any group. */
  public enum FunctionKind { MODULE, SENSOR }

  private final String name;
  private final String group;
  private final FunctionKind kind;
  private final String description;

  public FunctionSpec(String name, FunctionKind kind, String description) {
    this.name = name;
    // For "X.temperature2" this gives "Temperature".
    this.group = NameUtils.extractGroup(name);
    this.kind = kind;
    this.description = description;
  }

  String name() {
    return name;
  }

  String group() {
    return group;
  }

  String description() {
    return description;
  }

  boolean matches(FunctionKind kind) {
    // Identity comparison is enough, as enum constants are singletons.
    return this.kind == kind;
  }
}
