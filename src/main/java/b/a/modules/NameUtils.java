/*
 * Derives a function's group from the id after the last dot by trimming trailing digits and
 * capitalising the rest.
 */
package b.a.modules;

/**
 * Naming rules for functions. A function's full name is "module.functionId", e.g.
 * "THRMCPL1-00001.temperature2"; its group is the function id without its number, capitalised:
 * "Temperature".
 */
public class NameUtils {
  static String extractGroup(String functionName) {
    // With no dot, lastIndexOf gives -1, so the whole name is used as the id.
    String id = functionName.substring(functionName.lastIndexOf('.') + 1);
    int end = id.length();
    while (end > 0 && Character.isDigit(id.charAt(end - 1)))
      end--;
    // An empty id or one of only digits, such as "123", yields the empty group.
    if (end == 0)
      return "";
    return Character.toUpperCase(id.charAt(0)) + id.substring(1, end);
  }
}
