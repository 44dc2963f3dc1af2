// Stand-in for TakePhoto's TakePhoto interface (org.devio.takephoto), which is not served here:
// picks a photo from the gallery or takes one with the camera through the system's own screens and
// hands the file path back to a TakeResultListener.
package org.devio.takephoto.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import org.devio.takephoto.model.TResult;

public interface TakePhoto {

    /**
     * 从相册选一张图片
     */
    void onPickFromGallery();

    /**
     * 拍照，照片存到 outPutUri
     */
    void onPickFromCapture(Uri outPutUri);

    void onCreate(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
