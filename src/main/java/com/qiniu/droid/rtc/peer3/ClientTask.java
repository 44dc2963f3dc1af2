/*
 * A Runnable that calls connect on the captured room when it is run.
 */
package com.qiniu.droid.rtc.peer3;

final class ClientTask implements Runnable {
  private final RtcRoom room;

  private ClientTask(RtcRoom room) {
    this.room = room;
  }

  public static Runnable create(RtcRoom room) {
    return new ClientTask(room);
  }

  @Override
  public void run() {
    room.connect();
  }
}
