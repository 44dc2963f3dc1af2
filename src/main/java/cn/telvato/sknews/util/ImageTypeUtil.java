/*
 * Identifies an image format from the leading bytes of a file, testing each known signature in
 * turn against one header read of up to 12 bytes.
 */
package cn.telvato.sknews.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 按文件头判断图片类型（不看扩展名）
 */
public class ImageTypeUtil {

    /**
     * 返回 "gif"、"jpg"、"png"、"bmp"、"webp"，不认识的类型返回 null
     *
     * @throws IOException 文件不存在或读不出来
     */
    public static String getFileType(String path) throws IOException {
        byte[] head = new byte[12];
        int length;
        InputStream in = new FileInputStream(path);
        try {
            // One read may return fewer than 12 bytes, or -1 for an empty file, so every check
            // below tests length first; -1 fails them all and the result is null.
            length = in.read(head);
        } finally {
            in.close();
        }
        if (length >= 6 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8') {
            return "gif";
        }
        // Bytes are masked with 0xff because Java bytes are signed, and 0xFF would otherwise
        // compare as -1.
        if (length >= 3 && (head[0] & 0xff) == 0xFF && (head[1] & 0xff) == 0xD8 && (head[2] & 0xff) == 0xFF) {
            return "jpg";
        }
        if (length >= 8 && (head[0] & 0xff) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
            return "png";
        }
        if (length >= 2 && head[0] == 'B' && head[1] == 'M') {
            return "bmp";
        }
        // WEBP needs all 12 bytes: RIFF at the start and the format tag at offset 8.
        if (length >= 12 && head[0] == 'R' && head[1] == 'I' && head[2] == 'F' && head[3] == 'F'
                && head[8] == 'W' && head[9] == 'E' && head[10] == 'B' && head[11] == 'P') {
            return "webp";
        }
        return null;
    }
}
