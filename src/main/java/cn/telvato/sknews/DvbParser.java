/*
 * Turns DVB subtitle segments (ETSI EN 300 743) into bitmap cues. A packet holds segments, each
 * starting with the sync byte 0x0F, a type, a page id and a length. Segments of the subtitle page
 * set the page composition (which regions are shown where), the regions (size, depth, fill, CLUT and
 * the objects placed in them), the CLUTs (palettes), the objects (run-length pixel data of two
 * interlaced fields) and the display size; CLUTs and objects of the ancillary page are shared and
 * looked up when the subtitle page lacks them. The state lasts across packets until a page
 * composition starts a new epoch (page state other than "normal") or reset is called. After each
 * packet every region of the page is drawn into a bitmap, which becomes one cue placed as a fraction
 * of the display.
 */
package cn.telvato.sknews;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.SparseArray;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.util.ParsableBitArray;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class DvbParser {

  private static final int SYNC_BYTE = 0x0F;

  private static final int SEGMENT_TYPE_PAGE_COMPOSITION = 0x10;
  private static final int SEGMENT_TYPE_REGION_COMPOSITION = 0x11;
  private static final int SEGMENT_TYPE_CLUT_DEFINITION = 0x12;
  private static final int SEGMENT_TYPE_OBJECT_DATA = 0x13;
  private static final int SEGMENT_TYPE_DISPLAY_DEFINITION = 0x14;

  private static final int PAGE_STATE_NORMAL = 0;

  private static final int REGION_DEPTH_4_BIT = 2;
  private static final int REGION_DEPTH_8_BIT = 3;

  private static final int OBJECT_CODING_PIXELS = 0;

  private static final int DATA_TYPE_2BP_CODE_STRING = 0x10;
  private static final int DATA_TYPE_4BP_CODE_STRING = 0x11;
  private static final int DATA_TYPE_8BP_CODE_STRING = 0x12;
  private static final int DATA_TYPE_24_TABLE_DATA = 0x20;
  private static final int DATA_TYPE_28_TABLE_DATA = 0x21;
  private static final int DATA_TYPE_48_TABLE_DATA = 0x22;
  private static final int DATA_TYPE_END_LINE = 0xF0;

  /** Map tables used by 2- and 4-bit code strings until the object data gives its own. */
  private static final byte[] DEFAULT_MAP_2_TO_4 = {0x00, 0x07, 0x08, 0x0F};
  private static final byte[] DEFAULT_MAP_2_TO_8 = {0x00, 0x77, (byte) 0x88, (byte) 0xFF};
  private static final byte[] DEFAULT_MAP_4_TO_8 = {
      0x00, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77,
      (byte) 0x88, (byte) 0x99, (byte) 0xAA, (byte) 0xBB,
      (byte) 0xCC, (byte) 0xDD, (byte) 0xEE, (byte) 0xFF};

  private final int subtitlePageId;
  private final int ancillaryPageId;

  private final Paint fillPaint;
  private final Paint pixelPaint;
  private final Canvas canvas;
  private final DisplayDefinition defaultDisplayDefinition;

  private final SparseArray<RegionComposition> regions;
  private final SparseArray<ClutDefinition> cluts;
  private final SparseArray<ObjectData> objects;
  private final SparseArray<ClutDefinition> ancillaryCluts;
  private final SparseArray<ObjectData> ancillaryObjects;
  private DisplayDefinition displayDefinition;
  private PageComposition pageComposition;

  /**
   * @param subtitlePageId The page id of the subtitles to show.
   * @param ancillaryPageId The page id of the shared CLUTs and objects.
   */
  public DvbParser(int subtitlePageId, int ancillaryPageId) {
    this.subtitlePageId = subtitlePageId;
    this.ancillaryPageId = ancillaryPageId;
    // Pixels replace what is under them, transparent ones included.
    fillPaint = new Paint();
    fillPaint.setStyle(Paint.Style.FILL);
    fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    fillPaint.setAntiAlias(false);
    pixelPaint = new Paint();
    pixelPaint.setStyle(Paint.Style.FILL);
    pixelPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    pixelPaint.setAntiAlias(false);
    canvas = new Canvas();
    // Without a display definition segment the display is standard definition, 720x576.
    defaultDisplayDefinition = new DisplayDefinition(720, 576, 0, 0);
    regions = new SparseArray<>();
    cluts = new SparseArray<>();
    objects = new SparseArray<>();
    ancillaryCluts = new SparseArray<>();
    ancillaryObjects = new SparseArray<>();
  }

  /** Forgets every page, region, CLUT, object and display definition received so far. */
  public void reset() {
    regions.clear();
    cluts.clear();
    objects.clear();
    ancillaryCluts.clear();
    ancillaryObjects.clear();
    displayDefinition = null;
    pageComposition = null;
  }

  /**
   * Reads the segments in {@code data} up to {@code limit} and returns the cues of the page as it
   * stands afterwards, or an empty list while no page composition has arrived.
   */
  public List<Cue> decode(byte[] data, int limit) {
    ParsableBitArray bits = new ParsableBitArray(data, limit);
    // A segment header is 6 bytes: sync byte, type, page id (2) and length (2).
    while (bits.bitsLeft() >= 48 && bits.readBits(8) == SYNC_BYTE) {
      parseSegment(bits);
    }
    if (pageComposition == null) {
      return Collections.emptyList();
    }
    DisplayDefinition display =
        displayDefinition != null ? displayDefinition : defaultDisplayDefinition;
    List<Cue> cues = new ArrayList<>();
    for (PageRegion pageRegion : pageComposition.regions) {
      RegionComposition region = regions.get(pageRegion.regionId);
      if (region == null || region.width == 0 || region.height == 0) {
        continue;
      }
      ClutDefinition clut = findClut(region.clutId);
      Bitmap bitmap = Bitmap.createBitmap(region.width, region.height, Bitmap.Config.ARGB_8888);
      canvas.setBitmap(bitmap);
      if (region.fillFlag) {
        int color;
        if (region.depth == REGION_DEPTH_8_BIT) {
          color = clut.colors8[region.pixelCode8];
        } else if (region.depth == REGION_DEPTH_4_BIT) {
          color = clut.colors4[region.pixelCode4];
        } else {
          color = clut.colors2[region.pixelCode2];
        }
        fillPaint.setColor(color);
        canvas.drawRect(0, 0, region.width, region.height, fillPaint);
      }
      for (RegionObject regionObject : region.objects) {
        ObjectData object = findObject(regionObject.objectId);
        if (object != null) {
          paintObject(object, clut, region.depth, regionObject.x, regionObject.y);
        }
      }
      canvas.setBitmap(null);
      // Region addresses are relative to the display window, and the cue's place and size are
      // fractions of the whole display.
      float left = display.windowLeft + pageRegion.x;
      float top = display.windowTop + pageRegion.y;
      cues.add(new Cue.Builder()
          .setBitmap(bitmap)
          .setPosition(left / display.width)
          .setPositionAnchor(Cue.ANCHOR_TYPE_START)
          .setLine(top / display.height, Cue.LINE_TYPE_FRACTION)
          .setLineAnchor(Cue.ANCHOR_TYPE_START)
          .setSize(region.width / (float) display.width)
          .setBitmapHeight(region.height / (float) display.height)
          .build());
    }
    return Collections.unmodifiableList(cues);
  }

  private ClutDefinition findClut(int clutId) {
    ClutDefinition clut = cluts.get(clutId);
    if (clut == null) {
      clut = ancillaryCluts.get(clutId);
    }
    return clut != null ? clut : new ClutDefinition();
  }

  private ObjectData findObject(int objectId) {
    ObjectData object = objects.get(objectId);
    return object != null ? object : ancillaryObjects.get(objectId);
  }

  // Segments.

  private void parseSegment(ParsableBitArray bits) {
    int segmentType = bits.readBits(8);
    int pageId = bits.readBits(16);
    int segmentLength = bits.readBits(16);
    int segmentEnd = bits.getBytePosition() + segmentLength;
    if (segmentLength * 8 > bits.bitsLeft()) {
      // A cut-off segment ends the packet.
      bits.skipBits(bits.bitsLeft());
      return;
    }
    boolean subtitlePage = pageId == subtitlePageId;
    boolean ancillaryPage = pageId == ancillaryPageId;
    switch (segmentType) {
      case SEGMENT_TYPE_PAGE_COMPOSITION:
        if (subtitlePage) {
          parsePageComposition(bits, segmentLength);
        }
        break;
      case SEGMENT_TYPE_REGION_COMPOSITION:
        if (subtitlePage) {
          RegionComposition region = parseRegionComposition(bits, segmentLength);
          regions.put(region.id, region);
        }
        break;
      case SEGMENT_TYPE_CLUT_DEFINITION:
        if (subtitlePage) {
          parseClutDefinition(bits, segmentLength, cluts);
        } else if (ancillaryPage) {
          parseClutDefinition(bits, segmentLength, ancillaryCluts);
        }
        break;
      case SEGMENT_TYPE_OBJECT_DATA:
        if (subtitlePage) {
          parseObjectData(bits, objects);
        } else if (ancillaryPage) {
          parseObjectData(bits, ancillaryObjects);
        }
        break;
      case SEGMENT_TYPE_DISPLAY_DEFINITION:
        if (subtitlePage) {
          displayDefinition = parseDisplayDefinition(bits);
        }
        break;
      default:
        // End of display set and other segment types carry nothing to keep.
        break;
    }
    bits.setPosition(segmentEnd * 8);
  }

  private void parsePageComposition(ParsableBitArray bits, int length) {
    bits.skipBits(8); // page time-out
    bits.skipBits(4); // version
    int state = bits.readBits(2);
    bits.skipBits(2);
    List<PageRegion> pageRegions = new ArrayList<>();
    int remaining = length - 2;
    while (remaining > 0) {
      int regionId = bits.readBits(8);
      bits.skipBits(8);
      int x = bits.readBits(16);
      int y = bits.readBits(16);
      remaining -= 6;
      pageRegions.add(new PageRegion(regionId, x, y));
    }
    if (state != PAGE_STATE_NORMAL) {
      // Acquisition point or mode change: a new epoch, so everything of the old page goes.
      regions.clear();
      cluts.clear();
      objects.clear();
    }
    pageComposition = new PageComposition(pageRegions);
  }

  private static RegionComposition parseRegionComposition(ParsableBitArray bits, int length) {
    int id = bits.readBits(8);
    bits.skipBits(4); // version
    boolean fillFlag = bits.readBit();
    bits.skipBits(3);
    int width = bits.readBits(16);
    int height = bits.readBits(16);
    bits.skipBits(3); // level of compatibility
    int depth = bits.readBits(3);
    bits.skipBits(2);
    int clutId = bits.readBits(8);
    int pixelCode8 = bits.readBits(8);
    int pixelCode4 = bits.readBits(4);
    int pixelCode2 = bits.readBits(2);
    bits.skipBits(2);
    List<RegionObject> regionObjects = new ArrayList<>();
    int remaining = length - 10;
    while (remaining > 0) {
      int objectId = bits.readBits(16);
      int type = bits.readBits(2);
      bits.skipBits(2); // provider
      int x = bits.readBits(12);
      bits.skipBits(4);
      int y = bits.readBits(12);
      remaining -= 6;
      if (type == 0x01 || type == 0x02) {
        // Character objects also carry foreground and background pixel codes.
        bits.skipBits(16);
        remaining -= 2;
      }
      regionObjects.add(new RegionObject(objectId, x, y));
    }
    return new RegionComposition(id, fillFlag, width, height, depth, clutId, pixelCode8, pixelCode4,
        pixelCode2, regionObjects);
  }

  private static void parseClutDefinition(ParsableBitArray bits, int length,
      SparseArray<ClutDefinition> store) {
    int clutId = bits.readBits(8);
    bits.skipBits(8); // version and reserved bits
    // Only the entries given change; the others keep their earlier or default colors.
    ClutDefinition clut = store.get(clutId);
    if (clut == null) {
      clut = new ClutDefinition();
      store.put(clutId, clut);
    }
    int remaining = length - 2;
    while (remaining > 0) {
      int entryId = bits.readBits(8);
      int flags = bits.readBits(8);
      int y;
      int cr;
      int cb;
      int t;
      if ((flags & 0x01) != 0) {
        y = bits.readBits(8);
        cr = bits.readBits(8);
        cb = bits.readBits(8);
        t = bits.readBits(8);
        remaining -= 6;
      } else {
        y = bits.readBits(6) << 2;
        cr = bits.readBits(4) << 4;
        cb = bits.readBits(4) << 4;
        t = bits.readBits(2) << 6;
        remaining -= 4;
      }
      int color = y == 0 ? Color.TRANSPARENT : yCrCbToArgb(y, cr, cb, 255 - t);
      if ((flags & 0x80) != 0) {
        clut.colors2[entryId] = color;
      }
      if ((flags & 0x40) != 0) {
        clut.colors4[entryId] = color;
      }
      if ((flags & 0x20) != 0) {
        clut.colors8[entryId] = color;
      }
    }
  }

  private static void parseObjectData(ParsableBitArray bits, SparseArray<ObjectData> store) {
    int objectId = bits.readBits(16);
    bits.skipBits(4); // version
    int codingMethod = bits.readBits(2);
    boolean nonModifyingColorFlag = bits.readBit();
    bits.skipBits(1);
    if (codingMethod != OBJECT_CODING_PIXELS) {
      // Objects coded as character strings are not drawn.
      return;
    }
    int topFieldLength = bits.readBits(16);
    int bottomFieldLength = bits.readBits(16);
    byte[] topFieldData = new byte[topFieldLength];
    bits.readBytes(topFieldData, 0, topFieldLength);
    byte[] bottomFieldData;
    if (bottomFieldLength > 0) {
      bottomFieldData = new byte[bottomFieldLength];
      bits.readBytes(bottomFieldData, 0, bottomFieldLength);
    } else {
      // No bottom field: its lines repeat the top field.
      bottomFieldData = topFieldData;
    }
    store.put(objectId, new ObjectData(nonModifyingColorFlag, topFieldData, bottomFieldData));
  }

  private static DisplayDefinition parseDisplayDefinition(ParsableBitArray bits) {
    bits.skipBits(4); // version
    boolean windowFlag = bits.readBit();
    bits.skipBits(3);
    // Sizes and window edges are sent minus one.
    int width = bits.readBits(16) + 1;
    int height = bits.readBits(16) + 1;
    int windowLeft = 0;
    int windowTop = 0;
    if (windowFlag) {
      windowLeft = bits.readBits(16);
      bits.skipBits(16); // right edge
      windowTop = bits.readBits(16);
      bits.skipBits(16); // bottom edge
    }
    return new DisplayDefinition(width, height, windowLeft, windowTop);
  }

  // Pixel data.

  /** Draws both fields of an object at (x, y) of the region being drawn; fields interlace. */
  private void paintObject(ObjectData object, ClutDefinition clut, int regionDepth, int x, int y) {
    paintField(object.topFieldData, clut, regionDepth, x, y, object.nonModifyingColorFlag);
    paintField(object.bottomFieldData, clut, regionDepth, x, y + 1, object.nonModifyingColorFlag);
  }

  private void paintField(byte[] data, ClutDefinition clut, int regionDepth, int x, int y,
      boolean nonModifyingColorFlag) {
    ParsableBitArray bits = new ParsableBitArray(data);
    byte[] map2To4 = DEFAULT_MAP_2_TO_4;
    byte[] map2To8 = DEFAULT_MAP_2_TO_8;
    byte[] map4To8 = DEFAULT_MAP_4_TO_8;
    int column = x;
    int line = y;
    while (bits.bitsLeft() != 0) {
      int dataType = bits.readBits(8);
      switch (dataType) {
        case DATA_TYPE_2BP_CODE_STRING:
          // 2-bit codes go through a map table into a deeper region's palette.
          if (regionDepth == REGION_DEPTH_8_BIT) {
            column = paint2BitString(bits, clut.colors8, map2To8, column, line,
                nonModifyingColorFlag);
          } else if (regionDepth == REGION_DEPTH_4_BIT) {
            column = paint2BitString(bits, clut.colors4, map2To4, column, line,
                nonModifyingColorFlag);
          } else {
            column = paint2BitString(bits, clut.colors2, null, column, line,
                nonModifyingColorFlag);
          }
          bits.byteAlign();
          break;
        case DATA_TYPE_4BP_CODE_STRING:
          if (regionDepth == REGION_DEPTH_8_BIT) {
            column = paint4BitString(bits, clut.colors8, map4To8, column, line,
                nonModifyingColorFlag);
          } else {
            column = paint4BitString(bits, clut.colors4, null, column, line,
                nonModifyingColorFlag);
          }
          bits.byteAlign();
          break;
        case DATA_TYPE_8BP_CODE_STRING:
          column = paint8BitString(bits, clut.colors8, column, line, nonModifyingColorFlag);
          break;
        case DATA_TYPE_24_TABLE_DATA:
          map2To4 = readMapTable(bits, 4, 4);
          break;
        case DATA_TYPE_28_TABLE_DATA:
          map2To8 = readMapTable(bits, 4, 8);
          break;
        case DATA_TYPE_48_TABLE_DATA:
          map4To8 = readMapTable(bits, 16, 8);
          break;
        case DATA_TYPE_END_LINE:
          // The next line of the same field is two lines down.
          column = x;
          line += 2;
          break;
        default:
          break;
      }
    }
  }

  private int paint2BitString(ParsableBitArray bits, int[] colors, byte[] map, int column,
      int line, boolean nonModifyingColorFlag) {
    boolean endOfString = false;
    do {
      int runLength = 0;
      int code = 0;
      int bits2 = bits.readBits(2);
      if (bits2 != 0) {
        runLength = 1;
        code = bits2;
      } else if (bits.readBit()) {
        runLength = 3 + bits.readBits(3);
        code = bits.readBits(2);
      } else if (bits.readBit()) {
        runLength = 1;
      } else {
        switch (bits.readBits(2)) {
          case 0x00:
            endOfString = true;
            break;
          case 0x01:
            runLength = 2;
            break;
          case 0x02:
            runLength = 12 + bits.readBits(4);
            code = bits.readBits(2);
            break;
          default:
            runLength = 29 + bits.readBits(8);
            code = bits.readBits(2);
            break;
        }
      }
      column = paintRun(colors, map, code, runLength, column, line, nonModifyingColorFlag);
    } while (!endOfString);
    return column;
  }

  private int paint4BitString(ParsableBitArray bits, int[] colors, byte[] map, int column,
      int line, boolean nonModifyingColorFlag) {
    boolean endOfString = false;
    do {
      int runLength = 0;
      int code = 0;
      int bits4 = bits.readBits(4);
      if (bits4 != 0) {
        runLength = 1;
        code = bits4;
      } else if (!bits.readBit()) {
        int count = bits.readBits(3);
        if (count != 0) {
          runLength = count + 2;
        } else {
          endOfString = true;
        }
      } else if (!bits.readBit()) {
        runLength = 4 + bits.readBits(2);
        code = bits.readBits(4);
      } else {
        switch (bits.readBits(2)) {
          case 0x00:
            runLength = 1;
            break;
          case 0x01:
            runLength = 2;
            break;
          case 0x02:
            runLength = 9 + bits.readBits(4);
            code = bits.readBits(4);
            break;
          default:
            runLength = 25 + bits.readBits(8);
            code = bits.readBits(4);
            break;
        }
      }
      column = paintRun(colors, map, code, runLength, column, line, nonModifyingColorFlag);
    } while (!endOfString);
    return column;
  }

  private int paint8BitString(ParsableBitArray bits, int[] colors, int column, int line,
      boolean nonModifyingColorFlag) {
    boolean endOfString = false;
    do {
      int runLength = 0;
      int code = 0;
      int bits8 = bits.readBits(8);
      if (bits8 != 0) {
        runLength = 1;
        code = bits8;
      } else if (!bits.readBit()) {
        int count = bits.readBits(7);
        if (count != 0) {
          runLength = count;
        } else {
          endOfString = true;
        }
      } else {
        runLength = bits.readBits(7);
        code = bits.readBits(8);
      }
      column = paintRun(colors, null, code, runLength, column, line, nonModifyingColorFlag);
    } while (!endOfString);
    return column;
  }

  /** Draws runLength pixels of one code on the line and returns the column after them. */
  private int paintRun(int[] colors, byte[] map, int code, int runLength, int column, int line,
      boolean nonModifyingColorFlag) {
    if (runLength == 0) {
      return column;
    }
    // With the non-modifying color flag, code 1 leaves the pixels under it as they are.
    if (!(nonModifyingColorFlag && code == 1)) {
      int index = map != null ? map[code] & 0xFF : code;
      pixelPaint.setColor(colors[index]);
      canvas.drawRect(column, line, column + runLength, line + 1, pixelPaint);
    }
    return column + runLength;
  }

  private static byte[] readMapTable(ParsableBitArray bits, int entries, int bitsPerEntry) {
    byte[] table = new byte[entries];
    for (int i = 0; i < entries; i++) {
      table[i] = (byte) bits.readBits(bitsPerEntry);
    }
    return table;
  }

  // Colors.

  private static int yCrCbToArgb(int y, int cr, int cb, int alpha) {
    double crd = cr - 128;
    double cbd = cb - 128;
    return Color.argb(
        alpha,
        Util.constrainValue((int) (y + 1.40200 * crd), 0, 255),
        Util.constrainValue((int) (y - 0.34414 * cbd - 0.71414 * crd), 0, 255),
        Util.constrainValue((int) (y + 1.77200 * cbd), 0, 255));
  }

  /** The default 2-bit CLUT: transparent, white, black, grey. */
  private static int[] defaultColors2() {
    return new int[] {
        Color.TRANSPARENT, Color.argb(255, 255, 255, 255), Color.argb(255, 0, 0, 0),
        Color.argb(255, 127, 127, 127)};
  }

  /**
   * The default 4-bit CLUT: entry 0 transparent; bits 1, 2 and 4 switch red, green and blue on,
   * at full intensity below 8 and at half intensity from 8 on.
   */
  private static int[] defaultColors4() {
    int[] colors = new int[16];
    colors[0] = Color.TRANSPARENT;
    for (int i = 1; i < 16; i++) {
      int level = i < 8 ? 255 : 127;
      colors[i] = Color.argb(255,
          (i & 0x01) != 0 ? level : 0,
          (i & 0x02) != 0 ? level : 0,
          (i & 0x04) != 0 ? level : 0);
    }
    return colors;
  }

  /**
   * The default 8-bit CLUT: entries 1 to 7 are the full colors at 25% opacity; the others mix
   * levels from bits 1/5 (red), 2/6 (green) and 3/7 (blue), with bits 4 and 8 choosing between
   * opaque or half-transparent colors, light colors and dark colors.
   */
  private static int[] defaultColors8() {
    int[] colors = new int[256];
    colors[0] = Color.TRANSPARENT;
    for (int i = 1; i < 256; i++) {
      if (i < 8) {
        colors[i] = Color.argb(63,
            (i & 0x01) != 0 ? 255 : 0,
            (i & 0x02) != 0 ? 255 : 0,
            (i & 0x04) != 0 ? 255 : 0);
        continue;
      }
      switch (i & 0x88) {
        case 0x00:
          colors[i] = Color.argb(255,
              ((i & 0x01) != 0 ? 85 : 0) + ((i & 0x10) != 0 ? 170 : 0),
              ((i & 0x02) != 0 ? 85 : 0) + ((i & 0x20) != 0 ? 170 : 0),
              ((i & 0x04) != 0 ? 85 : 0) + ((i & 0x40) != 0 ? 170 : 0));
          break;
        case 0x08:
          colors[i] = Color.argb(127,
              ((i & 0x01) != 0 ? 85 : 0) + ((i & 0x10) != 0 ? 170 : 0),
              ((i & 0x02) != 0 ? 85 : 0) + ((i & 0x20) != 0 ? 170 : 0),
              ((i & 0x04) != 0 ? 85 : 0) + ((i & 0x40) != 0 ? 170 : 0));
          break;
        case 0x80:
          colors[i] = Color.argb(255,
              127 + ((i & 0x01) != 0 ? 43 : 0) + ((i & 0x10) != 0 ? 85 : 0),
              127 + ((i & 0x02) != 0 ? 43 : 0) + ((i & 0x20) != 0 ? 85 : 0),
              127 + ((i & 0x04) != 0 ? 43 : 0) + ((i & 0x40) != 0 ? 85 : 0));
          break;
        default:
          colors[i] = Color.argb(255,
              ((i & 0x01) != 0 ? 43 : 0) + ((i & 0x10) != 0 ? 85 : 0),
              ((i & 0x02) != 0 ? 43 : 0) + ((i & 0x20) != 0 ? 85 : 0),
              ((i & 0x04) != 0 ? 43 : 0) + ((i & 0x40) != 0 ? 85 : 0));
          break;
      }
    }
    return colors;
  }

  // What the segments describe.

  private static final class PageComposition {
    final List<PageRegion> regions;

    PageComposition(List<PageRegion> regions) {
      this.regions = regions;
    }
  }

  private static final class PageRegion {
    final int regionId;
    final int x;
    final int y;

    PageRegion(int regionId, int x, int y) {
      this.regionId = regionId;
      this.x = x;
      this.y = y;
    }
  }

  private static final class RegionComposition {
    final int id;
    final boolean fillFlag;
    final int width;
    final int height;
    final int depth;
    final int clutId;
    final int pixelCode8;
    final int pixelCode4;
    final int pixelCode2;
    final List<RegionObject> objects;

    RegionComposition(int id, boolean fillFlag, int width, int height, int depth, int clutId,
        int pixelCode8, int pixelCode4, int pixelCode2, List<RegionObject> objects) {
      this.id = id;
      this.fillFlag = fillFlag;
      this.width = width;
      this.height = height;
      this.depth = depth;
      this.clutId = clutId;
      this.pixelCode8 = pixelCode8;
      this.pixelCode4 = pixelCode4;
      this.pixelCode2 = pixelCode2;
      this.objects = objects;
    }
  }

  private static final class RegionObject {
    final int objectId;
    final int x;
    final int y;

    RegionObject(int objectId, int x, int y) {
      this.objectId = objectId;
      this.x = x;
      this.y = y;
    }
  }

  private static final class ClutDefinition {
    final int[] colors2;
    final int[] colors4;
    final int[] colors8;

    /** A CLUT holding the default colors. */
    ClutDefinition() {
      colors2 = defaultColors2();
      colors4 = defaultColors4();
      colors8 = defaultColors8();
    }
  }

  private static final class ObjectData {
    final boolean nonModifyingColorFlag;
    final byte[] topFieldData;
    final byte[] bottomFieldData;

    ObjectData(boolean nonModifyingColorFlag, byte[] topFieldData, byte[] bottomFieldData) {
      this.nonModifyingColorFlag = nonModifyingColorFlag;
      this.topFieldData = topFieldData;
      this.bottomFieldData = bottomFieldData;
    }
  }

  private static final class DisplayDefinition {
    final int width;
    final int height;
    final int windowLeft;
    final int windowTop;

    DisplayDefinition(int width, int height, int windowLeft, int windowTop) {
      this.width = width;
      this.height = height;
      this.windowLeft = windowLeft;
      this.windowTop = windowTop;
    }
  }

}
