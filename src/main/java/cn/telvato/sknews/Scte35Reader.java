package cn.telvato.sknews;

import com.google.android.exoplayer2.Format;

/**
 * Outputs SCTE-35 sections as metadata samples.
 */
public final class Scte35Reader implements SectionReader {

  private com.google.android.exoplayer2.util.u timestampAdjuster;
  private TrackSink output;
  private boolean formatWritten;

  @Override
  public void init(com.google.android.exoplayer2.util.u timestampAdjuster, TrackOutputProvider extractorOutput,
      TsReader.IdGenerator idGenerator) {
    this.timestampAdjuster = timestampAdjuster;
    idGenerator.nextId();
    output = extractorOutput.createTrack(idGenerator.getTrackId(), 4);
    output.setFormat(Format.a(idGenerator.getFormatId(), "application/x-scte35", null, -1, null));
  }

  @Override
  public void consume(com.google.android.exoplayer2.util.m data) {
    if (!formatWritten) {
      if (timestampAdjuster.c() == -9223372036854775807L) {
        // There is not yet sufficient information to initialize the timestamp adjuster.
        return;
      }
      output.setFormat(Format.a(null, "application/x-scte35", timestampAdjuster.c()));
      formatWritten = true;
    }
    int sampleSize = data.a();
    output.writeData(data, sampleSize);
    output.writeSampleMetadata(timestampAdjuster.b(), 1, sampleSize, 0, null);
  }

}
