// Stand-in for the Qiniu RTC SDK's QNRTCUser (com.qiniu.droid.rtc), which is not served here: one
// user of a room, with the user data it joined with.
package com.qiniu.droid.rtc;

public class QNRTCUser {
    private String userId;
    private String userData;

    public QNRTCUser() {
    }

    public QNRTCUser(String userId, String userData) {
        this.userId = userId;
        this.userData = userData;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserData(String userData) {
        this.userData = userData;
    }
}
