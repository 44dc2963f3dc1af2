// Stand-in for the Qiniu RTC SDK's internal AddProducersTask (com.qiniu.droid.rtc.peer), which is
// not served here: a Runnable that publishes producers on the publishing transport
// (PubTransport.runAddProducers) when it is run.
package com.qiniu.droid.rtc.peer;

import com.qiniu.droid.rtc.peer3.PublishStats;

import java.util.List;

final class AddProducersTask implements Runnable {
  private final PubTransport transport;
  private final List<PublishStats> producers;
  private final boolean publishAndNotify;

  private AddProducersTask(PubTransport transport, List<PublishStats> producers, boolean publishAndNotify) {
    this.transport = transport;
    this.producers = producers;
    this.publishAndNotify = publishAndNotify;
  }

  public static Runnable create(PubTransport transport, List<PublishStats> producers, boolean publishAndNotify) {
    return new AddProducersTask(transport, producers, publishAndNotify);
  }

  @Override
  public void run() {
    PubTransport.runAddProducers(transport, producers, publishAndNotify);
  }
}
