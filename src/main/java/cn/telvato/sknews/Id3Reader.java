/*
 * Turns a PES stream of ID3 tags into samples on a metadata track. packetStarted opens a sample
 * only for keyframe packets. consume copies the ten header bytes aside to check them and learn the
 * tag size, and passes tag bytes to the output. packetFinished commits the sample's metadata once
 * exactly that many bytes have been written. seek drops any sample that is only partly written.
 */
package cn.telvato.sknews;

import android.util.Log;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.extractor.ts.TsPayloadReader;
import com.google.android.exoplayer2.util.ParsableByteArray;

/** Reads and parses a continuous (and unchunked) stream of ID3 data. */
public final class Id3Reader implements ElementaryStreamReader {

  /**
   * Scratch buffer holding the ten-byte tag header while it is checked and its size field is read.
   */
  private final ParsableByteArray id3Header;

  private TrackOutput output;
  private boolean writingSample;

  private long sampleTimeUs;
  private int sampleSize;
  private int sampleBytesWritten;

  public Id3Reader() {
    id3Header = new ParsableByteArray(10);
  }

  @Override
  public void seek() {
    writingSample = false;
  }

  @Override
  public void packetFinished() {
    // sampleSize stays 0 until a full header has been read, so a packet that ends before then
    // emits no metadata.
    if (writingSample && sampleSize != 0 && sampleBytesWritten == sampleSize) {
      // Flag 1 marks the sample as a key frame.
      output.sampleMetadata(sampleTimeUs, 1, sampleSize, 0, null);
      writingSample = false;
    }
  }

  @Override
  public void createTracks(ExtractorOutput output, TsPayloadReader.TrackIdGenerator idGenerator) {
    // A new id must be generated before getTrackId and getFormatId are read.
    idGenerator.generateNewId();
    // Track type 4 is the metadata track.
    this.output = output.track(idGenerator.getTrackId(), 4);
    this.output.format(Format.createSampleFormat(idGenerator.getFormatId(), "application/id3"));
  }

  @Override
  public void packetStarted(long pesTimeUs, boolean isKeyframe) {
    // Only a keyframe packet starts a new sample and resets the counters; other packets leave the
    // current state as it is.
    if (!isKeyframe) {
      return;
    }
    writingSample = true;
    sampleTimeUs = pesTimeUs;
    sampleSize = 0;
    sampleBytesWritten = 0;
  }

  @Override
  public void consume(ParsableByteArray data) {
    if (!writingSample) {
      return;
    }
    int bytesAvailable = data.bytesLeft();
    if (sampleBytesWritten < 10) {
      // We're still reading the ID3 header.
      int headerBytesAvailable = Math.min(bytesAvailable, 10 - sampleBytesWritten);
      System.arraycopy(data.getData(), data.getPosition(), id3Header.getData(), sampleBytesWritten, headerBytesAvailable);
      if (sampleBytesWritten + headerBytesAvailable == 10) {
        id3Header.setPosition(0);
        // Compares the first three header bytes with fixed values; on a mismatch, nothing more is
        // written until the next keyframe packet.
        if (73 != id3Header.readUnsignedByte() || 68 != id3Header.readUnsignedByte() || 51 != id3Header.readUnsignedByte()) {
          Log.w("Id3Reader", "Discarding invalid ID3 tag");
          writingSample = false;
          return;
        }
        // Skips the next three header bytes so the read lands on the size field.
        id3Header.skipBytes(3);
        // The synchsafe size excludes the ten-byte header, hence the +10; a size field of 100
        // gives a 110-byte sample.
        sampleSize = 10 + id3Header.readSynchSafeInt();
      }
    }
    // Caps the write at the bytes this tag still needs, so packet bytes past the end of the tag
    // are not written.
    int bytesToWrite = Math.min(bytesAvailable, sampleSize - sampleBytesWritten);
    output.sampleData(data, bytesToWrite);
    sampleBytesWritten += bytesToWrite;
  }

}
