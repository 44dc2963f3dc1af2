/*
 * A Runnable that calls close on the captured room when it is run.
 */
package com.qiniu.droid.rtc.peer3;

final class CloseTask implements Runnable {
  private final RtcRoom room;

  private CloseTask(RtcRoom room) {
    this.room = room;
  }

  public static Runnable create(RtcRoom room) {
    return new CloseTask(room);
  }

  @Override
  public void run() {
    room.close();
  }
}
