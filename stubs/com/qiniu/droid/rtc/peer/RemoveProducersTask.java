// Stand-in for the Qiniu RTC SDK's internal RemoveProducersTask (com.qiniu.droid.rtc.peer), which
// is not served here: a Runnable that unpublishes producers on the publishing transport
// (PubTransport.runRemoveProducers) when it is run.
package com.qiniu.droid.rtc.peer;

import com.qiniu.droid.rtc.peer3.PublishStats;

import java.util.List;

final class RemoveProducersTask implements Runnable {
  private final PubTransport transport;
  private final List<PublishStats> producers;

  private RemoveProducersTask(PubTransport transport, List<PublishStats> producers) {
    this.transport = transport;
    this.producers = producers;
  }

  public static Runnable create(PubTransport transport, List<PublishStats> producers) {
    return new RemoveProducersTask(transport, producers);
  }

  @Override
  public void run() {
    PubTransport.runRemoveProducers(transport, producers);
  }
}
