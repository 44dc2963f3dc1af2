// Stand-in for the Qiniu RTC SDK's internal RetryPubPcTask (com.qiniu.droid.rtc.peer), which is not
// served here: the name PubTransport uses for retrying a publish whose pub-pc failed: the same task
// as AddProducersTask, publishing and announcing the producers again.
package com.qiniu.droid.rtc.peer;

import com.qiniu.droid.rtc.peer3.PublishStats;

import java.util.List;

final class RetryPubPcTask {
  private RetryPubPcTask() {
  }

  public static Runnable create(PubTransport transport, List<PublishStats> producers) {
    return AddProducersTask.create(transport, producers, true);
  }
}
