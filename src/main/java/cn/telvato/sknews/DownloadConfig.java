/*
 * Collects connection and read timeouts into a FileDownloadUrlConnection configuration, which
 * ConfigWrapper passes to the library's connection Creator.
 */
package cn.telvato.sknews;

import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;

/**
 * 文件下载的连接配置（超时）
 */
public class DownloadConfig {

    public static class Builder {
        /**
         * Each setter changes this one Configuration in place, so every call affects it directly.
         */
        private final FileDownloadUrlConnection.Configuration configuration = new FileDownloadUrlConnection.Configuration();

        public void setConnectTimeout(int timeout) {
            configuration.connectTimeout(timeout);
        }

        public void setReadTimeout(int timeout) {
            configuration.readTimeout(timeout);
        }
    }

    public static class ConfigWrapper extends FileDownloadUrlConnection.Creator {
        public ConfigWrapper(Builder builder) {
            // Reads the builder's private field directly, which is allowed because both are nested
            // in the same outer class.
            super(builder.configuration);
        }
    }
}
