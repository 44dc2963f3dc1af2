// Stand-in for yancy ImageSelector's picker screen (com.yancy.imageselector), which is not served
// here: it asks the system's picker (and, when allowed, the camera) for pictures or a video, copies
// what was picked to files, crops a single picture when asked, and finishes with the paths the way
// the library hands them back ("select_result", "select_result_type").
package com.yancy.imageselector;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's screen, this stub does not list the device's pictures in its own grid. It
 * hands picking to the system picker, and it never uses the config's loader or title colours. Only
 * the status bar colour is applied.
 */
public class ImageSelectorActivity extends Activity {
    private static final int REQUEST_PICK = 1;

    private ImageConfig config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = ImageSelector.config;
        if (config == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        if (config.steepToolBarColor != 0) {
            getWindow().setStatusBarColor(config.steepToolBarColor);
        }
        if (savedInstanceState == null) {
            startActivityForResult(buildPickIntent(), REQUEST_PICK);
        }
    }

    private Intent buildPickIntent() {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        if (config.showVideo) {
            pick.setType("*/*");
            pick.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        } else {
            pick.setType("image/*");
        }
        if (config.mutiSelect && config.maxSize > 1) {
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        Intent chooser = Intent.createChooser(pick, null);
        // The camera is started without an output file, so it returns only a small thumbnail in
        // "data". The library instead has the camera write the full photo to a file.
        if (config.showCamera) {
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
        }
        return chooser;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        List<Uri> uris = new ArrayList<>();
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }

        ArrayList<String> picked = new ArrayList<>();
        int resultType = ImageSelector.RESULT_TYPE_IMAGE;
        try {
            if (uris.isEmpty() && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                // 相机不带输出地址时把缩略图放在 "data" 里返回
                picked.add(saveBitmap((Bitmap) data.getExtras().get("data")));
            }
            for (Uri uri : uris) {
                String type = config.showVideo ? getContentResolver().getType(uri) : null;
                if (type != null && type.startsWith("video/")) {
                    // 选了视频就只返回这一个视频
                    picked.clear();
                    picked.add(copyToFile(uri));
                    resultType = ImageSelector.RESULT_TYPE_VIDEO;
                    break;
                }
                picked.add(copyToFile(uri));
            }
            if (resultType == ImageSelector.RESULT_TYPE_IMAGE && !config.mutiSelect && config.crop && !picked.isEmpty()) {
                picked.set(0, crop(picked.get(0)));
            }
        } catch (IOException e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        ArrayList<String> result = new ArrayList<>();
        if (resultType == ImageSelector.RESULT_TYPE_IMAGE && config.mutiSelect) {
            // 多选：已选的图片加上新选的，最多 maxSize 张
            result.addAll(config.pathList);
            for (String path : picked) {
                // Pictures beyond maxSize are dropped silently here, whereas the library's grid
                // will not let them be selected.
                if (result.size() >= config.maxSize) {
                    break;
                }
                if (!result.contains(path)) {
                    result.add(path);
                }
            }
        } else if (!picked.isEmpty()) {
            result.add(picked.get(0));
        }

        Intent intent = new Intent();
        intent.putStringArrayListExtra(ImageSelector.EXTRA_RESULT, result);
        intent.putExtra(ImageSelector.EXTRA_RESULT_TYPE, resultType);
        setResult(RESULT_OK, intent);
        finish();
    }

    private File newFile(String name) {
        File dir = new File(getCacheDir(), "image_selector");
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + "_" + name);
    }

    /** file:// 直接用其路径，其他（content:// 等）复制到缓存目录里的文件 */
    private String copyToFile(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String name = uri.getLastPathSegment() == null ? "picked" : new File(uri.getLastPathSegment()).getName();
        File file = newFile(name);
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
        return file.getAbsolutePath();
    }

    private String saveBitmap(Bitmap bitmap) throws IOException {
        File file = newFile("camera.jpg");
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
        return file.getAbsolutePath();
    }

    /** 从图片中间裁出 aspectX:aspectY 的部分，缩放到 outputX x outputY */
    private String crop(String path) throws IOException {
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) {
            return path;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        int cropWidth = width;
        int cropHeight = width * config.aspectY / config.aspectX;
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = height * config.aspectX / config.aspectY;
        }
        Bitmap cropped = Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2, Math.max(cropWidth, 1), Math.max(cropHeight, 1));
        Bitmap scaled = Bitmap.createScaledBitmap(cropped, config.outputX, config.outputY, true);
        return saveBitmap(scaled);
    }
}
