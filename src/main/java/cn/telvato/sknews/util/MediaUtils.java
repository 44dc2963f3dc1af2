/*
 * Static helpers for media files: resolving a content or document Uri to a filesystem path,
 * writing a video frame or a Bitmap to disk as JPEG, checking that a file is usable, and pulling a
 * file name out of text. getRealPath sorts the Uri by authority using the external-storage,
 * downloads and media checks. For the provider-backed cases it passes a query to getDataColumn,
 * which reads the _data column of the first matching row. The path lookup returns null when the
 * Uri fits no handled case.
 */
package cn.telvato.sknews.util;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import cn.telvato.sknews.MyApplication;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 描述：MediaUtils
 */
public class MediaUtils {

    /**
     * 判断SD卡是否存在
     * @return
     */
    public static boolean isExternalStorageMounted(){
        // True only when the external storage state is exactly MEDIA_MOUNTED; a read-only mount
        // reports a different state and gives false.
        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
            return true;
        }
        return false;
    }

    /**
     * 判断该Uri是否为外部存储
     * @param uri
     * @return
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * 判断该Uri是否为多媒体
     * @param uri
     * @return
     */
    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * 获取视频缩略图
     * @param filePath
     * @return
     */
    public static File extractVideoFrame(String filePath){

        // The frame goes to the app cache directory under the current time in milliseconds, as
        // <millis>.jpg.
        String targetPath = MyApplication.getInstance().getCacheDir().getPath() + "/" + System.currentTimeMillis() + ".jpg";
        File targetFile = new File(targetPath);

        MediaMetadataRetriever media = new MediaMetadataRetriever();

        BufferedOutputStream bos =null;

        try{

            media.setDataSource(filePath);
            // With no argument, getFrameAtTime lets the retriever choose a representative frame,
            // which is then written as JPEG at quality 100.
            Bitmap bitmap = media.getFrameAtTime();
            bos = new BufferedOutputStream(new FileOutputStream(targetFile));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

        }catch(Exception e){

            // Failures are only printed. The method still returns targetFile, which may then be
            // missing or empty, so callers can test it with isValidFile.
            e.printStackTrace();

        }finally{

            // The stream is flushed and closed and the retriever released whether or not
            // extraction succeeded.
            try{

                if(bos != null){
                    bos.flush();
                    bos.close();
                }
                media.release();
                bos = null;
                media = null;

            }catch(Exception e){

                e.printStackTrace();
            }
        }
        return targetFile;
    }

    /**
     * SDK版本大于等于19且是Document类型的Uri，则按照Document类型处理，反之按普通类型处理
     * 1、如果是外部主存储文件，返回文件地址
     * 2、如果是下载文件，按照文件ID构建Uri，再获取文件地址
     * 3、如果是多媒体类型，按照文件ID查找Uri，再获取文件地址
     * （1）、图片（MediaStore.Images.Media.EXTERNAL_CONTENT_URI）
     * （2）、视频（MediaStore.Video.Media.EXTERNAL_CONTENT_URI）
     * （3）、音频（MediaStore.Audio.Media.EXTERNAL_CONTENT_URI）
     * 反之，则将Uri作为查询语句直接执行查找文件地址
     */
    @SuppressLint("NewApi")
    public static String getRealPath(Context context, Uri uri) {
        String filePath = null;
        //如果手机系统版本不低于4.4，则判断图片Uri类型
        boolean isKitKat = Build.VERSION.SDK_INT >= 19;
        //如果是KitKat及以上版本的Document类型Uri，获取文件的绝对路径
        if(isKitKat && DocumentsContract.isDocumentUri(context, uri)){
            //判断uri是否为外部存储文档
            if(isExternalStorageDocument(uri)) {
                // An external-storage document id has the form volume:relative path. For example,
                // primary:DCIM/a.jpg gives the external storage directory plus /DCIM/a.jpg, while
                // ids on other volumes leave filePath null.
                String docId = DocumentsContract.getDocumentId(uri);
                String[] split = docId.split(":");
                String type = split[0];
                //仅处理主存储
                if("primary".equalsIgnoreCase(type)){
                    filePath = Environment.getExternalStorageDirectory() + "/" + split[1];
                }

            } else if(isDownloadsDocument(uri)) {
                //如果是下载文件
                String id = DocumentsContract.getDocumentId(uri);
                try {
                    // The download document id is parsed as a number and appended to the public
                    // downloads Uri. A non-numeric id throws NumberFormatException, which is
                    // caught and leaves the result null.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                    filePath = getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            } else if(isMediaDocument(uri)) {
                //如果是多媒体类型
                String docId = DocumentsContract.getDocumentId(uri);
                // Media document ids look like image:42. The prefix picks the images, video or
                // audio table, and the number after the colon is matched against _id. An unknown
                // prefix leaves contentUri null and skips the query.
                String[] split = docId.split(":");
                String type = split[0];
                Uri contentUri = null;
                //查询图片
                if("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                //查询视频
                } else if("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                //查询音频
                } else if("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                String selection = "_id=?";
                String[] selectionArgs = new String[]{split[1]};
                //用id构建Uri，执行查询语句获取到文件的绝对路径
                if(contentUri != null) {
                    filePath = getDataColumn(context, contentUri, selection, selectionArgs);
                }
            }
        } else {
            //直接获取文件绝对路径
            if("content".equalsIgnoreCase(uri.getScheme())){
                //通过ContentProvider查询文件路径
                filePath = getDataColumn(context, uri, null, null);
            } else if("file".equalsIgnoreCase(uri.getScheme())){
                filePath = uri.getPath();
            }
        }
        return filePath;
    }

    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String data = null;
        String column = MediaStore.Images.Media.DATA;
        String[] projection = {column};
        Cursor cursor = null;
        try{
            // Only the _data column is requested. selection and selectionArgs may both be null,
            // which matches the Uri itself.
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if(cursor != null && cursor.moveToFirst()){
                int columnIndex = cursor.getColumnIndexOrThrow(column);
                data = cursor.getString(columnIndex);
                // The early return still runs the finally block, so the cursor is closed on every
                // path, including when the query throws.
                return data;
            }

        } finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return data;
    }
    /**
     * 判断该Uri是否指向下载文件
     * @param uri
     * @return
     */
    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * 保存Bitmap文件到本地磁盘
     * @param bitmap
     * @param directory
     * @param fileName
     * @return
     * @throws IOException
     */
    public static File saveBitmap(Bitmap bitmap, String directory, String fileName) throws IOException {

        // Missing parent directories are created first, and an existing file with the same name is
        // overwritten.
        File dir = new File(directory);
        if (!dir.exists()) dir.mkdirs();
        File file = new File(directory, fileName);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
        } finally {
            // The stream is closed even if compress or flush fails; the IOException then reaches
            // the caller.
            bos.close();
        }
        return file;

    }

    /**
     * 判断文件可用
     * @param file
     * @return
     */
    public static boolean isValidFile(File file){

        boolean flag = true;
        // Null, missing or unreadable files are invalid, and a readable directory counts as valid.
        // A regular file must also be non-empty, so a 0-byte file gives false.
        if(file==null
                ||!file.exists()
                ||!file.canRead()){
            flag = false;

        }else{

            if(!file.isDirectory()){

                flag = file.isFile() && file.length() > 0;
            }
        }
        return flag;
    }
    /**
     * 从字符串中获取合法的文件名
     * @param str
     * @return
     */
    public static String extractFileName(String str){
        //文件扩展名
        String ext = "avi|mpeg|3gp|mp3|mp4|wav|jpeg|gif|jpg|png|apk|exe|pdf|rar|zip|docx|doc";

        String regex = "[\\w]+[\\.]" + "(" + ext + ")";

        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(str);
        while(m.find())
            return m.group();

        return "";
    }
}
