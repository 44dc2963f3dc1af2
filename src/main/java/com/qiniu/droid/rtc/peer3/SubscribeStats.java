/*
 * Tracks one remote track this client subscribes to: its track id, source id, RTP parameters and
 * the WebRTC track attached once media arrives. attachTrack feeds the track into the inherited
 * video or audio renderer and registers for the first decoded frame, which is reported to
 * QosReporter. remotePause and remoteResume keep the paused flag, the muted state and the track's
 * enabled flag in step. close and remoteClose share one closed flag, so release runs only once.
 * The static helpers turn collections of these objects into JSON arrays.
 */
package com.qiniu.droid.rtc.peer3;

import com.qiniu.droid.rtc.QNTrackKind;
import com.qiniu.droid.rtc.qos.QosReporter;
import com.qiniu.droid.rtc.qos.TrackEntity;
import com.qiniu.droid.rtc.renderer.video.VideoFrameListener.FrameListener;
import com.qiniu.droid.rtc.util.HashUtils;
import com.qiniu.droid.rtc.util.JsonUtils;

import java.util.Collection;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.webrtc.AudioTrack;
import org.webrtc.Logging;
import org.webrtc.MediaStreamTrack;
import org.webrtc.VideoTrack;

public class SubscribeStats extends RtcStats implements TrackEntity, FrameListener {
  private JSONObject rtpParams;
  private String sourceId;
  private MediaStreamTrack mediaTrack = null;
  private boolean paused = false;
  private boolean closed;

  /**
   * Builds one {"trackid": id} object per entry, in the collection's iteration order; an empty
   * collection gives an empty array.
   */
  public static JSONArray collectTrackIds(Collection<SubscribeStats> trackInfoList) {
    JSONArray trackIdList = new JSONArray();
    for (SubscribeStats trackInfo : trackInfoList) {
      JSONObject jsonTrack = new JSONObject();
      JsonUtils.put(jsonTrack, "trackid", trackInfo.getTrackId());
      trackIdList.put(jsonTrack);
    }
    return trackIdList;
  }

  /**
   * Adds the lowercased kind name (VIDEO becomes "video") and the stored RTP params to each entry;
   * a null track kind makes name() throw.
   */
  public static JSONArray describeTracks(Collection<SubscribeStats> trackInfoList) {
    JSONArray jsTracks = new JSONArray();
    for (SubscribeStats trackInfo : trackInfoList) {
      JSONObject jsTrack = new JSONObject();
      JsonUtils.put(jsTrack, "trackid", trackInfo.getTrackId());
      JsonUtils.put(jsTrack, "kind", trackInfo.getTrackKind().name().toLowerCase(Locale.ROOT));
      JsonUtils.put(jsTrack, "rtpparams", trackInfo.getRtpParams());
      jsTracks.put(jsTrack);
    }
    return jsTracks;
  }

  /**
   * Replaces any earlier track and clears closed, so pause and resume work again after a close.
   * The track kind must already be set, and the cast assumes the track matches it; a kind that is
   * neither video nor audio attaches no sink. Registering this object as frame listener is what
   * makes onFirstFrameDecoded fire.
   */
  public void attachTrack(MediaStreamTrack track) {
    mediaTrack = track;
    closed = false;
    if (QNTrackKind.VIDEO.equals(getTrackKind())) {
      ((VideoTrack) mediaTrack).addSink(getVideoRenderer());
      getVideoRenderer().setFrameListener(this);
    } else if (QNTrackKind.AUDIO.equals(getTrackKind())) {
      ((AudioTrack) mediaTrack).addSink(getAudioRenderer());
    }
  }

  public String getSourceId() {
    return sourceId;
  }

  public JSONObject getRtpParams() {
    return rtpParams;
  }

  /**
   * Any repeat call only logs and returns, because closed is checked before release runs.
   */
  public void close() {
    Logging.d("Consumer", "close()");
    if (closed) {
      return;
    }

    closed = true;
    release();
  }

  /**
   * Requires a non-null track id, so an object with a null id is not equal even to itself; source
   * ids are compared only when this object's source id is non-null.
   */
  @Override
  public boolean equals(Object thatObject) {
    if (mTrackId == null) {
      return false;
    }

    if (!(thatObject instanceof SubscribeStats)) {
      return false;
    }

    SubscribeStats subscribeStats = (SubscribeStats) thatObject;
    boolean result = mTrackId.equals(subscribeStats.mTrackId);
    if (sourceId == null) {
      return result;
    } else {
      return result && sourceId.equals(subscribeStats.sourceId);
    }
  }

  public void remoteClose() {
    Logging.d("Consumer", "remoteClose()");
    if (closed) {
      return;
    }

    closed = true;
    release();
  }

  /**
   * Skipped once closed or already paused, so the muted state and track flag change only on the
   * first pause; before attachTrack the track is null and only the muted state changes.
   */
  public void remotePause() {
    Logging.d("Consumer", "remotePause()");
    if (closed || paused) {
      return;
    }

    paused = true;
    setMuted(true);
    if (mediaTrack != null) {
      mediaTrack.setEnabled(false);
    }
  }

  /**
   * Mirrors remotePause: does nothing when closed or not paused, and touches the track only if one
   * is attached.
   */
  public void remoteResume() {
    Logging.d("Consumer", "remoteResume()");
    if (closed || !paused) {
      return;
    }

    paused = false;
    setMuted(false);
    if (mediaTrack != null) {
      mediaTrack.setEnabled(true);
    }
  }

  /**
   * Hashes the track id and then the source id from seed 23, the same fields equals compares.
   */
  @Override
  public int hashCode() {
    return HashUtils.hash(HashUtils.hash(23, mTrackId), sourceId);
  }

  /**
   * After the superclass release, drops the RTP params and the track reference without calling
   * dispose on the track.
   */
  @Override
  protected void release() {
    super.release();
    rtpParams = null;
    if (mediaTrack != null) {
      mediaTrack = null;
    }
  }

  @Override
  public String toString() {
    return "[ userId : " + mUserId + ", trackId: " + mTrackId + ", mute: " + isMuted() + "]";
  }

  /**
   * Holds only the track id, under the key "track_id" rather than the "trackid" used by the static
   * helpers.
   */
  @Override
  public JSONObject toJson() {
    JSONObject jsonTrack = new JSONObject();
    JsonUtils.put(jsonTrack, "track_id", getTrackId());
    return jsonTrack;
  }

  public void setSourceId(String sourceId) {
    this.sourceId = sourceId;
  }

  /**
   * Reached through the frame listener set in attachTrack; passes this track's id to the QoS
   * reporter singleton.
   */
  @Override
  public void onFirstFrameDecoded() {
    QosReporter.getInstance().reportFirstFrameDecoded(getTrackId());
    Logging.d("Consumer", "onFrame recordFirstFrameDecoded");
  }

  public void setRtpParams(JSONObject rtpParams) {
    this.rtpParams = rtpParams;
  }
}
