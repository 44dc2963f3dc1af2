/*
 * Rewrites an image file so it is upright when its EXIF orientation is a 90, 180 or 270 degree
 * rotation. rotateImageIfNeeded resolves the uri to a path, reads the rotation, decodes and
 * rotates the bitmap, and then overwrites the same file as a JPEG at quality 100. It returns
 * without touching the file when there is no rotation or the file cannot be decoded.
 */
package cn.telvato.sknews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ExifRotator {

    private ExifRotator() {
    }

    public static ExifRotator create() {
        return new ExifRotator();
    }

    public void rotateImageIfNeeded(Context context, Uri bitmapUri) {

        String bitmapPath = FileUtils.getPath(context, bitmapUri);

        int rotationNeeded = readExifRotation(bitmapPath);
        if (rotationNeeded == 0) {
            return;
        }

        Bitmap bitmap = BitmapFactory.decodeFile(bitmapPath);
        if (bitmap == null) {
            return;
        }

        Bitmap rotatedBitmap = rotateBitmap(bitmap, rotationNeeded);
        if (rotatedBitmap == null) {
            return;
        }
        // The file is overwritten in place as JPEG, whatever its original format.
        try (FileOutputStream out = new FileOutputStream(new File(bitmapPath))) {
            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        }

    }

    private int readExifRotation(String path) {
        int rotation = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations map to an angle; any other orientation, or an
            // unreadable file, yields 0 and skips the rotation.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotation;
    }

    private Bitmap rotateBitmap(Bitmap bitmap, int rotationNeeded) {

        Matrix matrix = new Matrix();
        matrix.postRotate(rotationNeeded);

        Bitmap rotatedBitmap = null;
        try {
            // The last argument turns on filtering for the rotated pixels.
            rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            // No-op
        }

        // When memory runs out, null is returned, so the caller leaves the file untouched.
        if (rotatedBitmap == null) {
            bitmap.recycle();
            return null;
        }
        // The source is recycled only when a separate rotated copy was made, so the returned
        // bitmap is never a recycled one.
        if (bitmap != rotatedBitmap) {
            bitmap.recycle();
        }
        return rotatedBitmap;
    }
}
