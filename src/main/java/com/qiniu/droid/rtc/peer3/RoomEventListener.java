/*
 * Callbacks the room raises for its connection, remote users joining, updating and leaving, tracks
 * being published, muted or removed, statistics and custom messages. It extends ErrorCallback, so
 * an implementation also receives errors. The Local variants cover this client's own tracks, while
 * the others name the remote user id.
 */
package com.qiniu.droid.rtc.peer3;

import com.qiniu.droid.rtc.QNCustomMessage;
import com.qiniu.droid.rtc.QNStatisticsReport;
import com.qiniu.droid.rtc.QNTrackInfo;
import com.qiniu.droid.rtc.common.ErrorCallback;
import com.qiniu.droid.rtc.base.ReportEvents;

import java.util.List;

import org.webrtc.MediaStreamTrack;

public interface RoomEventListener extends ErrorCallback {
  void onConnecting();

  void onConnected();

  void onStatisticsReport(QNStatisticsReport report);

  void onStateChanged(ReportEvents reportEvent);

  void onUserJoined(RemotePeer remoteUser);

  void onUserLeft(String userId);

  /**
   * Gives track info descriptions, whereas onTrackAdded hands over the WebRTC MediaStreamTrack
   * itself.
   */
  void onTracksPublished(String userId, List<QNTrackInfo> qnTrackInfoList);

  void onTrackAdded(String userId, MediaStreamTrack track);

  void onLocalTracksPublished(List<QNTrackInfo> qnTrackInfoList);

  void onDisconnected();

  void onUserUpdated(RemotePeer remoteUser);

  void onUserRemoved(String userId);

  void onTracksUnpublished(String userId, List<QNTrackInfo> qnTrackInfoList);

  void onLocalTracksUnpublished(List<QNTrackInfo> qnTrackInfoList);

  void onTracksMuted(String userId, List<QNTrackInfo> qnTrackInfoList);

  void onLocalTracksMuted(List<QNTrackInfo> qnTrackInfoList);

  void onTracksUnmuted(String userId, List<QNTrackInfo> qnTrackInfoList);

  void onLocalTracksUnmuted(List<QNTrackInfo> qnTrackInfoList);

  void onStatisticsReports(List<QNStatisticsReport> reportList);

  void onMessagesReceived(List<QNCustomMessage> messageList);
}
