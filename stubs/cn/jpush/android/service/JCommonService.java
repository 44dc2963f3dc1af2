// Stand-in for JPush's JCommonService (cn.jpush.android.service), which is not served here: the
// service the app declares for the push SDK's connection. There is no push server to keep a
// connection to, so it offers no binding and stops once started.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
