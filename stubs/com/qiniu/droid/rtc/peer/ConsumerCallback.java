// Stand-in for the Qiniu RTC SDK's internal ConsumerCallback (com.qiniu.droid.rtc.peer), which is
// not served here: what the publishing and subscribing transports tell their room. The room
// (peer3.RtcRoom) implements the abstract methods; the transports call some of the same events
// under other names, which the default methods pass on (producers added -> tracks published,
// removed -> unpublished, muted -> muted / unmuted by each track's state, remote track added ->
// track added, statistics -> statistics report, the periodic local reports -> QoS reports). The
// readiness, failure and subscription notices have no handler in the room, so they end here.
package com.qiniu.droid.rtc.peer;

import com.qiniu.droid.rtc.QNStatisticsReport;
import com.qiniu.droid.rtc.common.OperationResult;
import com.qiniu.droid.rtc.peer3.PublishStats;
import com.qiniu.droid.rtc.peer3.SubscribeStats;

import org.webrtc.MediaStreamTrack;

import java.util.ArrayList;
import java.util.List;

public interface ConsumerCallback {

    void onQosReports(List<QNStatisticsReport> reports);

    void onStatisticsReport(QNStatisticsReport report);

    void onRemoteTracksUnmuted(List<SubscribeStats> stats);

    void onTracksMuted(List<PublishStats> tracks);

    void onRemoteTracksUpdated(List<SubscribeStats> stats);

    void onTracksUnmuted(List<PublishStats> stats);

    void onTracksUnpublished(List<PublishStats> stats);

    void onTracksPublished(List<PublishStats> tracks);

    void onUserRemoved(String userId);

    void onTrackAdded(String userId, MediaStreamTrack track);

    void onError(OperationResult error);

    default void onStatisticsReports(List<QNStatisticsReport> reports) {
        onQosReports(reports);
    }

    default void onStatistics(QNStatisticsReport report) {
        onStatisticsReport(report);
    }

    default void onProducersAdded(List<PublishStats> producers) {
        onTracksPublished(producers);
    }

    default void onProducersRemoved(List<PublishStats> producers) {
        onTracksUnpublished(producers);
    }

    default void onProducersMuted(List<PublishStats> producers) {
        List<PublishStats> muted = new ArrayList<>();
        List<PublishStats> unmuted = new ArrayList<>();
        for (PublishStats producer : producers) {
            if (producer.isMuted()) {
                muted.add(producer);
            } else {
                unmuted.add(producer);
            }
        }
        if (!muted.isEmpty()) {
            onTracksMuted(muted);
        }
        if (!unmuted.isEmpty()) {
            onTracksUnmuted(unmuted);
        }
    }

    default void onRemoteTrackAdded(String userId, MediaStreamTrack track) {
        onTrackAdded(userId, track);
    }

    default void onPeerReady(String transportId) {
    }

    default void onTransportReady(String transportId) {
    }

    default void onProducersAddFailed(List<PublishStats> producers) {
    }

    default void onConsumersAdded(List<SubscribeStats> consumers) {
    }

    default void onConsumersRemoved(List<SubscribeStats> consumers) {
    }
}
