/*
 * Signaling message types, each paired with the text tag that starts its messages on the wire in
 * the form "tag=json". A static map built once at class load turns a received tag back into its
 * constant. fromValue returns null for an unknown tag, and SignalClientImpl then ignores the
 * message. Most request types have a matching constant ending in RES for the reply.
 */
package com.qiniu.droid.rtc.signal;

import java.util.HashMap;
import java.util.Map;

public enum SignalEvent {
    TEST("client-mock-test"),

    DISCONNECT("disconnect"),

    PING("ping"),
    PONG("pong"),

    AUTH("auth"),
    AUTH_RES("auth-res"),

    ON_PLAYER_IN("on-player-in"),
    ON_PLAYER_OUT("on-player-out"),

    PUB_PC("pubpc"),
    PUB_PC_RES("pubpc-res"),

    PUB_PC_CLOSE("pubpc-close"),
    PUB_PC_CLOSE_RES("pubpc-close-res"),

    PUB_PC_RESTART("pubpc-restart"),
    PUB_PC_RESTART_RES("pubpc-restart-res"),

    ON_PUB_PC_CONNECTED("on-pubpc-connected"),
    ON_PUB_PC_DISCONNECTED("on-pubpc-disconnected"),

    ON_PUB_PC_RESTART_NOTIFY("on-pubpc-restart-notify"),

    PUB_TRACKS("pub-tracks"),
    PUB_TRACKS_RES("pub-tracks-res"),
    UNPUB_TRACKS("unpub-tracks"),
    UNPUB_TRACKS_RES("unpub-tracks-res"),
    MUTE_TRACKS("mute-tracks"),
    MUTE_TRACKS_RES("mute-tracks-res"),
    ON_ADD_TRACKS("on-add-tracks"),
    ON_REMOVE_TRACKS("on-remove-tracks"),

    SUB_PC("subpc"),
    SUB_PC_RES("subpc-res"),

    SUB_PC_CLOSE("subpc-close"),
    SUB_PC_CLOSE_RES("subpc-close-res"),

    SUB_PC_RESTART("subpc-restart"),
    SUB_PC_RESTART_RES("subpc-restart-res"),

    ON_SUB_PC_CONNECTED("on-subpc-connected"),
    ON_SUB_PC_DISCONNECTED("on-subpc-disconnected"),

    ON_SUB_PC_RESTART_NOTIFY("on-subpc-restart-notify"),

    SUB_TRACKS("sub-tracks"),
    SUB_TRACKS_RES("sub-tracks-res"),
    UNSUB_TRACKS("unsub-tracks"),
    UNSUB_TRACKS_RES("unsub-tracks-res"),

    CREATE_MERGE_JOB("create-merge-job"),
    CREATE_MERGE_JOB_RES("create-merge-job-res"),

    STOP_MERGE_STREAM("stop-merge"),

    UPDATE_MERGE_TRACKS("update-merge-tracks"),
    UPDATE_MERGE_TRACKS_RES("update-merge-tracks-res"),

    CONTROL("control"),
    CONTROL_RES("control-res"),
    CONTROL_KICK_OUT_USER("kickplayer"),

    SEND_QOS_MESSAGE("send-qos-message"),
    ON_QOS_MESSAGE("on-qos-messages"),

    SEND_MESSAGE("send-message"),
    ON_MESSAGE("on-messages");

    private final String value;
    /**
     * Filled by the static block below once all constants exist; the tags are all distinct, so no
     * entry overwrites another.
     */
    private static final Map<String, SignalEvent> BY_VALUE = new HashMap<>();

    static {
        // values() lists the constants in declaration order; storing each under its tag makes
        // lookup by tag a single map access.
        SignalEvent[] types = values();

        for (SignalEvent type : types) {
            BY_VALUE.put(type.getValue(), type);
        }
    }

    SignalEvent(String value) {
        this.value = value;
    }

    public String getValue () {
        return this.value;
    }

    /**
     * Matches the tag exactly and case-sensitively: "ping" gives PING, while "Ping" gives null.
     */
    public static SignalEvent fromValue(String value) {
        return BY_VALUE.get(value);
    }
}
