/*
 * Stand-in for the USB sensor library's hub (the library and its device can't be had here).
 * Only the local "usb" hub exists; what is plugged into it is read by b.a.modules.k.
 */
package yocto.sensor.modules;

import android.content.Context;

public class YoctoHub {
    private static boolean usb = false;

    public static void init(Context context) {
    }

    public static void register(String url) throws ModuleException {
        if (!url.equals("usb"))
            throw new ModuleException("no hub at " + url);
        usb = true;
    }

    public static void release() {
        usb = false;
    }

    public static boolean usbRegistered() {
        return usb;
    }
}
