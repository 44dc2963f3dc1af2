/*
 * A media decoder fed through buffers: the caller dequeues an empty input buffer, fills it and
 * queues it back, then dequeues decoded output buffers. flush drops everything in flight and
 * release frees the decoder. E is the exception a failed decode is reported with.
 */
package cn.telvato.sknews;

public interface Decoder<I, O, E extends Exception> {

    /**
     * Returns an empty input buffer to fill, or null if none is free right now.
     */
    I dequeueInputBuffer() throws E;

    /**
     * Queues a buffer returned by {@link #dequeueInputBuffer()} for decoding.
     */
    void queueInputBuffer(I inputBuffer) throws E;

    /**
     * Returns the next decoded output buffer, or null if none is ready.
     */
    O dequeueOutputBuffer() throws E;

    /**
     * Drops all queued input and decoded output.
     */
    void flush();

    /**
     * Releases the decoder; it must not be used afterwards.
     */
    void release();
}
