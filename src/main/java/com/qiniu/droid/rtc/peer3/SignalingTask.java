/*
 * Holds a room, a signal event and its JSON data, so that RtcRoom.processSignal runs with them on
 * whatever thread later runs this Runnable.
 */
package com.qiniu.droid.rtc.peer3;

import com.qiniu.droid.rtc.signal.SignalEvent;

import org.json.JSONObject;

final class SignalingTask implements Runnable {
  private final RtcRoom room;
  private final SignalEvent event;
  private final JSONObject data;

  private SignalingTask(RtcRoom room, SignalEvent event, JSONObject data) {
    this.room = room;
    this.event = event;
    this.data = data;
  }

  public static Runnable create(RtcRoom room, SignalEvent event, JSONObject data) {
    return new SignalingTask(room, event, data);
  }

  @Override
  public void run() {
    room.onMessage(event, data);
  }
}
