/*
 * Fixes the room, event, OperationResult, int type and JSON data of one RtcRoom.processReport
 * call, so the report can be handled later on whatever thread runs it. All fields are final, and
 * nothing changes between create and run.
 */
package com.qiniu.droid.rtc.peer3;

import com.qiniu.droid.rtc.common.OperationResult;
import com.qiniu.droid.rtc.signal.SignalEvent;

import org.json.JSONObject;

final class ReportTask implements Runnable {
  private final RtcRoom room;
  private final SignalEvent event;
  private final OperationResult instance;
  private final int type;
  private final JSONObject data;

  private ReportTask(RtcRoom room, SignalEvent event, OperationResult instance, int type, JSONObject data) {
    this.room = room;
    this.event = event;
    this.instance = instance;
    this.type = type;
    this.data = data;
  }

  public static Runnable create(RtcRoom room, SignalEvent event, OperationResult instance,
      int type, JSONObject data) {
    return new ReportTask(room, event, instance, type, data);
  }

  @Override
  public void run() {
    room.processReport(event, instance, type, data);
  }
}
