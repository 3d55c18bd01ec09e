/*
 * Identifies one function by its full name for the callers that use it.
 */
package b.a.modules;

/**
 * What a caller holds to use one function, by its full name. The registry keeps one handle a
 * name, so every caller shares it.
 */
public class FunctionHandle {
  protected final String functionName;

  public FunctionHandle(String functionName) {
    this.functionName = functionName;
  }
}
