/*
 * Turns one subtitle sample into bitmap cues. decode loads the bytes into buffer, clears the
 * shared ImageBuilder and parses segments while at least three bytes remain. Each segment is
 * routed by type to the builder, which gathers a palette, run-length pixel data and the object's
 * position across segments. A type 128 segment asks the builder for a cue and clears it, so one
 * sample can yield several cues, which come back as an unmodifiable list in a PgsSubtitle.
 */
package cn.telvato.sknews;

import android.graphics.Bitmap;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.SimpleSubtitleDecoder;
import com.google.android.exoplayer2.text.Subtitle;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public final class PgsDecoder extends SimpleSubtitleDecoder {

  private final ParsableByteArray buffer;
  private final ImageBuilder imageBuilder;

  public PgsDecoder() {
    super("PgsDecoder");
    buffer = new ParsableByteArray();
    imageBuilder = new ImageBuilder();
  }

  @Override
  protected Subtitle decode(byte[] data, int size, boolean reset) {
    buffer.reset(data, size);
    // State from an earlier sample must not leak into this one, so the builder is cleared before
    // the first segment.
    imageBuilder.reset();
    ArrayList<Cue> cues = new ArrayList<>();
    while (buffer.bytesLeft() >= 3) {
      Cue cue = parseSegment(buffer, imageBuilder);
      if (cue != null) {
        cues.add(cue);
      }
    }
    return new PgsSubtitle(Collections.unmodifiableList(cues));
  }

  private static Cue parseSegment(ParsableByteArray buffer, ImageBuilder imageBuilder) {
    int limit = buffer.limit();
    int segmentType = buffer.readUnsignedByte();
    int segmentSize = buffer.readUnsignedShort();
    // If the segment would end past limit it is truncated, so the buffer is handed limit and no
    // cue comes back.
    int nextSegmentStartPosition = buffer.getPosition() + segmentSize;
    Cue cue = null;
    if (nextSegmentStartPosition > limit) {
      buffer.setPosition(limit);
      return null;
    }
    // Types 20, 21 and 22 feed the palette, the object data and the composition into the builder.
    // Type 128 builds a cue from what has been gathered so far, and other types are skipped.
    switch (segmentType) {
      case 20:
        imageBuilder.parsePalette(buffer, segmentSize);
        break;
      case 21:
        imageBuilder.appendObjectData(buffer, segmentSize);
        break;
      case 22:
        imageBuilder.parsePresentationComposition(buffer, segmentSize);
        break;
      case 128:
        cue = imageBuilder.buildBitmap();
        imageBuilder.reset();
        break;
      default:
        break;
    }
    buffer.setPosition(nextSegmentStartPosition);
    return cue;
  }

  private static final class ImageBuilder {

    private final ParsableByteArray objectBuffer;
    private final int[] colors;

    private boolean hasPalette;
    private int videoWidth;
    private int videoHeight;
    private int objectX;
    private int objectY;
    private int bitmapWidth;
    private int bitmapHeight;

    public ImageBuilder() {
      objectBuffer = new ParsableByteArray();
      colors = new int[256];
    }

    private void appendObjectData(ParsableByteArray buffer, int segmentLength) {
      if (segmentLength < 4) {
        return;
      }
      buffer.skipBytes(3);
      boolean isBaseFragment = (buffer.readUnsignedByte() & 0x80) != 0;
      // The first four bytes count as header, so dataLengthLimit is what remains. The first
      // fragment, marked by bit 0x80, carries seven more header bytes holding the total length and
      // bitmap size, and these are subtracted before copying.
      int dataLengthLimit = segmentLength - 4;
      if (isBaseFragment) {
        if (dataLengthLimit < 7) {
          return;
        }
        int dataLength = buffer.readUnsignedInt24();
        if (dataLength < 4) {
          return;
        }
        bitmapWidth = buffer.readUnsignedShort();
        bitmapHeight = buffer.readUnsignedShort();
        objectBuffer.reset(dataLength - 4);
        dataLengthLimit -= 7;
      }
      int position = objectBuffer.getPosition();
      int limit = objectBuffer.limit();
      if (position >= limit || dataLengthLimit <= 0) {
        return;
      }
      // Copies no more than the segment holds or objectBuffer has room for; for example, position
      // 90, limit 100 and 30 bytes left give 10 bytes.
      int bytesToRead = Math.min(dataLengthLimit, limit - position);
      buffer.readBytes(objectBuffer.getData(), position, bytesToRead);
      objectBuffer.setPosition(position + bytesToRead);
    }

    private void parsePresentationComposition(ParsableByteArray buffer, int length) {
      if (length < 19) {
        return;
      }
      videoWidth = buffer.readUnsignedShort();
      videoHeight = buffer.readUnsignedShort();
      buffer.skipBytes(11);
      objectX = buffer.readUnsignedShort();
      objectY = buffer.readUnsignedShort();
    }

    private void parsePalette(ParsableByteArray buffer, int length) {
      // A palette is two header bytes plus five bytes per entry, so its length leaves remainder 2;
      // for example, 12 bytes give 12 / 5 = 2 entries. Indices not listed stay 0, fully
      // transparent.
      if (length % 5 != 2) {
        return;
      }
      buffer.skipBytes(2);

      Arrays.fill(colors, 0);
      int entryCount = length / 5;
      for (int i = 0; i < entryCount; i++) {
        int index = buffer.readUnsignedByte();
        int y = buffer.readUnsignedByte();
        int cr = buffer.readUnsignedByte();
        int cb = buffer.readUnsignedByte();
        int a = buffer.readUnsignedByte();
        // Chroma is centered on 128, so cr = cb = 128 makes red, green and blue all equal to y, a
        // gray; alpha goes in the top byte.
        double yd = y;
        double crd = cr - 128;
        double cbd = cb - 128;
        // YCrCb to ARGB
        colors[index] =
            (a << 24)
                | (Util.constrainValue((int) (yd + (1.40200 * crd)), 0, 255) << 16)
                | (Util.constrainValue((int) (yd - (0.34414 * cbd) - (0.71414 * crd)), 0, 255) << 8)
                |  Util.constrainValue((int) (yd + (1.77200 * cbd)), 0, 255);
      }
      hasPalette = true;
    }

    public void reset() {
      videoWidth = 0;
      videoHeight = 0;
      objectX = 0;
      objectY = 0;
      bitmapWidth = 0;
      bitmapHeight = 0;
      objectBuffer.reset(0);
      hasPalette = false;
    }

    public Cue buildBitmap() {
      // A cue is built only when both sizes are known, a palette was parsed, and objectBuffer is
      // non-empty with its position equal to its limit (as appendObjectData names them), meaning
      // every expected pixel byte arrived.
      if (videoWidth == 0
          || videoHeight == 0
          || bitmapWidth == 0
          || bitmapHeight == 0
          || objectBuffer.limit() == 0
          || objectBuffer.getPosition() != objectBuffer.limit()
          || !hasPalette) {
        return null;
      }
      objectBuffer.setPosition(0);
      int[] argbBitmapPixels = new int[bitmapWidth * bitmapHeight];
      int argbBitmapPixelIndex = 0;
      // Run-length decoding of palette indices
      while (argbBitmapPixelIndex < argbBitmapPixels.length) {
        int colorIndex = objectBuffer.readUnsignedByte();
        // A non-zero value is one pixel of that palette color. A zero starts a run code: a
        // following zero writes nothing, otherwise bit 0x40 picks a 6-bit length or a 14-bit one
        // built with the next value, and bit 0x80 takes the color from the palette instead of 0.
        if (colorIndex != 0) {
          argbBitmapPixels[argbBitmapPixelIndex++] = colors[colorIndex];
        } else {
          int switchBits = objectBuffer.readUnsignedByte();
          if (switchBits != 0) {
            // For example, 0xC5 then 0x10: 0x40 is set, so the length is (5 << 8) | 0x10 = 1296,
            // and since 0x80 is also set, the color comes from the value after that.
            int runLength =
                (switchBits & 0x40) == 0 ? (switchBits & 0x3F)
                    : ((switchBits & 0x3F) << 8) | (objectBuffer.readUnsignedByte());
            int color = (switchBits & 0x80) == 0 ? 0 : colors[objectBuffer.readUnsignedByte()];
            // The fill is capped at the array end, so a run longer than the pixels left ends the
            // loop instead of overflowing.
            Arrays.fill(
                argbBitmapPixels,
                argbBitmapPixelIndex,
                Math.min(argbBitmapPixelIndex + runLength, argbBitmapPixels.length),
                color);
            argbBitmapPixelIndex += runLength;
          }
        }
      }
      Bitmap argbBitmap =
          Bitmap.createBitmap(argbBitmapPixels, bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
      // Position and size are fractions of the video size; for example, objectX 192 on a 1920-wide
      // video gives 0.1.
      return new Cue.Builder()
          .setBitmap(argbBitmap)
          .setPosition(objectX / (float) videoWidth)
          .setPositionAnchor(0)
          .setLine(objectY / (float) videoHeight, 0)
          .setLineAnchor(0)
          .setSize(bitmapWidth / (float) videoWidth)
          .setBitmapHeight(bitmapHeight / (float) videoHeight)
          .build();
    }

  }

}
