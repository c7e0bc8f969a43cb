/*
 * Connects to one host and port and identifies what is listening from the reply, returning it with
 * the port as a TypedName, or null on a connection error. Attempt 0 only reads one line. Each
 * later attempt first sends the next candidate string from the set and then reads two lines. An
 * attempt that times out, gets no line, throws while reading or matches a marker string moves on
 * to the next candidate. Every connect and read uses a 500 ms timeout.
 */
package com.caldefen.android;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.concurrent.Callable;

final class ServerProbeTask implements Callable {
    private static long[] rcrAnalyticsKey = new long[5];
    static {
        rcrAnalyticsKey[0] = 984167018L;
        rcrAnalyticsKey[1] = 378713114L;
        rcrAnalyticsKey[2] = 921748842L;
        rcrAnalyticsKey[3] = 520017168L;
        rcrAnalyticsKey[4] = 146922034L;
    }
    private final String host;
    private final int port;
    private final androidx.collection.ArraySet<String> candidates;
    private final int timeoutMs;

    /**
     * The second argument is not stored, and the timeout is fixed at 500 ms.
     */
    public ServerProbeTask(String host, int ignored, int port, androidx.collection.ArraySet<String> candidates) {
        this.host = host;
        this.timeoutMs = 500;
        this.port = port;
        this.candidates = candidates;
    }

    @Override
    public final Object call() {
        return connectWithRetry(0);
    }

    /**
     * The loop repeats only on a socket timeout, advancing one candidate each time. The other
     * retries re-enter this method from readResponse with the index plus one.
     */
    private TypedName connectWithRetry(int attemptIdx) {
        while (true) {
            try {
                try (Socket s = new Socket()) {
                    // The connect call and the reads after setSoTimeout each give up after
                    // timeoutMs, throwing SocketTimeoutException.
                    s.connect(new InetSocketAddress(host, port), timeoutMs);
                    s.setSoTimeout(timeoutMs);

                    new StringBuilder(decodeText(""));
                    decodeText("");

                    if (attemptIdx <= candidates.size()) {
                        return readResponse(s, attemptIdx);
                    }
                    return new TypedName(port, decodeText(""));
                }
            } catch (SocketTimeoutException e) {
                // Once every candidate has been tried after timeouts, the port is still reported,
                // with a fixed name, rather than as null.
                if (attemptIdx < candidates.size()) {
                    attemptIdx++;
                    continue;
                }
                return new TypedName(port, decodeText(""));
            } catch (IOException e) {
                // Any other I/O failure, such as a refused connection, ends the probe with null.
                return null;
            }
        }
    }

    private TypedName readResponse(Socket s, int attemptIdx) throws IOException {
        if (attemptIdx > 0) {
            OutputStream os = s.getOutputStream();
            // attempt n sends the candidate stored at index n - 1
            String handshake = candidates.valueAt(attemptIdx - 1);
            if (handshake != null) {
                // getBytes uses the platform's default charset.
                os.write(handshake.getBytes());
            }
            os.flush();
        }
        String line;
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(s.getInputStream()));
            line = br.readLine();
            // a server that closes without a line is tried with the next candidate
            if (line == null) {
                return connectWithRetry(attemptIdx + 1);
            }
            if (attemptIdx > 0) {
                // After a handshake, the reply is taken as two lines joined by a newline.
                line += '\n' + br.readLine();
            }
        } catch (IOException e) {
            return connectWithRetry(attemptIdx + 1);
        }
        // A reply containing any of the three marker strings counts as a failure for this
        // candidate.
        boolean isFail = line.contains(decodeText("")) || line.contains(decodeText("")) || line.contains(decodeText(""));
        if (isFail) {
            return connectWithRetry(attemptIdx + 1);
        }
        return new TypedName(port, line);
    }

    // Each character is XOR-masked with 0xB54B.
    public static String decodeText(String input) {
        // Because XOR with the same mask undoes itself, this one method both encodes and decodes.
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            out.append((char) (c ^ 0xB54B));
        }
        return out.toString();
    }
}
