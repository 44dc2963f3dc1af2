/*
 * Tracks download progress. wrapResponseBody returns a body that delegates type and length to the
 * original but sends every read through a counting source. That source reports the running byte
 * total, the declared length and an end flag to the listener. Reports come as the body is
 * consumed, on whatever thread reads it, with no throttling.
 */
package cn.telvato.sknews;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 下载进度：包装响应体，读取时把进度报给 {@link UIProgressListener}
 */
public class ProgressHelper {

    private ProgressHelper() {
    }

    public static ResponseBody wrapResponseBody(ResponseBody body, UIProgressListener listener) {
        return new ProgressResponseBody(body, listener);
    }

    private static class ProgressResponseBody extends ResponseBody {
        private final ResponseBody body;
        private final UIProgressListener listener;
        private BufferedSource bufferedSource;

        ProgressResponseBody(ResponseBody body, UIProgressListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            // Built once and cached, so repeated source() calls share one stream and one running
            // total; a fresh wrapper each time would restart the count at zero.
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(countingSource(body.source()));
            }
            return bufferedSource;
        }

        private Source countingSource(Source source) {
            return new ForwardingSource(source) {
                private long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // A result of -1 marks end of stream, and the listener still gets one last
                    // call with done true and the unchanged total. contentLength() may be -1 when
                    // the length is unknown.
                    boolean done = bytesRead == -1;
                    if (!done) {
                        totalBytesRead += bytesRead;
                    }
                    if (listener != null) {
                        listener.update(totalBytesRead, contentLength(), done);
                    }
                    return bytesRead;
                }
            };
        }
    }
}
