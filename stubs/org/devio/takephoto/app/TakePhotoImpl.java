// Stand-in for TakePhoto's TakePhotoImpl (org.devio.takephoto), which is not served here: starts
// the system gallery (ACTION_PICK) or camera (ACTION_IMAGE_CAPTURE) for a result and reports the
// picked file's path (a TResult holding one TImage) or the cancel to its TakeResultListener.
package org.devio.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;

public class TakePhotoImpl implements TakePhoto {

    private static final int REQUEST_GALLERY = 1005;
    private static final int REQUEST_CAPTURE = 1006;
    private static final String KEY_OUTPUT_URI = "outPutUri";

    private final Activity activity;
    private final TakeResultListener listener;
    /**
     * 拍照时照片存放的位置
     */
    private Uri outPutUri;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onPickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        this.outPutUri = outPutUri;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutUri);
        activity.startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            outPutUri = savedInstanceState.getParcelable(KEY_OUTPUT_URI);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(KEY_OUTPUT_URI, outPutUri);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_GALLERY && requestCode != REQUEST_CAPTURE) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        if (requestCode == REQUEST_GALLERY) {
            if (data == null || data.getData() == null) {
                listener.takeFail(null, "没有选择图片");
                return;
            }
            listener.takeSuccess(TResult.of(TImage.of(getPath(data.getData()), TImage.FromType.OTHER)));
        } else {
            listener.takeSuccess(TResult.of(TImage.of(getPath(outPutUri), TImage.FromType.CAMERA)));
        }
    }

    /**
     * file:// 取路径；content:// 从媒体库查文件路径，查不到时用 uri 本身
     */
    private String getPath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst() && !cursor.isNull(0)) {
                    return cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }
        // When no file path is found, the uri text is handed back as the path. The library's
        // TakePhotoImpl reports a failed parse through takeFail.
        return uri.toString();
    }
}
