/*
 * An output buffer of a Decoder: ExoPlayer's OutputBuffer (timeUs, flags and
 * skippedOutputBufferCount). Subclasses hold the decoded data and give the buffer back to their
 * decoder in release().
 */
package cn.telvato.sknews;

import com.google.android.exoplayer2.decoder.OutputBuffer;

public abstract class DecoderOutputBuffer extends OutputBuffer {
}
