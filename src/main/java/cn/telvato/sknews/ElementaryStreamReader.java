/*
 * Reads one elementary stream carried in PES packets (Id3Reader is one). createTracks makes the
 * reader's track, packetStarted and packetFinished frame each PES packet, consume gets the packet's
 * payload bytes as they arrive, and seek drops what was read of a partial packet.
 */
package cn.telvato.sknews;

import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.ts.TsPayloadReader;
import com.google.android.exoplayer2.util.ParsableByteArray;

public interface ElementaryStreamReader {

  /** Notifies the reader that a seek has occurred. */
  void seek();

  /** Creates the reader's track(s) in {@code output}, with ids taken from {@code idGenerator}. */
  void createTracks(ExtractorOutput output, TsPayloadReader.TrackIdGenerator idGenerator);

  /**
   * Called when a PES packet starts.
   *
   * @param pesTimeUs The timestamp of the packet.
   * @param isKeyframe Whether the packet starts at a keyframe (data alignment indicator).
   */
  void packetStarted(long pesTimeUs, boolean isKeyframe);

  /** Consumes (possibly partial) payload data of the current packet. */
  void consume(ParsableByteArray data);

  /** Called when the current PES packet is finished. */
  void packetFinished();

}
