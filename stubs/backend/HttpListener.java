/*
 * Part of the backend stand-in (the app's servers can't be had here): a small HTTP/1.1 server on
 * one port, plain or TLS. It takes request targets as the app sends them, including "//?m=..."
 * (which com.sun.net.httpserver can't route), reads Content-Length and chunked bodies, keeps
 * connections alive, and hands each request to the Backend.
 */
package backend;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import javax.net.ssl.SSLContext;

class HttpListener {
    private final ServerSocket serverSocket;
    private final Backend backend;
    private final ExecutorService executor;
    private final Set<Socket> connections = ConcurrentHashMap.newKeySet();
    private volatile boolean running = true;

    HttpListener(Backend backend, int port, SSLContext tls, ExecutorService executor) throws IOException {
        this.backend = backend;
        this.executor = executor;
        InetAddress local = InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
        if (tls != null) {
            serverSocket = tls.getServerSocketFactory().createServerSocket(port, 50, local);
        } else {
            serverSocket = new ServerSocket(port, 50, local);
        }
        executor.execute(this::acceptLoop);
    }

    void close() {
        running = false;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Socket socket : connections) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket socket = serverSocket.accept();
                executor.execute(() -> serveConnection(socket));
            } catch (IOException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    private void serveConnection(Socket socket) {
        connections.add(socket);
        try (Socket s = socket) {
            s.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (running) {
                String requestLine = readLine(in);
                if (requestLine == null) {
                    return;
                }
                if (requestLine.isEmpty()) {
                    continue;
                }
                String[] parts = requestLine.split(" ");
                if (parts.length < 3) {
                    return;
                }
                Map<String, String> headers = new LinkedHashMap<>();
                String line;
                while ((line = readLine(in)) != null && !line.isEmpty()) {
                    int colon = line.indexOf(':');
                    if (colon > 0) {
                        headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
                    }
                }
                byte[] body = readBody(in, headers);
                String target = parts[1];
                int question = target.indexOf('?');
                String path = question < 0 ? target : target.substring(0, question);
                String query = question < 0 ? null : target.substring(question + 1);
                String host = headers.get("host") == null ? "" : headers.get("host").replaceAll(":\\d+$", "");
                Reply reply = backend.serve(new Request(parts[0], host, path, query, headers, body));
                // Only an explicit "Connection: close" ends the connection. HTTP/1.1 makes 1.0
                // requests close by default, but here they stay open too.
                boolean close = "close".equalsIgnoreCase(headers.get("connection"));
                StringBuilder head = new StringBuilder();
                // The reason phrase is fixed: "OK" for every status below 400 and "Error"
                // otherwise, where HTTP/1.1 servers usually send the phrase that matches the code.
                head.append("HTTP/1.1 ").append(reply.status).append(reply.status < 400 ? " OK" : " Error").append("\r\n");
                head.append("Content-Type: ").append(reply.contentType).append("\r\n");
                head.append("Content-Length: ").append(reply.body.length).append("\r\n");
                head.append(close ? "Connection: close\r\n" : "Connection: keep-alive\r\n");
                head.append("\r\n");
                out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
                if (!"HEAD".equals(parts[0])) {
                    out.write(reply.body);
                }
                out.flush();
                if (close) {
                    return;
                }
            }
        } catch (SocketException ignored) {
            // the client went away
        } catch (IOException ignored) {
            // idle timeout or a broken connection
        } finally {
            connections.remove(socket);
        }
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            while (true) {
                String sizeLine = readLine(in);
                if (sizeLine == null) {
                    break;
                }
                int semicolon = sizeLine.indexOf(';');
                int size = Integer.parseInt((semicolon < 0 ? sizeLine : sizeLine.substring(0, semicolon)).trim(), 16);
                if (size == 0) {
                    String trailer;
                    while ((trailer = readLine(in)) != null && !trailer.isEmpty()) {
                        // trailers are ignored
                    }
                    break;
                }
                copy(in, body, size);
                readLine(in);
            }
        } else if (headers.get("content-length") != null) {
            copy(in, body, Integer.parseInt(headers.get("content-length").trim()));
        }
        return body.toByteArray();
    }

    private static void copy(InputStream in, ByteArrayOutputStream out, int length) throws IOException {
        byte[] buffer = new byte[8192];
        int left = length;
        while (left > 0) {
            int n = in.read(buffer, 0, Math.min(buffer.length, left));
            if (n < 0) {
                throw new IOException("body ended early");
            }
            out.write(buffer, 0, n);
            left -= n;
        }
    }

    /**
     * One CRLF-terminated line, or null at the end of the stream.
     */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0) {
            if (c == '\n') {
                byte[] bytes = line.toByteArray();
                int length = bytes.length > 0 && bytes[bytes.length - 1] == '\r' ? bytes.length - 1 : bytes.length;
                return new String(bytes, 0, length, StandardCharsets.UTF_8);
            }
            line.write(c);
        }
        return line.size() == 0 ? null : line.toString("UTF-8");
    }
}
