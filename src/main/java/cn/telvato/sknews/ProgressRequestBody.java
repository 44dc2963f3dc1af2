/*
 * Tracks upload progress. It wraps a request body and, as OkHttp writes it, passes the declared
 * total and the running count of written bytes to the ProgressCallback each time a chunk reaches
 * the underlying sink. Calls happen on the writing thread with no throttling.
 */
package cn.telvato.sknews;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 上传进度：包装请求体，写出时把已写字节数报给 {@link ProgressCallback#onProgress(long, long)}
 */
public class ProgressRequestBody extends RequestBody {

    private final RequestBody body;
    private final ProgressCallback callback;

    public ProgressRequestBody(RequestBody body, ProgressCallback callback) {
        this.body = body;
        this.callback = callback;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // total may be -1 when the wrapped body's length is unknown; it is passed to the callback
        // unchanged.
        final long total = contentLength();
        Sink countingSink = new ForwardingSink(sink) {
            private long written = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                if (callback != null) {
                    callback.onProgress(total, written);
                }
            }
        };
        BufferedSink bufferedSink = Okio.buffer(countingSink);
        body.writeTo(bufferedSink);
        // Flushing delivers the last buffered bytes, so for a body of known length the final
        // callback shows written equal to total.
        bufferedSink.flush();
    }
}
