/*
 * A mutable box for one long timestamp, with no behaviour of its own.
 */
package cn.telvato.sknews;

public final class TimestampHolder {
  public long timestamp;
}
