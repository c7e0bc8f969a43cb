package com.caldefen.android.secure.net;

import java.util.List;
import java.util.Map;

/**
 * A class encapsulating the response details.
 *
 */
public class Response {
    /**
     * The response code received from the connection.
     */
    public int responseCode;
    /**
     * The response headers.
     */
    public Map<String, List<String>> headers;
    private static long codes[] = new long[] {
        643122878L,    664318179L,    2123472511L,    
    };
    /**
     * The response body.
     */
    public byte[] response;
}
