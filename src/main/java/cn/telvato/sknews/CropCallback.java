/*
 * Reports a crop's outcome: the cropped bitmap with its state and uris, or the error.
 */
package cn.telvato.sknews;

import android.graphics.Bitmap;

public interface CropCallback {
    void onBitmapCropped(Bitmap bitmap, com.yalantis.ucrop.model.ExifInfo imageState, String resultSrcUri, String resultDstUri);

    void onCropError(Exception e);
}
