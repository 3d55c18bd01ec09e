/*
 * Stand-in for the USB sensor library's hub exception (the library and its device can't be had
 * here). Thrown when a hub cannot be registered.
 */
package yocto.sensor.modules;

public class ModuleException extends Exception {
    public ModuleException(String message) {
        super(message);
    }
}
