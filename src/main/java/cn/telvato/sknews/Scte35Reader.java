/*
 * Passes SCTE-35 sections from a transport stream through as metadata samples on a dedicated
 * track. init must run first: it stores the timestamp adjuster, creates the track and declares a
 * basic format. consume drops sections until the adjuster has an offset. It then writes the format
 * again with that offset, once, and emits each section as a sample.
 */
package cn.telvato.sknews;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.extractor.ts.TsPayloadReader;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.TimestampAdjuster;

/**
 * Outputs SCTE-35 sections as metadata samples.
 */
public final class Scte35Reader implements SectionReader {

  private TimestampAdjuster timestampAdjuster;
  private TrackOutput output;
  private boolean formatWritten;

  @Override
  public void init(TimestampAdjuster timestampAdjuster, ExtractorOutput extractorOutput,
      TsPayloadReader.TrackIdGenerator idGenerator) {
    this.timestampAdjuster = timestampAdjuster;
    idGenerator.generateNewId();
    output = extractorOutput.track(idGenerator.getTrackId(), 4);
    output.format(Format.createSampleFormat(idGenerator.getFormatId(), "application/x-scte35"));
  }

  @Override
  public void consume(ParsableByteArray data) {
    if (!formatWritten) {
      if (timestampAdjuster.getTimestampOffsetUs() == -9223372036854775807L) {
        // There is not yet sufficient information to initialize the timestamp adjuster.
        return;
      }
      // formatWritten makes sure this second format, which carries the subsample offset, is
      // written only once.
      output.format(new Format.Builder().setSampleMimeType("application/x-scte35")
          .setSubsampleOffsetUs(timestampAdjuster.getTimestampOffsetUs()).build());
      formatWritten = true;
    }
    int sampleSize = data.bytesLeft();
    output.sampleData(data, sampleSize);
    // The whole remaining section becomes one sample, stamped with the last adjusted timestamp and
    // flags value 1.
    output.sampleMetadata(timestampAdjuster.getLastAdjustedTimestampUs(), 1, sampleSize, 0, null);
  }

}
