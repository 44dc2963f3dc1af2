/*
 * Loads the optional native beauty and audio-mixing libraries on demand and reports whether each
 * load worked. A lazily created singleton maps a SoType to a library name through getSoName.
 * loadLibrary then loads that name with System.load when it contains a slash (a file path) or with
 * System.loadLibrary otherwise. An UnsatisfiedLinkError is logged and turned into false.
 * checkBeautyAvailable loads nothing and only reads the static flag on BeautyLibrary.
 */
package com.qiniu.droid.rtc.util;

import com.qiniu.droid.beauty.BeautyLibrary;

import org.webrtc.Logging;

public class SharedLibraryLoader {
    /**
     * The holder class is initialised only when getInstance first touches it, so the single
     * instance is built lazily and the JVM makes that initialisation thread-safe.
     */
    private static class SingletonHolder {
        public static final SharedLibraryLoader INSTANCE = new SharedLibraryLoader();
    }

    public static SharedLibraryLoader getInstance() {
        return SharedLibraryLoader.SingletonHolder.INSTANCE;
    }

    private String beautySoName = "qndroid_beauty";
    private String amixSoName = "qndroid_amix";

    public boolean isBeautyAvailable() {
        return loadLibrary(getSoName(SoType.PL_SO_TYPE_BEAUTY));
    }

    public boolean isAmixAvailable() {
        return loadLibrary(getSoName(SoType.PL_SO_TYPE_AMIX));
    }

    private SharedLibraryLoader() {

    }

    public String getSoName(SoType type) {
        String soName;
        switch (type) {
            case PL_SO_TYPE_BEAUTY:
                soName = beautySoName;
                break;
            case PL_SO_TYPE_AMIX:
                soName = amixSoName;
                break;
            default:
                // Only reachable if SoType gains a constant that this switch does not handle.
                throw new IllegalArgumentException("cannot support the so type:" + type);
        }
        return soName;
    }

    public static boolean checkBeautyAvailable(boolean isLog) {
        if (isLog && !BeautyLibrary.isAvailable) {
            Logging.e("SharedLibraryNameHelper", "Beauty is not available");
        }
        return BeautyLibrary.isAvailable;
    }

    /**
     * A null name returns false without trying to load anything.
     */
    private boolean loadLibrary(String name) {
        boolean load = false;
        try {
            if (name != null) {
                if (name.contains("/")) {
                    System.load(name);
                } else {
                    System.loadLibrary(name);
                }
                load = true;
            }
        } catch (UnsatisfiedLinkError error) {
            Logging.e("SharedLibraryNameHelper", "Load error:" + error.getMessage());
        }
        return load;
    }

    public enum SoType {
        PL_SO_TYPE_BEAUTY,
        PL_SO_TYPE_AMIX
    }
}
