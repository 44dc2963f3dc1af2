/*
 * Part of the backend stand-in (the app's servers can't be had here): the image and file host
 * (img.example, oss..., cdn.example and paths on the API hosts). Files are kept in memory by path;
 * "5_3_name.jpg" beside a stored "name.jpg" is that image cropped to 5:3, as the list thumbnails ask.
 */
package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

public class FileArea implements Area {
    private final Map<String, Reply> files = new LinkedHashMap<>();

    @Override
    public void seed(Backend backend) {
        files.clear();
        image("https://img.example/avatar/10001.jpg", 120, 120, new Color(0x4a90d9));
    }

    @Override
    public void register(Backend backend) {
        backend.fallback(request -> file(request.path));
    }

    /**
     * Stores a file under the path of url (any host).
     */
    public void put(String url, String contentType, byte[] data) {
        files.put(normalize(url), Reply.bytes(contentType, data));
    }

    public boolean contains(String url) {
        return files.containsKey(normalize(url));
    }

    /**
     * Stores a plain picture of the given size and colour under url (JPEG for .jpg, else PNG).
     */
    public String image(String url, int width, int height, Color color) {
        BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = picture.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.setColor(color.darker());
        g.fillRect(0, height * 2 / 3, width, height / 3);
        g.dispose();
        String format = url.toLowerCase(Locale.ROOT).endsWith(".jpg") ? "jpg" : "png";
        put(url, "image/" + (format.equals("jpg") ? "jpeg" : "png"), encode(picture, format));
        return url;
    }

    private Reply file(String path) throws IOException {
        String key = normalize(path);
        Reply reply = files.get(key);
        if (reply != null) {
            return reply;
        }
        int slash = key.lastIndexOf('/');
        String name = key.substring(slash + 1);
        if (name.startsWith("5_3_")) {
            Reply original = files.get(key.substring(0, slash + 1) + name.substring(4));
            if (original != null && original.contentType.startsWith("image/")) {
                BufferedImage picture = ImageIO.read(new ByteArrayInputStream(original.body));
                int width = picture.getWidth();
                int height = Math.min(picture.getHeight(), width * 3 / 5);
                BufferedImage cropped = picture.getSubimage(0, (picture.getHeight() - height) / 2, width, height);
                String format = original.contentType.endsWith("jpeg") ? "jpg" : "png";
                reply = Reply.bytes(original.contentType, encode(cropped, format));
                files.put(key, reply);
                return reply;
            }
        }
        return null;
    }

    private static byte[] encode(BufferedImage picture, String format) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(picture, format, out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String normalize(String url) {
        String path = url;
        if (url.contains("://")) {
            path = URI.create(url).getRawPath();
        }
        return path.replaceAll("/+", "/").replaceAll("^/", "");
    }
}
