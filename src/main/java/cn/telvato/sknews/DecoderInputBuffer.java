/*
 * An input buffer of a Decoder: ExoPlayer's DecoderInputBuffer (data, timeUs and the buffer flags),
 * with ensureCapacity as the copied DecoderBase calls it.
 */
package cn.telvato.sknews;

public class DecoderInputBuffer extends com.google.android.exoplayer2.decoder.DecoderInputBuffer {

    /**
     * @param bufferReplacementMode How data grows when it is too small: 0 disabled, 1 a normal
     *     ByteBuffer, 2 a direct ByteBuffer.
     */
    public DecoderInputBuffer(int bufferReplacementMode) {
        super(bufferReplacementMode);
    }

    /**
     * Makes sure data can take {@code size} more bytes, growing it as the replacement mode allows.
     */
    public void ensureCapacity(int size) {
        ensureSpaceForWrite(size);
    }
}
