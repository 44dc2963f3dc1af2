package cn.telvato.sknews;

/**
 * Maps a file size to a size level.
 */
public class FileSizeLevelProvider implements SizeLevelConfig.Provider {
    /**
     * @param mediaType Media file type
     */
    @Override
    public int getSizeLevel(int mediaType, String absPath, String mimeType, long sizeInByte) {
        if (sizeInByte < 1024 * 1024) { // 1MB以下
            return 1;
        } else if (sizeInByte < 5 * 1024 * 1024) { // 5MB以下
            return 2;
        } else if (sizeInByte < 50 * 1024 * 1024) { // 50MB以下
            return 3;
        } else if (sizeInByte < 100 * 1024 * 1024) { // 100MB以下
            return 4;
        } else { // 100MB以上
            return 5;
        }
    }
}
