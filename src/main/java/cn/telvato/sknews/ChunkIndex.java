/*
 * Keeps chunk data as parallel arrays, where entry i of offsets, sizes, timesUs and flags
 * describes the same chunk. It finds the nearest key-frame chunk at or around a given time.
 */
package cn.telvato.sknews;

final class ChunkIndex {

  public final int size;

  public final int[] sizes;

  public final long[] offsets;

  public final int maximumSize;

  public final long[] timesUs;

  public final int[] flags;

  public final long durationUs;

  public ChunkIndex(
      long[] offsets, int[] sizes, int maximumSize, long[] timesUs, int[] flags, long durationUs) {
    // The length of every array is checked against timesUs, so all arrays share one index range;
    // size is taken from offsets.length.
    com.google.android.exoplayer2.util.Assertions.checkArgument(sizes.length == timesUs.length);
    com.google.android.exoplayer2.util.Assertions.checkArgument(offsets.length == timesUs.length);
    com.google.android.exoplayer2.util.Assertions.checkArgument(flags.length == timesUs.length);
    this.offsets = offsets;
    this.sizes = sizes;
    this.maximumSize = maximumSize;
    this.timesUs = timesUs;
    this.flags = flags;
    this.durationUs = durationUs;
    this.size = offsets.length;
  }

  public int getPrecedingKeyframeIndex(long timeUs) {
    int index = com.google.android.exoplayer2.util.Util.binarySearchFloor(timesUs, timeUs, true, false);
    // Walks back from the index Util.binarySearchFloor gives for timeUs until an entry's flags
    // carry the key-frame bit. It returns -1 when none is found, including when that start index
    // is negative.
    while (index >= 0) {
      if ((flags[index] & com.google.android.exoplayer2.C.BUFFER_FLAG_KEY_FRAME) != 0) {
        return index;
      }
      index--;
    }
    return -1;
  }

  public int getFollowingKeyframeIndex(long timeUs) {
    int index = com.google.android.exoplayer2.util.Util.binarySearchCeil(timesUs, timeUs, true, false);
    // Mirrors the backward search going forward and returns -1 once it passes the end of timesUs
    // without finding a key frame.
    while (index < timesUs.length) {
      if ((flags[index] & com.google.android.exoplayer2.C.BUFFER_FLAG_KEY_FRAME) != 0) {
        return index;
      }
      index++;
    }
    return -1;
  }

}
