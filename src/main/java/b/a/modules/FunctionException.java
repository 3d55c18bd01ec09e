package b.a.modules;

/**
 * A function that cannot be found or used; the code tells why (-4: no such function).
 */
public class FunctionException extends Exception {
  private final int code;

  public FunctionException(int code, String message) {
    super(message);
    this.code = code;
  }

  public int getCode() {
    return code;
  }
}
