// Stand-in for the Qiniu beauty SDK's BeautyLibrary (com.qiniu.droid.beauty), which is not served
// here: whether the native beauty library could be loaded (it is not shipped, so normally false).
package com.qiniu.droid.beauty;

public class BeautyLibrary {
    public static boolean isAvailable = load();

    private static boolean load() {
        try {
            System.loadLibrary("qndroid_beauty");
            return true;
        } catch (UnsatisfiedLinkError e) {
            return false;
        }
    }
}
