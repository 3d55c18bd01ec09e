/*
 * Keeps a registry of modules by name, aliases that point to module names, and function groups
 * keyed by group name, with groups created on first use. Registering a module stores it, records
 * any alias, tracks its module name in the "Module" group and adds each function spec to its own
 * group. Lookups use the group name directly, unless that name is a key of FunctionTypes.kinds;
 * then it is a kind, and groups are searched for a matching spec in HashMap iteration order.
 */
package b.a.modules;

import java.util.ArrayList;
import java.util.HashMap;

class ModuleRegistry {
  private final HashMap<String, ModuleSpec> modules = new HashMap<String, ModuleSpec>();
  private final HashMap<String, String> aliases = new HashMap<String, String>();
  private final HashMap<String, FunctionGroup> groups = new HashMap<String, FunctionGroup>(2);
  private final NameUtils names;

  public ModuleRegistry(NameUtils names) {
    this.names = names;
  }

  /**
   * Stores a new empty group on first use, so asking for an unknown group leaves that empty group
   * behind.
   */
  private FunctionGroup groupFor(String group) {
    FunctionGroup g = groups.get(group);
    if (g == null) {
      g = new FunctionGroup(group, names);
      groups.put(group, g);
    }
    return g;
  }

  synchronized FunctionHandle lookup(String groupName, String functionName) {
    return groupFor(groupName).handle(functionName);
  }

  /**
   * Must run before registerModule or unregisterModule; otherwise groups.get("Module") returns
   * null there and the track call throws NullPointerException.
   */
  void initModuleGroup() {
    groups.put("Module", new FunctionGroup("Module", names));
  }

  synchronized void registerModule(ModuleSpec moduleSpec) {
    String name = moduleSpec.name();
    String alias = moduleSpec.alias();
    // Registering a module under an existing name replaces the earlier spec.
    modules.put(name, moduleSpec);
    // An empty alias means the module has no alias.
    if (!alias.equals(""))
      aliases.put(alias, name);
    groups.get("Module").track(moduleSpec.moduleName());
    for (FunctionSpec spec : moduleSpec.functions()) {
      String groupName = spec.group();
      FunctionGroup fg = groups.get(groupName);
      if (fg == null) {
        fg = new FunctionGroup(groupName, names);
        groups.put(groupName, fg);
      }
      fg.add(spec);
    }
  }

  synchronized void unregisterModule(String name) {
    ModuleSpec module = modules.get(name);
    if (module == null) return;
    String alias = module.alias();
    modules.remove(name);
    // The alias is removed only while it still points to this name, so an alias taken over by
    // another module survives.
    if (aliases.containsKey(alias) && aliases.get(alias).equals(name))
      aliases.remove(alias);
    groups.get("Module").track(name+".module");
    for (FunctionSpec spec : module.functions()) {
      FunctionGroup group = groups.get(spec.group());
      // Functions whose group no longer exists are skipped.
      if (group != null)
        group.track(spec.name());
    }
  }

  synchronized void putFunction(String groupName, String functionName, FunctionHandle handle) {
    groupFor(groupName).put(functionName, handle);
  }

  /**
   * Only fills function groups; the module and alias maps are left untouched.
   */
  public synchronized void registerModules(HashMap<String, ArrayList<FunctionSpec>> specs) {
    for (String g : specs.keySet()) {
      FunctionGroup fg = groupFor(g);
      for (FunctionSpec spec : specs.get(g))
        fg.add(spec);
    }
  }

  synchronized ModuleSpec getModule(String name) {
    // An exact module name wins over an alias: if "x" is both a name and an alias, the module
    // named "x" is returned.
    if (modules.containsKey(name))
      return modules.get(name);
    if (aliases.containsKey(name))
      return modules.get(aliases.get(name));
    return null;
  }

  synchronized String resolveName(String groupName, String functionName) {
    if (!FunctionTypes.kinds.containsKey(groupName)) {
      FunctionSpec spec = groupFor(groupName).spec(functionName);
      if (spec == null) return null;
      return spec.name();
    }
    FunctionSpec.FunctionKind kind = FunctionTypes.kinds.get(groupName);
    // get group
    String group = NameUtils.extractGroup(functionName);
    FunctionSpec spec = groupFor(group).spec(functionName);
    if (spec != null) return spec.name();

    // skip groups up to and including the function's own group, then check the defaults of the rest
    for (String g : groups.keySet()) {
      if (group.equals("")) {
        FunctionSpec s = groups.get(g).defaultSpec();
        if (s != null && s.matches(kind))
          return s.name();
      } else if (g.equals(group))
        group = "";
    }
    return null;
  }

  synchronized FunctionSpec getFunction(String groupName, String functionName) throws FunctionException {
    if (!FunctionTypes.kinds.containsKey(groupName)) {
      return groupFor(groupName).find(functionName);
    }
    FunctionSpec.FunctionKind kind = FunctionTypes.kinds.get(groupName);
    // The first matching spec in iteration order wins. A group whose find throws is passed over,
    // and if none match, error code -4 is raised.
    for (FunctionGroup group : groups.values()) {
      try {
        FunctionSpec spec = group.find(functionName);
        if (spec.matches(kind)) {
          return spec;
        }
      } catch (FunctionException e) {
        continue;
      }
    }
    throw new FunctionException(-4, "No function of type " + groupName + " found");
  }

  synchronized String getDefaultFunctionName(String groupName) {
    if (!FunctionTypes.kinds.containsKey(groupName)) {
      FunctionSpec spec = groupFor(groupName).defaultSpec();
      if (spec == null) {
        return null;
      }
      return spec.name();
    }
    FunctionSpec.FunctionKind kind = FunctionTypes.kinds.get(groupName);

    // As in getFunction, the first group whose default matches the kind decides the result.
    for (FunctionGroup group : groups.values()) {
      FunctionSpec spec = group.defaultSpec();
      if (spec != null && spec.matches(kind)) return spec.name();
    }
    return null;
  }

  synchronized String nameOf(String groupName, String functionName) throws FunctionException {
    return getFunction(groupName, functionName).name();
  }

  synchronized String getDescription(String groupName, String functionName) throws FunctionException {
    return getFunction(groupName, functionName).description();
  }

  void register(String group, String functionName) {
    // The group comes from the first argument alone; the static extractGroup call runs outside the
    // lock, and only the map access is synchronized.
    String name = NameUtils.extractGroup(group);
    synchronized (this) {
      groupFor(name).put(group, functionName);
    }
  }
}
