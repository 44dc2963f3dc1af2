/*
 * Wraps one local track being published: its local id, the WebRTC track, the TrackSource that
 * feeds it, a bitrate and paused and closed flags. The constructor takes the kind from the track's
 * kind string and the initial paused state from the track's enabled flag, and connects video
 * tracks to the inherited renderer. pause and resume keep the paused flag, the muted state and the
 * track's enabled flag together, and close disposes both track and source only once. Several JSON
 * builders give different views of the same state, from the id alone up to a full snapshot.
 */
package com.qiniu.droid.rtc.peer3;

import android.text.TextUtils;

import com.qiniu.droid.rtc.QNTrackKind;
import com.qiniu.droid.rtc.QNVideoFormat;
import com.qiniu.droid.rtc.qos.TrackEntity;
import com.qiniu.droid.rtc.source.TrackSource;
import com.qiniu.droid.rtc.source.VideoTrackSource;
import com.qiniu.droid.rtc.util.HashUtils;
import com.qiniu.droid.rtc.util.JsonUtils;

import org.json.JSONObject;
import org.webrtc.Logging;
import org.webrtc.MediaStreamTrack;
import org.webrtc.VideoTrack;

import java.util.Locale;

public class PublishStats extends RtcStats implements TrackEntity {
  private String localId;
  private TrackSource source;
  private MediaStreamTrack mediaTrack;
  /**
   * Divided by 1000 for the "kbps" fields, so 1500000 becomes 1500; a value of zero or less leaves
   * those fields out.
   */
  private int bitrate;
  private boolean paused;
  private boolean closed;

  /**
   * The track must be non-null, because it is dereferenced at once. Any kind other than "audio" is
   * treated as video and cast to VideoTrack. A track that starts disabled makes this object start
   * paused and muted.
   */
  public PublishStats(String id, MediaStreamTrack track, TrackSource source) {
    localId = id;
    mediaTrack = track;
    this.source = source;
    paused = !track.enabled();
    closed = false;
    if (mediaTrack.kind().equals("audio")) {
      setTrackKind(QNTrackKind.AUDIO);
    } else {
      setTrackKind(QNTrackKind.VIDEO);
      ((VideoTrack) mediaTrack).addSink(getVideoRenderer());
    }
    setMuted(isPaused());
  }

  public void setBitrate(int bitrate) {
    this.bitrate = bitrate;
  }

  public String getLocalId() {
    return localId;
  }

  public int getBitrate() {
    return bitrate;
  }

  public boolean isClosed() {
    return closed;
  }

  public boolean isPaused() {
    return paused;
  }

  /**
   * Identity rests on localId alone; a null localId is never equal to anything, itself included.
   */
  @Override
  public boolean equals(Object thatObject) {
    if (localId == null) {
      return false;
    }
    if (thatObject instanceof PublishStats) {
      return localId.equals(((PublishStats) thatObject).localId);
    }
    return false;
  }

  public TrackSource getSource() {
    return source;
  }

  public MediaStreamTrack getMediaTrack() {
    return mediaTrack;
  }

  /**
   * The closed flag makes repeat calls only log, so the track and source are disposed once.
   */
  public void close() {
    Logging.d("Producer", "close()");

    if (closed) {
      return;
    }

    closed = true;
    release();
  }

  /**
   * Hashes only localId from seed 23, which matches the field equals compares.
   */
  @Override
  public int hashCode() {
    return HashUtils.hash(23, localId);
  }

  /**
   * Disposes the track and the source, passing the PRODUCER origin; the mediaTrack reference is
   * not cleared, so getMediaTrack still returns the disposed track.
   */
  @Override
  protected void release() {
    super.release();
    if (mediaTrack != null) {
      mediaTrack.dispose();
    }
    if (source != null) {
      source.dispose(TrackSource.DisposeOrigin.PRODUCER);
    }
  }

  /**
   * Returns false only when closed; it returns true when already paused and also after a new
   * pause. The track is used without a null check, relying on the constructor's non-null track.
   */
  public boolean pause() {
    Logging.d("Producer", "pause()");

    if (closed) {
      Logging.e("Producer", "pause() | Producer closed");
      return false;
    }

    if (paused) {
      Logging.d("Producer", "pause() | skip, already paused");
      return true;
    }

    paused = true;
    setMuted(true);
    mediaTrack.setEnabled(false);
    return isPaused();
  }

  /**
   * Mirrors pause: false when closed, true when already running or after a resume.
   */
  public boolean resume() {
    Logging.d("Producer", "resume()");

    if (closed) {
      Logging.d("Producer", "resume() | Producer closed");
      return false;
    }

    if (!paused) {
      Logging.d("Producer", "pause() | skip, already resumed");
      return true;
    }

    paused = false;
    setMuted(false);
    mediaTrack.setEnabled(true);
    return !isPaused();
  }

  /**
   * Short description keyed localid, kind, master and muted (the paused flag), with tag only when
   * non-empty and kbps only when bitrate is positive.
   */
  public JSONObject toInfoJson() {
    JSONObject jsonPublishInfo = new JSONObject();
    JsonUtils.put(jsonPublishInfo, "localid", getLocalId());
    JsonUtils.put(jsonPublishInfo, "kind", getTrackKind().name().toLowerCase(Locale.ROOT));
    JsonUtils.put(jsonPublishInfo, "master", isMaster());
    if (!TextUtils.isEmpty(getTag())) {
      JsonUtils.put(jsonPublishInfo, "tag", getTag());
    }
    if (getBitrate() > 0) {
      JsonUtils.put(jsonPublishInfo, "kbps", getBitrate() / 1000);
    }
    JsonUtils.put(jsonPublishInfo, "muted", isPaused());
    return jsonPublishInfo;
  }

  /**
   * Pairs the track id with the paused flag as "muted".
   */
  public JSONObject toMutedJson() {
    JSONObject jsonMuteStatus = new JSONObject();
    JsonUtils.put(jsonMuteStatus, "trackid", getTrackId());
    JsonUtils.put(jsonMuteStatus, "muted", isPaused());
    return jsonMuteStatus;
  }

  public JSONObject toIdJson() {
    JSONObject jsonTrack = new JSONObject();
    JsonUtils.put(jsonTrack, "trackid", getTrackId());
    return jsonTrack;
  }

  /**
   * Fullest snapshot, with snake_case keys. The source type is added only with a source, and the
   * encode width and height only for video backed by a VideoTrackSource with a non-null format.
   */
  @Override
  public JSONObject toJson() {
    JSONObject jsonPublish = new JSONObject();
    JsonUtils.put(jsonPublish, "local_id", getLocalId());
    JsonUtils.put(jsonPublish, "track_id", getTrackId());
    JsonUtils.put(jsonPublish, "muted", isPaused());
    JsonUtils.put(jsonPublish, "kind", getTrackKind().name().toLowerCase(Locale.ROOT));
    if (source != null) {
      JsonUtils.put(jsonPublish, "source_type", source.getSourceType().name());
    }
    if (!TextUtils.isEmpty(getTag())) {
      JsonUtils.put(jsonPublish, "tag", getTag());
    }
    if (getBitrate() > 0) {
      JsonUtils.put(jsonPublish, "kbps", getBitrate() / 1000);
    }
    JsonUtils.put(jsonPublish, "master", isMaster());
    if (isVideo() && source instanceof VideoTrackSource) {
      QNVideoFormat format = ((VideoTrackSource) source).getFormat();
      if (format != null) {
        JsonUtils.put(jsonPublish, "encode_video_width", format.width);
        JsonUtils.put(jsonPublish, "encode_video_height", format.height);
      }
    }
    return jsonPublish;
  }
}
