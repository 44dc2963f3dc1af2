/*
 * A Runnable that calls updateState on the captured room when it is run.
 */
package com.qiniu.droid.rtc.peer3;

final class StateTask implements Runnable {
  private final RtcRoom room;

  private StateTask(RtcRoom room) {
    this.room = room;
  }

  public static Runnable create(RtcRoom room) {
    return new StateTask(room);
  }

  @Override
  public void run() {
    room.updateState();
  }
}
