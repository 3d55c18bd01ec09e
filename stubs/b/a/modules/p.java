/*
 * Stand-in for the USB sensor library's error (the library and its device can't be had here).
 */
package b.a.modules;

public class p extends Exception {
    public p(String message) {
        super(message);
    }
}
