package cn.telvato.sknews;

import java.io.IOException;

/**
 * Provides timestamping for seeking.
 */
interface SeekTimestampProvider {

  /**
   * Creates a {@link SeekPositionMap}.
   */
  SeekPositionMap createSeekMap();

  /**
   * Reads a timestamp from input.
   *
   * @param input The input to read from.
   * @throws IOException If an IO error occurs.
   * @throws InterruptedException If the thread is interrupted.
   */
  long readSeekTimestamp(MediaInput input) throws IOException, InterruptedException;

  /**
   * Given a time in microseconds (us), returns the byte position to seek to.
   *
   * @param timeUs The time to seek to, in microseconds.
   * @return The byte position from which to begin reading.
   */
  long getPositionForTimeUs(long timeUs);

}
