/*
 * Chooses which track of a group to play from a bandwidth estimate and the amount of buffered
 * media. determineIdealIndex walks the tracks in order and takes the first non-blacklisted one
 * whose speed-scaled bitrate fits in the estimated bandwidth times bandwidthFraction.
 * updateSelectedTrack then keeps the old track when a switch up has too little buffer or a switch
 * down has plenty buffered. The Factory only carries settings, with defaults for everything but
 * the meter, and passes them into each new selection.
 */
package cn.telvato.sknews;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.util.Clock;

/**
 * A bandwidth based adaptive {@link TrackSelection}, which attempts to select the
 * highest quality track possible given the current network conditions and the state of the buffer.
 */
public class AdaptiveTrackSelection extends BaseChunk {

  /** Factory for {@link AdaptiveTrackSelection} instances. */
  public static final class Factory implements TrackSelection.Factory {

    /**
     * Settings copied unchanged into every selection this factory creates; durations stay in
     * milliseconds here.
     */
    private final BandwidthMeter bandwidthMeter;
    private final int maxInitialBitrate;
    private final int minDurationForQualityIncreaseMs;
    private final int maxDurationForQualityDecreaseMs;
    private final int minDurationToRetainAfterDiscardMs;
    private final float bandwidthFraction;
    /**
     * Receives bufferedFractionToLiveEdgeForQualityIncrease in the constructor and reaches the
     * selection as its bufferFraction.
     */
    private final float playbackSpeedFraction;
    /**
     * Receives minTimeBetweenBufferReevaluationMs and is forwarded unchanged to the selection's
     * constructor.
     */
    private final long minTimeBetweenSwitchesMs;
    private final Clock clock;

    /**
     * @param bandwidthMeter Provides an estimate of the currently available bandwidth.
     */
    public Factory(BandwidthMeter bandwidthMeter) {
      // Uses the class defaults for every setting and Clock.DEFAULT for timing.
      this(
          bandwidthMeter,
          DEFAULT_MAX_INITIAL_BITRATE,
          DEFAULT_MIN_DURATION_FOR_QUALITY_INCREASE_MS,
          DEFAULT_MAX_DURATION_FOR_QUALITY_DECREASE_MS,
          DEFAULT_MIN_DURATION_TO_RETAIN_AFTER_DISCARD_MS,
          DEFAULT_BANDWIDTH_FRACTION,
          DEFAULT_BUFFERED_FRACTION_TO_LIVE_EDGE_FOR_QUALITY_INCREASE,
          DEFAULT_MIN_TIME_BETWEEN_BUFFER_REEVALUATION_MS,
          Clock.DEFAULT);
    }

    /**
     * @param bandwidthMeter Provides an estimate of the currently available bandwidth.
     * @param maxInitialBitrate The maximum bitrate in bits per second that should be assumed when a
     *     bandwidth estimate is unavailable.
     * @param minDurationForQualityIncreaseMs The minimum duration of buffered data required for the
     *     selected track to switch to one of higher quality.
     * @param maxDurationForQualityDecreaseMs The maximum duration of buffered data required for the
     *     selected track to switch to one of lower quality.
     * @param bandwidthFraction The fraction of the available bandwidth that the selection should
     *     consider available for use. Setting to a value less than 1 is recommended to account for
     *     inaccuracies in the bandwidth estimator.
     */
    public Factory(
        BandwidthMeter bandwidthMeter,
        int maxInitialBitrate,
        int minDurationForQualityIncreaseMs,
        int maxDurationForQualityDecreaseMs,
        int minDurationToRetainAfterDiscardMs,
        float bandwidthFraction,
        float bufferedFractionToLiveEdgeForQualityIncrease,
        long minTimeBetweenBufferReevaluationMs,
        Clock clock) {
      this.bandwidthMeter = bandwidthMeter;
      this.maxInitialBitrate = maxInitialBitrate;
      this.minDurationForQualityIncreaseMs = minDurationForQualityIncreaseMs;
      this.maxDurationForQualityDecreaseMs = maxDurationForQualityDecreaseMs;
      this.minDurationToRetainAfterDiscardMs = minDurationToRetainAfterDiscardMs;
      this.bandwidthFraction = bandwidthFraction;
      this.playbackSpeedFraction = bufferedFractionToLiveEdgeForQualityIncrease;
      this.minTimeBetweenSwitchesMs = minTimeBetweenBufferReevaluationMs;
      this.clock = clock;
    }

    @Override
    public AdaptiveTrackSelection createTrackSelection(
        TrackGroup group, int... tracks) {
      // The millisecond durations are passed into the Us-named parameters; the constructor
      // multiplies the two quality durations by 1000 to get microseconds.
      return new AdaptiveTrackSelection(group, tracks, bandwidthMeter, maxInitialBitrate,
          minDurationForQualityIncreaseMs, maxDurationForQualityDecreaseMs,
          minDurationToRetainAfterDiscardMs, bandwidthFraction,
          playbackSpeedFraction, minTimeBetweenSwitchesMs, clock);
    }
  }

  /**
   * The default maximum initial bitrate.
   */
  public static final int DEFAULT_MAX_INITIAL_BITRATE = 800000;
  /**
   * The default minimum duration of buffered data required for the selected track to switch
   * to one of higher quality.
   */
  public static final int DEFAULT_MIN_DURATION_FOR_QUALITY_INCREASE_MS = 10000;
  /**
   * The default maximum duration of buffered data required for the selected track to switch to one
   * of lower quality.
   */
  public static final int DEFAULT_MAX_DURATION_FOR_QUALITY_DECREASE_MS = 25000;
  /**
   * The default minimum duration of media to retain after a discard.
   */
  public static final int DEFAULT_MIN_DURATION_TO_RETAIN_AFTER_DISCARD_MS = 25000;
  /**
   * The default bandwidth fraction.
   */
  public static final float DEFAULT_BANDWIDTH_FRACTION = 0.75f;
  /**
   * The default fraction of the duration of available media that must be buffered for a switch to
   * a track of higher quality to be considered.
   */
  public static final float DEFAULT_BUFFERED_FRACTION_TO_LIVE_EDGE_FOR_QUALITY_INCREASE = 0.75f;
  /**
   * The default minimum duration between quality evaluations.
   */
  public static final long DEFAULT_MIN_TIME_BETWEEN_BUFFER_REEVALUATION_MS = 2_000;

  private final BandwidthMeter bandwidthMeter;
  private final float bandwidthFraction;
  /**
   * Fraction of the available media duration that adjustBufferDuration uses as the switch-up
   * threshold when little media is available.
   */
  private final float bufferFraction;
  /**
   * Bitrate in bits per second assumed whenever the meter reports -1; bandwidthFraction is not
   * applied to it.
   */
  private final int defaultBitrate;

  /**
   * Held in microseconds so they compare directly with bufferedDurationUs.
   */
  private final long minDurationForQualityIncreaseUs;
  private final long maxDurationForQualityDecreaseUs;

  private final Clock clock;

  /**
   * Starts at 1 and scales each track's bitrate in determineIdealIndex, so faster playback needs
   * more bandwidth for the same track.
   */
  private float playbackSpeed;
  /**
   * Index passed to getFormat and isBlacklisted; it changes only in the constructor and in
   * updateSelectedTrack.
   */
  private int selectedIndex;
  private int selectionReason;

  /**
   * @param group The {@link TrackGroup}.
   * @param tracks The indices of the selected tracks within the {@link TrackGroup}.
   * @param bandwidthMeter Provides an estimate of the currently available bandwidth.
   * @param defaultBitrate The bitrate to use when one is required but an estimate is not available.
   * @param minDurationForQualityIncreaseUs The minimum duration of buffered data required for the
   *     selected track to switch to one of higher quality.
   * @param maxDurationForQualityDecreaseUs The maximum duration of buffered data required for the
   *     selected track to switch to one of lower quality.
   * @param bandwidthFraction The fraction of the available bandwidth that the selection should
   *     consider available for use. Setting to a value less than 1 is recommended to account
   *     for inaccuracies in the bandwidth estimator.
   */
  public AdaptiveTrackSelection(
      TrackGroup group,
      int[] tracks,
      BandwidthMeter bandwidthMeter,
      int defaultBitrate,
      long minDurationForQualityIncreaseUs,
      long maxDurationForQualityDecreaseUs,
      long minDurationToRetainAfterDiscardUs,
      float bandwidthFraction,
      float bufferedFractionToLiveEdgeForQualityIncrease,
      long minTimeBetweenBufferReevaluationMs,
      Clock clock) {
    super(group, tracks);
    this.bandwidthMeter = bandwidthMeter;
    this.defaultBitrate = defaultBitrate;

    // The default 10000 ms becomes 10,000,000 µs, and the default 25000 ms becomes 25,000,000 µs.
    this.minDurationForQualityIncreaseUs = minDurationForQualityIncreaseUs * 1000L;
    this.maxDurationForQualityDecreaseUs = maxDurationForQualityDecreaseUs * 1000L;


    this.bandwidthFraction = bandwidthFraction;
    this.bufferFraction = bufferedFractionToLiveEdgeForQualityIncrease;
    this.clock = clock;
    playbackSpeed = 1f;
    // Long.MIN_VALUE makes determineIdealIndex skip the blacklist checks, so the first choice
    // considers every track.
    selectedIndex = determineIdealIndex(Long.MIN_VALUE);
    // Initial selection reason.
    selectionReason = 1;
  }

  @Override
  public void enable() {
  }

  @Override
  public void setPlaybackSpeed(float playbackSpeed) {
    // Takes effect at the next determineIdealIndex call; the current selection is not re-evaluated
    // here.
    this.playbackSpeed = playbackSpeed;
  }

  @Override
  public int getSelectedIndex() {
    return selectedIndex;
  }

  @Override
  public int getSelectionReason() {
    return selectionReason;
  }

  @Override
  public Object getSelectionData() {
    return null;
  }

  // Track selection implementation.

  private long adjustBufferDuration(long availableDurationUs) {
    // Gives the buffered duration needed before switching up. When availableDurationUs is not the
    // sentinel value and is at most minDurationForQualityIncreaseUs, the threshold shrinks to that
    // duration times bufferFraction. Otherwise the full minimum applies. With 8 s available and a
    // fraction of 0.75, 6 s of buffer are needed; with 60 s available, the full 10 s are needed.
    boolean canIncrementOnBufferedEdge = false;
    if (availableDurationUs != -9223372036854775807L) {
      canIncrementOnBufferedEdge = (availableDurationUs <= minDurationForQualityIncreaseUs);
    }
    return canIncrementOnBufferedEdge ? (long) ((float) availableDurationUs * bufferFraction)
        : minDurationForQualityIncreaseUs;
  }

  @Override
  public void updateSelectedTrack(long playbackPositionUs, long bufferedDurationUs,
      long availableDurationUs) {
    // Read once so that the ideal-index choice and the blacklist check below see the same moment.
    long nowMs = clock.elapsedRealtime();

    int currentSelectedIndex = selectedIndex;
    selectedIndex = determineIdealIndex(nowMs);
    // No change leaves selectionReason at its previous value.
    if (selectedIndex == currentSelectedIndex) {
      return;
    }

    // If the old track is blacklisted at this moment, the new choice stands whatever the buffer
    // holds.
    if (!isBlacklisted(currentSelectedIndex, nowMs)) {
      Format currentFormat = getFormat(currentSelectedIndex);
      Format selectedFormat = getFormat(selectedIndex);
      // A switch up is vetoed while the buffer is below the adjusted threshold; 4 s buffered
      // against a 10 s threshold keeps the old track.
      if (selectedFormat.bitrate > currentFormat.bitrate
          && bufferedDurationUs < adjustBufferDuration(availableDurationUs)) {
        selectedIndex = currentSelectedIndex;
      } else if (selectedFormat.bitrate < currentFormat.bitrate
          && bufferedDurationUs >= maxDurationForQualityDecreaseUs) {
        // A switch down is vetoed once at least maxDurationForQualityDecreaseUs is buffered; with
        // the default 25 s, 30 s buffered keeps the higher track. Equal bitrates match neither
        // branch, so that switch is accepted.
        selectedIndex = currentSelectedIndex;
      }
    }

    // Set only when a change survived both vetoes.
    if (selectedIndex != currentSelectedIndex) {
      // Adaptive selection reason.
      selectionReason = 3;
    }
  }

  private int determineIdealIndex(long nowMs) {
    // An estimate of -1 falls back to defaultBitrate; otherwise the estimate is scaled, so
    // 2,000,000 bps × 0.75 gives 1,500,000 bps.
    long bitrateEstimate = bandwidthMeter.getBitrateEstimate();
    // 计算出带宽之后再计算一个允许使用的带宽因子
    long effectiveBitrate = bitrateEstimate == -1L ? defaultBitrate
        : (long) (bitrateEstimate * bandwidthFraction);
    // If no track fits, this holds the last non-blacklisted index visited, or 0 when every track
    // is blacklisted.
    int lowestBitrateNonBlacklistedIndex = 0;
    // Returns the first eligible track that fits, so the result depends on the order of the
    // tracks.
    for (int i = 0; i < length; i++) {
      if (nowMs == Long.MIN_VALUE || !isBlacklisted(i, nowMs)) {
        Format format = getFormat(i);
        // The bitrate is scaled by playbackSpeed and rounded; a 1,200,000 bps track at speed 1.5
        // counts as 1,800,000 bps.
        if (Math.round(format.bitrate * playbackSpeed) <= effectiveBitrate) {
          return i;
        } else {
          lowestBitrateNonBlacklistedIndex = i;
        }
      }
    }
    return lowestBitrateNonBlacklistedIndex;
  }

}
