/*
 * Collects the bytes of one NAL unit whose type equals targetType, behind a three-byte start code;
 * units of other types are ignored. The caller calls startNalUnit, then appendData as bytes
 * arrive, then endNalUnit, and reads nalData up to nalLength while isCompleted holds.
 */
package cn.telvato.sknews;

import java.util.Arrays;

final class NalUnitTargetBuffer {

  private final int targetType;

  public byte[] nalData;

  private boolean isCompleted;

  public int nalLength;

  private boolean isStarted;

  public NalUnitTargetBuffer(int targetType, int initialSegmentLength) {
    this.targetType = targetType;
    nalData = new byte[3 + initialSegmentLength];
    // The first two bytes stay zero from array creation, which gives the 0, 0, 1 prefix that
    // nalLength 3 skips over.
    nalData[2] = 1;
  }

  public boolean isCompleted() {
    return isCompleted;
  }

  public void reset() {
    isStarted = false;
    isCompleted = false;
  }

  public void appendData(byte[] data, int segmentOffset, int segmentLength) {
    if (!isStarted) {
      return;
    }
    // segmentLength is used as an end position, so the bytes copied run from segmentOffset up to
    // it.
    int readLength = segmentLength - segmentOffset;
    if (nalData.length < nalLength + readLength) {
      // The array grows to twice the size needed; for example, 3 bytes held plus 10 incoming in an
      // 8-byte array gives 26 bytes.
      nalData = Arrays.copyOf(nalData, (nalLength + readLength) * 2);
    }
    System.arraycopy(data, segmentOffset, nalData, nalLength, readLength);
    nalLength += readLength;
  }

  public void startNalUnit(int nalUnitType) {
    com.google.android.exoplayer2.util.Assertions.checkState(!isStarted);
    isStarted = nalUnitType == targetType;
    if (isStarted) {
      nalLength = 3;
      isCompleted = false;
    }
  }

  /**
   * Returns true only if a target unit was in progress; the last discardPadding bytes are dropped
   * from it.
   */
  public boolean endNalUnit(int discardPadding) {
    if (!isStarted) {
      return false;
    }
    nalLength -= discardPadding;
    isStarted = false;
    isCompleted = true;
    return true;
  }

}
