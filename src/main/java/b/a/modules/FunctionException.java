/*
 * Reports a function lookup failure, with the code appended to the message, e.g. "No function x in
 * Temperature (-4)".
 */
package b.a.modules;

/**
 * A function that cannot be found or used; the code tells why (-4: no such function).
 */
public class FunctionException extends Exception {
  public FunctionException(int code, String message) {
    super(message + " (" + code + ")");
  }
}
