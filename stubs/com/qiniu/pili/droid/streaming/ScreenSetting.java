// Stand-in for PLDroidMediaStreaming's ScreenSetting (com.qiniu.pili.droid.streaming), which is not
// served here: the size and density of the screen picture to stream.
package com.qiniu.pili.droid.streaming;

public class ScreenSetting {
    int width;
    int height;
    int dpi;

    public ScreenSetting setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public ScreenSetting setDpi(int dpi) {
        this.dpi = dpi;
        return this;
    }
}
