/*
 * Tracks one remote user and the subscribed tracks (SubscribeStats) received from that user, keyed
 * by track ID. addConsumers merges incoming track lists, replacing an entry when its source ID
 * changes and applying each track's mute flag. removeConsumers and updateMuteState act on stored
 * entries by ID. close and remoteClose each end the peer once, forwarding to the matching close on
 * every consumer and emptying the map. Equality and hash rest on the user ID alone.
 */
package com.qiniu.droid.rtc.peer3;

import android.text.TextUtils;

import com.qiniu.droid.rtc.QNRTCUser;
import com.qiniu.droid.rtc.QNTrackInfo;
import com.qiniu.droid.rtc.util.HashUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.webrtc.Logging;

public class RemotePeer {
    private String userId;
    private String userData;
    /**
     * Set by the first close or remoteClose; later calls to either return at once, so consumers
     * are closed in only one way.
     */
    private boolean closed;
    /**
     * Keyed by track ID, holding at most one consumer per ID.
     */
    private Map<String, SubscribeStats> consumers;

    public RemotePeer() {
        consumers = new HashMap<>();
    }

    public String getUserId() {
        return userId;
    }

    public String getUserData() {
        return userData;
    }

    /**
     * Returns a new list, so callers can change it without touching the map.
     */
    public List<SubscribeStats> getConsumers() {
        return new ArrayList<>(consumers.values());
    }

    public void close() {
        Logging.d("RemotePeer", "close()");

        if (closed) {
            return;
        }

        closed = true;

        for (SubscribeStats consumer : consumers.values()) {
            consumer.close();
        }

        consumers.clear();
    }

    public void remoteClose() {
        Logging.d("RemotePeer", "remoteClose()");

        if (closed) {
            return;
        }

        closed = true;

        for (SubscribeStats consumer : consumers.values()) {
            consumer.remoteClose();
        }

        consumers.clear();
    }

    @Override
    public boolean equals(Object obj) {
        if (userId == null) {
            return false;
        } else if (obj instanceof RemotePeer) {
            return userId.equals(((RemotePeer) obj).userId);
        } else {
            return false;
        }
    }

    QNRTCUser toRTCUser() {
        QNRTCUser user = new QNRTCUser();
        user.setUserId(userId);
        user.setUserData(userData);
        return user;
    }

    @Override
    public int hashCode() {
        return HashUtils.hash(23, userId);
    }

    @Override
    public String toString() {
        return TextUtils.isEmpty(userData) ? "[ userId : " + userId + "]" : "[ userId : " + userId + ", userData: " + userData + "]";
    }

    public void setUserData(String userData) {
        this.userData = userData;
    }

    public SubscribeStats getConsumer(String trackId) {
        return consumers.get(trackId);
    }

    /**
     * Only looks entries up. Items with an empty or unknown track ID are skipped, and the map is
     * left unchanged.
     */
    public List<SubscribeStats> findConsumers(List<SubscribeStats> clis) {
        List<SubscribeStats> result = new ArrayList<>();

        for (QNTrackInfo cli : clis) {
            if (TextUtils.isEmpty(cli.getTrackId())) {
                continue;
            }

            SubscribeStats consumer = consumers.get(cli.getTrackId());

            if (consumer != null) {
                result.add(consumer);
            }
        }

        return result;
    }

    public RemotePeer(String userId, String userData) {
        this();

        this.userId = userId;
        this.userData = userData;
    }

    /**
     * Results go into the caller's added and replaced lists. Entries lacking a track ID, kind or
     * user ID, or belonging to another user, are skipped.
     */
    public void addConsumers(List<SubscribeStats> consumers, List<SubscribeStats> added, List<SubscribeStats> replaced) {
        Logging.d("RemotePeer", "addConsumerList()");

        for (SubscribeStats consumer : consumers) {
            SubscribeStats temp;
            String trackId = consumer.getTrackId();

            if (TextUtils.isEmpty(trackId)) {
                Logging.w("RemotePeer", "skip, no track Id");
                continue;
            }

            if (consumer.getTrackKind() == null) {
                Logging.w("RemotePeer", "skip, no kind info");
                continue;
            }

            if (TextUtils.isEmpty(consumer.getUserId())) {
                Logging.w("RemotePeer", "skip, no user Id");
                continue;
            }

            if (!consumer.getUserId().equals(getUserId())) {
                continue;
            }

            temp = this.consumers.get(trackId);

            // A stored consumer is replaced only when it has a non-empty source ID that differs
            // from the incoming one. If its source ID is empty, the stored consumer stays and the
            // incoming one is dropped. A replaced consumer is only reported here, not closed.
            if (temp != null) {
                String version1 = temp.getSourceId();
                if (!TextUtils.isEmpty(version1)) {
                    String version2 = consumer.getSourceId();

                    // replace old one
                    if (!version1.equals(version2)) {
                        replaced.add(temp);
                        temp = null;

                        // Still reads the old entry, since the new one is put into the map only
                        // below.
                        Logging.d("RemotePeer", "replace old consumer " + this.consumers.get(trackId).getTrackId() + ", version: " + version1);
                    }
                }
            }

            if (temp == null) {
                temp = consumer;

                added.add(consumer);
                this.consumers.put(trackId, consumer);
            }

            // The incoming entry's mute flag is applied to whichever consumer is now stored,
            // whether new or kept.
            if (consumer.isMuted()) {
                temp.remotePause();
            } else {
                temp.remoteResume();
            }
        }

    }

    public List<SubscribeStats> removeConsumers(List<SubscribeStats> clis) {
        List<SubscribeStats> result = new ArrayList<>();

        for (QNTrackInfo cli : clis) {
            if (TextUtils.isEmpty(cli.getTrackId())) {
                continue;
            }

            // Removal happens first, and only consumers that were actually stored are closed and
            // returned.
            SubscribeStats consumer = this.consumers.remove(cli.getTrackId());
            if (consumer != null) {
                consumer.remoteClose();
                result.add(consumer);
            }
        }

        return result;
    }

    /**
     * Applies each incoming mute flag to the stored consumer with the same track ID and returns
     * those stored consumers. Unknown IDs are ignored.
     */
    public List<SubscribeStats> updateMuteState(List<SubscribeStats> curList) {
        List<SubscribeStats> result = new ArrayList<>();

        for (SubscribeStats cli : curList) {
            if (TextUtils.isEmpty(cli.getTrackId())) {
                Logging.w("RemotePeer", "skip, no track Id");
                continue;
            }

            SubscribeStats consumer = this.consumers.get(cli.getTrackId());
            if (consumer != null) {
                if (cli.isMuted()) {
                    consumer.remotePause();
                } else {
                    consumer.remoteResume();
                }
                result.add(consumer);
            }
        }

        return result;
    }
}
