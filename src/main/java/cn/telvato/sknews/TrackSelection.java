/*
 * A choice of one track out of a fixed set of tracks of a TrackGroup. updateSelectedTrack is
 * called as playback goes on, and getSelectedIndex, getSelectionReason and getSelectionData say what
 * is chosen now and why. A Factory makes a selection for a group and the indices of its tracks.
 */
package cn.telvato.sknews;

import com.google.android.exoplayer2.source.TrackGroup;

public interface TrackSelection {

  /** Makes {@link TrackSelection}s. */
  interface Factory {

    /**
     * Creates a new selection.
     *
     * @param group The {@link TrackGroup}.
     * @param tracks The indices of the selected tracks within the group.
     */
    TrackSelection createTrackSelection(TrackGroup group, int... tracks);

  }

  /** Called when the selection is enabled. */
  void enable();

  /** Called when the playback speed changes. */
  void setPlaybackSpeed(float playbackSpeed);

  /** Returns the index of the selected track, among the tracks of the selection. */
  int getSelectedIndex();

  /** Returns the reason for the current selection. */
  int getSelectionReason();

  /** Returns optional data associated with the current selection, or null. */
  Object getSelectionData();

  /**
   * Updates the selected track.
   *
   * @param playbackPositionUs The current playback position in microseconds.
   * @param bufferedDurationUs The duration of media currently buffered, in microseconds.
   * @param availableDurationUs The duration of media available for buffering, in microseconds, or
   *     -9223372036854775807 (unset) when unknown.
   */
  void updateSelectedTrack(long playbackPositionUs, long bufferedDurationUs,
      long availableDurationUs);

}
