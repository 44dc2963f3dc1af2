// Stand-in for the Qiniu RTC SDK's internal MuteProducersTask (com.qiniu.droid.rtc.peer), which is
// not served here: a Runnable that applies the producers' mute state on the publishing transport
// (PubTransport.runMuteProducers) when it is run.
package com.qiniu.droid.rtc.peer;

import com.qiniu.droid.rtc.peer3.PublishStats;

import java.util.List;

final class MuteProducersTask implements Runnable {
  private final PubTransport transport;
  private final List<PublishStats> producers;

  private MuteProducersTask(PubTransport transport, List<PublishStats> producers) {
    this.transport = transport;
    this.producers = producers;
  }

  public static Runnable create(PubTransport transport, List<PublishStats> producers) {
    return new MuteProducersTask(transport, producers);
  }

  @Override
  public void run() {
    PubTransport.runMuteProducers(transport, producers);
  }
}
