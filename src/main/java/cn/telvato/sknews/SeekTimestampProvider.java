package cn.telvato.sknews;

import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.SeekMap;

import java.io.IOException;

/**
 * Provides timestamping for seeking.
 */
interface SeekTimestampProvider {

  /**
   * Creates a {@link SeekMap}.
   */
  SeekMap createSeekMap();

  /**
   * Reads a timestamp from input.
   *
   * @param input The input to read from.
   * @throws IOException If an IO error occurs.
   * @throws InterruptedException If the thread is interrupted.
   */
  long readSeekTimestamp(ExtractorInput input) throws IOException, InterruptedException;

  /**
   * Given a time in microseconds (us), returns the byte position to seek to.
   *
   * @param timeUs The time to seek to, in microseconds.
   * @return The byte position from which to begin reading.
   */
  long getPositionForTimeUs(long timeUs);

}
