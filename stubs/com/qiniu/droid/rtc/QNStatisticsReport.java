// Stand-in for the Qiniu RTC SDK's QNStatisticsReport (com.qiniu.droid.rtc), which is not served
// here: the transfer statistics of a track. The app never asks for statistics, so the stand-in
// engine reports none.
package com.qiniu.droid.rtc;

public class QNStatisticsReport {
}
