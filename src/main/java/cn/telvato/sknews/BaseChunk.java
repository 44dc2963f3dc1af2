/*
 * The common base of the track selections (AdaptiveTrackSelection, SingleTrackChunk). It is
 * ExoPlayer's BaseTrackSelection, which keeps the group, the tracks sorted by decreasing bitrate
 * (so index 0 is the best one), their formats and the blacklist, with the older TrackSelection
 * calls of the copied selections on top. The two selections name three methods differently:
 * getSelectionReason / getTrackType, getSelectionData / getTrackData and updateSelectedTrack /
 * update are the same thing, so each name of a pair forwards to the other and a subclass overrides
 * one name of each pair.
 */
package cn.telvato.sknews;

import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.chunk.MediaChunk;
import com.google.android.exoplayer2.source.chunk.MediaChunkIterator;
import com.google.android.exoplayer2.trackselection.BaseTrackSelection;

import java.util.List;

public abstract class BaseChunk extends BaseTrackSelection implements TrackSelection {

  /**
   * @param group The {@link TrackGroup}.
   * @param tracks The indices of the selected tracks within the group, in any order.
   */
  public BaseChunk(TrackGroup group, int... tracks) {
    super(group, tracks);
  }

  @Override
  public void setPlaybackSpeed(float playbackSpeed) {
  }

  /** The player's name for {@link #setPlaybackSpeed}. */
  @Override
  public void onPlaybackSpeed(float playbackSpeed) {
    setPlaybackSpeed(playbackSpeed);
  }

  @Override
  public int getSelectionReason() {
    return getTrackType();
  }

  /** Same as {@link #getSelectionReason()}. */
  public int getTrackType() {
    return getSelectionReason();
  }

  @Override
  public Object getSelectionData() {
    return getTrackData();
  }

  /** Same as {@link #getSelectionData()}. */
  public Object getTrackData() {
    return getSelectionData();
  }

  @Override
  public void updateSelectedTrack(long playbackPositionUs, long bufferedDurationUs,
      long availableDurationUs) {
    update(playbackPositionUs, bufferedDurationUs, availableDurationUs);
  }

  /** Same as {@link #updateSelectedTrack(long, long, long)}. */
  public void update(long playbackPositionUs, long bufferedDurationUs, long availableDurationUs) {
    updateSelectedTrack(playbackPositionUs, bufferedDurationUs, availableDurationUs);
  }

  /** The player's form of the update: the queued chunks are not looked at here. */
  @Override
  public void updateSelectedTrack(long playbackPositionUs, long bufferedDurationUs,
      long availableDurationUs, List<? extends MediaChunk> queue,
      MediaChunkIterator[] mediaChunkIterators) {
    updateSelectedTrack(playbackPositionUs, bufferedDurationUs, availableDurationUs);
  }

}
