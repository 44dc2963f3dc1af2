// Stand-in for the Qiniu RTC SDK's QNSurfaceView (com.qiniu.droid.rtc), which is not served here:
// the view a local or remote video track is shown in (QNRTCEngine.setRenderWindow). No video is
// decoded here, so it stays an empty surface.
package com.qiniu.droid.rtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class QNSurfaceView extends SurfaceView {

    public QNSurfaceView(Context context) {
        super(context);
    }

    public QNSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
