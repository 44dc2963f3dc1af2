// Stand-in for TakePhoto's TResult (org.devio.takephoto), which is not served here: the result of
// a pick, the picked image.
package org.devio.takephoto.model;

public class TResult {

    private final TImage image;

    private TResult(TImage image) {
        this.image = image;
    }

    public static TResult of(TImage image) {
        return new TResult(image);
    }

    public TImage getImage() {
        return image;
    }
}
