/*
 * Runs a decoder on its own thread using fixed pools of input and output buffers. The caller
 * dequeues an input buffer, fills it and queues it back. The thread takes queued inputs in order,
 * pairs each with a free output buffer, calls the subclass decode, and queues the result for
 * dequeueOutputBuffer. Consumed outputs come back through recycleOutputBuffer. All shared state is
 * guarded by lock, and the thread waits on it until it has input and a free output buffer or is
 * released.
 */
package cn.telvato.sknews;

import com.google.android.exoplayer2.util.Assertions;

import java.util.LinkedList;

public abstract class DecoderBase<I extends DecoderInputBuffer, O extends DecoderOutputBuffer, E extends Exception>
        implements Decoder<I, O, E> {

    private final Thread decodeThread;
    private final Object lock;
    private final LinkedList<I> queuedInputBuffers;
    private final LinkedList<O> queuedOutputBuffers;
    /**
     * The available arrays work as stacks: each count is the top index, buffers are popped from
     * the end and pushed back there.
     */
    private final I[] availableInputBuffers;
    private final O[] availableOutputBuffers;
    private int availableInputBufferCount;
    private int availableOutputBufferCount;
    /**
     * At most one input buffer is held by the caller between dequeueInputBuffer and
     * queueInputBuffer.
     */
    private  I currentInputBuffer;
    /**
     * Set by flush and consumed by the next decode, which passes reset=true and discards an output
     * decoded across the flush.
     */
    private boolean flushed;
    private boolean released;
    /**
     * Set on the decode thread and rethrown to the caller by the next dequeue or queue call.
     */
    private E exception;
    /**
     * Counts decode-only outputs dropped since the last delivered output; the count is stamped
     * onto the next delivered buffer.
     */
    private int skippedOutputBufferCount;



    /**
     * The create methods run from this superclass constructor, before the subclass constructor
     * body, and the thread starts here too.
     */
    protected DecoderBase(I[] inputBuffers, O[] outputBuffers) {
        lock = new Object();
        queuedInputBuffers = new LinkedList<>();
        queuedOutputBuffers = new LinkedList<>();

        availableInputBuffers = inputBuffers;
        availableInputBufferCount = inputBuffers.length;
        for (int i = 0; i < availableInputBufferCount; i++) {
            availableInputBuffers[i] = createInputBuffer();
        }
        availableOutputBuffers = outputBuffers;
        availableOutputBufferCount = outputBuffers.length;
        for (int i = 0; i < availableOutputBufferCount; i++) {
            availableOutputBuffers[i] = createOutputBuffer();
        }
        decodeThread = new Thread() {

            @Override
            public void run() {
                decodeLoop();
            }

        };
        decodeThread.start();
    }

    private boolean canDecode() {
        return !queuedInputBuffers.isEmpty() && availableOutputBufferCount > 0;
    }

    private boolean decode() throws InterruptedException {
        I inputBuffer;
        O outputBuffer;
        boolean resetDecoder;
        synchronized (lock) {
            // The loop re-checks after each wakeup, so a notify that leaves nothing to decode
            // simply waits again.
            while (!released && !canDecode()) {
                lock.wait();
            }
            if (released) {
                return false;
            }
            inputBuffer = queuedInputBuffers.removeFirst();
            outputBuffer = availableOutputBuffers[--availableOutputBufferCount];
            // The flush flag is read and cleared under the lock, so a reset is requested at most
            // once per flush.
            resetDecoder = flushed;
            flushed = false;
        }
        // End-of-stream input is never passed to decode; only a flag is set on the output, which
        // is then queued.
        if (inputBuffer.isEndOfStream()) {
            outputBuffer.addFlag(4);
        } else {
            if (inputBuffer.isDecodeOnly()) {
                outputBuffer.addFlag(Integer.MIN_VALUE);
            }
            try {
                // Unexpected RuntimeException and OutOfMemoryError are wrapped by the subclass so
                // callers always see type E.
                exception = decode(inputBuffer, outputBuffer, resetDecoder);
            } catch (RuntimeException e) {
                exception = createUnexpectedDecodeException(e);
            } catch (OutOfMemoryError e) {
                exception = createUnexpectedDecodeException(e);
            }
            // Once an error is stored the loop ends, and every later dequeue or queue call throws
            // it.
            if (exception != null) {
                // Stop the decode loop once an error has been stored
                synchronized (lock) {
                    return false;
                }
            }
        }
        synchronized (lock) {
            // A flush that arrived during decoding makes this output stale, so it is returned to
            // the pool.
            if (flushed) {
                releaseOutputBuffer(outputBuffer);
            } else if (outputBuffer.isDecodeOnly()) {
                skippedOutputBufferCount++;
                releaseOutputBuffer(outputBuffer);
            } else {
                outputBuffer.skippedOutputBufferCount = skippedOutputBufferCount;
                skippedOutputBufferCount = 0;
                queuedOutputBuffers.addLast(outputBuffer);
            }
            releaseInputBuffer(inputBuffer);
        }
        return true;
    }

    /**
     * Must be called with lock held; notify wakes the single decode thread.
     */
    private void maybeNotifyDecodeLoop() {
        if (canDecode()) {
            lock.notify();
        }
    }

    private void maybeThrowException() {
        if (exception != null) {
            throw sneakyThrow(exception);
        }
    }

    // Rethrows the stored (checked) decoder exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * An interrupt ends the thread with an IllegalStateException.
     */
    private void decodeLoop() {
         try {
            while (decode()) {}
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }

    }

    @Override
    public final void flush() {
        synchronized (lock) {
            flushed = true;
            skippedOutputBufferCount = 0;
            if (currentInputBuffer != null) {
                releaseInputBuffer(currentInputBuffer);
                 currentInputBuffer = null;
            }
            while (!queuedInputBuffers.isEmpty()) {
                releaseInputBuffer(queuedInputBuffers.removeFirst());
            }
            while (!queuedOutputBuffers.isEmpty()) {
                releaseOutputBuffer(queuedOutputBuffers.removeFirst());
            }
        }
    }

    @Override
    public void release() {
        synchronized (lock) {
            released = true;
            lock.notify();
        }
        try {
            decodeThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public final I dequeueInputBuffer() {
        synchronized (lock) {
            maybeThrowException();
            Assertions.checkState(currentInputBuffer == null);
            I inputBuffer = null;
            if (availableInputBufferCount != 0) {
                inputBuffer = availableInputBuffers[--availableInputBufferCount];
            }
            currentInputBuffer = inputBuffer;
            return inputBuffer;
        }
    }

    /**
     * Allowed only while every input buffer is back in the pool, so each one gets the capacity.
     */
    protected final void setInitialInputBufferSize(int size) {
        Assertions.checkState(availableInputBufferCount == availableInputBuffers.length);
        for (I inputBuffer : availableInputBuffers) {
            inputBuffer.ensureCapacity(size);
        }
    }

    @Override
    public final void queueInputBuffer(I inputBuffer) {
        synchronized (lock) {
            maybeThrowException();
            // Only the exact buffer handed out by dequeueInputBuffer may be queued.
            Assertions.checkArgument(inputBuffer == currentInputBuffer);
            queuedInputBuffers.addLast(inputBuffer);
            maybeNotifyDecodeLoop();
            currentInputBuffer = null;
        }
    }

    private void releaseInputBuffer(I inputBuffer) {
        inputBuffer.clear();
        availableInputBuffers[availableInputBufferCount++] = inputBuffer;
    }
    private void releaseOutputBuffer(O outputBuffer) {
        outputBuffer.clear();
        availableOutputBuffers[availableOutputBufferCount++] = outputBuffer;
    }


    @Override
    public final O dequeueOutputBuffer() {
        synchronized (lock) {
            maybeThrowException();
            if (queuedOutputBuffers.isEmpty()) {
                return null;
            }
            return queuedOutputBuffers.removeFirst();
        }
    }
    /**
     * Freeing an output buffer can unblock the decode thread when it was waiting only for one.
     */
    protected void recycleOutputBuffer(O outputBuffer) {
        synchronized (lock) {
            releaseOutputBuffer(outputBuffer);
            maybeNotifyDecodeLoop();
        }
    }

    protected abstract I createInputBuffer();

    protected abstract O createOutputBuffer();

    /**
     * Wraps throwables that decode did not return, as described at its call site.
     */
    protected abstract E createUnexpectedDecodeException(Throwable error);

    /**
     * Decodes the {@code inputBuffer} and stores the result into {@code outputBuffer}.
     *
     * @param inputBuffer The buffer to decode.
     * @param outputBuffer The output buffer to store the decoded result in.
     * @param reset Whether the decoder must be reset before decoding.
     * @return A decoder exception if an error occurred, or {@code null} if decoding was successful.
     */
    protected abstract  E decode(
            I inputBuffer,
            O outputBuffer,
            boolean reset
    );
}
