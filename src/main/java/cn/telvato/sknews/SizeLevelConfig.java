/*
 * Lets a size-level provider act as FileDownloader's connection-count adapter, so a file's size
 * decides how many connections download it.
 */
package cn.telvato.sknews;

import com.liulishuo.filedownloader.util.FileDownloadHelper;

/**
 * 按文件大小分级（下载的连接数）
 */
public class SizeLevelConfig {

    public interface Provider extends FileDownloadHelper.ConnectionCountAdapter {
        int getSizeLevel(int mediaType, String absPath, String mimeType, long sizeInByte);

        @Override
        default int determineConnectionCount(int downloadId, String url, String path, long totalLength) {
            // The download id and url are dropped, and media type 0 and a null MIME type are
            // passed; only the path and total length are forwarded.
            return getSizeLevel(0, path, null, totalLength);
        }
    }
}
