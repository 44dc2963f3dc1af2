// Stand-in for the AMap 3D map SDK (com.amap.api:3dmap is served but its native renderer can't run here):
// keeps the privacy consent flags; the map loads only after the policy was shown and agreed to.
package com.amap.api.maps;

import android.content.Context;

public class MapsInitializer {
    private static boolean privacyContains;
    private static boolean privacyShow;
    private static boolean privacyAgree;

    /**
     * @param isContains 隐私政策是否包含高德 SDK 的说明
     * @param isShow     隐私政策是否已弹窗展示给用户
     */
    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyContains = isContains;
        privacyShow = isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgree = isAgree;
    }

    static boolean isPrivacyAgreed() {
        return privacyContains && privacyShow && privacyAgree;
    }
}
