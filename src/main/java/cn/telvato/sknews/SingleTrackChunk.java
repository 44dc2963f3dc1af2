/*
 * A BaseChunk with one fixed track: it always reports selected index 0, ignores update calls, and
 * returns the track type and data given at construction.
 */
package cn.telvato.sknews;

public final class SingleTrackChunk extends BaseChunk {

  private final int trackType;
  private final Object trackData;


  public SingleTrackChunk(com.google.android.exoplayer2.source.TrackGroup dataSource, int chunkIndex) {
    // The short form passes track type 0 and null track data.
    this(dataSource, chunkIndex, 0, null);
  }


  public SingleTrackChunk(com.google.android.exoplayer2.source.TrackGroup mediaDataSource, int chunkIndex,
                          int trackType, Object trackData) {
    super(mediaDataSource, chunkIndex);
    this.trackType = trackType;
    this.trackData = trackData;
  }

  @Override
  public void update(long loadCanceledTimestamp, long bytesLoaded,
                long elapsedMs) {

  }

  @Override
  public int getSelectedIndex() {
    return 0;
  }

  @Override
  public int getTrackType() {
    return trackType;
  }

  @Override
  public Object getTrackData() {
    return trackData;
  }

}
