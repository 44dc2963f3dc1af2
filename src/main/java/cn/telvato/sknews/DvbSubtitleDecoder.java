/*
 * Decodes DVB subtitle packets with one DvbParser, built from the first initialization data entry,
 * whose first two unsigned 16-bit values are the subtitle and ancillary page ids. Each decode
 * wraps the parser's output in a DvbSubtitle and resets the parser first when asked.
 */
package cn.telvato.sknews;

import com.google.android.exoplayer2.text.SimpleSubtitleDecoder;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.util.List;

/** A {@link SimpleSubtitleDecoder} for DVB subtitles. */
public final class DvbSubtitleDecoder extends SimpleSubtitleDecoder {

  private final DvbParser parser;

  public DvbSubtitleDecoder(List<byte[]> initializationData) {
    super("DvbDecoder");
    // Only entry 0 is read; an empty list throws IndexOutOfBoundsException.
    ParsableByteArray data = new ParsableByteArray(initializationData.get(0));
    int subtitlePageId = data.readUnsignedShort();
    int ancillaryPageId = data.readUnsignedShort();
    parser = new DvbParser(subtitlePageId, ancillaryPageId);
  }

  @Override
  protected DvbSubtitle decode(byte[] data, int size, boolean reset) {
    if (reset) {
      parser.reset();
    }
    return new DvbSubtitle(parser.decode(data, size));
  }

}
