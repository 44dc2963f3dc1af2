/*
 * Calls connect on the captured room, the same call ClientTask makes.
 */
package com.qiniu.droid.rtc.peer3;

final class ResumeTask implements Runnable {
  private final RtcRoom room;

  private ResumeTask(RtcRoom room) {
    this.room = room;
  }

  public static Runnable create(RtcRoom room) {
    return new ResumeTask(room);
  }

  @Override
  public void run() {
    room.connect();
  }
}
