/*
 * Builds an Apache HTTP client whose connection manager knows two schemes: one using plain
 * sockets, and one on port 443 using a StrictSSLSocketFactory with strict host name checking.
 * Scheme names come from decodeString, and the plain scheme's port comes from a codes entry XORed
 * with a constant, so both depend on the codes table staying as it is. Otherwise the client
 * behaves as a DefaultHttpClient, and the base class asks for the manager when it needs one.
 */
package com.caldefen.android.secure.net;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.HttpParams;

@Deprecated
public class SecureHttpClient extends DefaultHttpClient {
    
    private static long[] codes = new long[]{2053085111L,314091010L,92272499L,1176154131L,608261954L};
    
    public SecureHttpClient(){
        super();
    }
    
    /**
     * The base client keeps these params, and createClientConnectionManager later reads them back
     * through getParams().
     */
    public SecureHttpClient(HttpParams params) {
        super(params);
    }

    @Override
    protected ClientConnectionManager createClientConnectionManager() {
        SchemeRegistry registry = new SchemeRegistry();
        
        // The registry maps each scheme name to its socket factory and default port, and the
        // client picks a scheme from the request URL.
        registry.register(
                new Scheme(decodeString(""), PlainSocketFactory.getSocketFactory(), (int) codes[0] ^ 0x7a5f97e7 ));
        registry.register(
                new Scheme(decodeString(""), createStrictSocketFactory(), 443));
        // SingleClientConnManager serves one connection at a time and uses this client's params
        // and the registry built above.
        return new SingleClientConnManager(getParams(), registry);
    }

    private static SSLSocketFactory createStrictSocketFactory() {
        SSLSocketFactory factory = null;

        // Any exception from building or configuring the factory is caught here, so the method
        // returns null in that case rather than throwing.
        try {
            factory = new StrictSSLSocketFactory();
            factory.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
        } catch (Exception e) {
        }

        return factory;
    }
    
    // Decodes an obfuscated string constant character by character.
    public static String decodeString(String encoded) {
        StringBuilder ret = new StringBuilder();
        long stepCode;
        int notLoopctr;
        // The start index and the step both come from codes entries XORed with constants, and each
        // pass reads one input character and appends one output character.
        for (int loopctr = (int) codes[1] ^ 0x12b8a602; loopctr < encoded.length();
                loopctr = loopctr + ((int) stepCode ^ 0x461ab012) + ((int) stepCode ^ 0x461ab012)
                        + (~((int) stepCode ^ 0x461ab012) | notLoopctr) + (((int) stepCode ^ 0x461ab012) + loopctr
                        - (((int) stepCode ^ 0x461ab012) + loopctr + ((int) stepCode ^ 0x461ab012)
                        + (~((int) stepCode ^ 0x461ab012) | notLoopctr)))) {
            char c = encoded.charAt(loopctr);
            long charCode = codes[2];
            long carryCode = codes[3];
            int notChar = ~c;
            ret.append((char) (loopctr % ((int) codes[4] ^ 0x2441a8bd) ^ ((int) charCode ^ 0x57f8829) + c
                    + ((int) carryCode ^ 0x461ab012) + (~((int) charCode ^ 0x57f8829) | notChar)
                    - (((int) charCode ^ 0x57f8829) + c
                    - (c + ((int) charCode ^ 0x57f8829) + ((int) carryCode ^ 0x461ab012)
                    + (~((int) charCode ^ 0x57f8829) | notChar)))));
            // stepCode and notLoopctr are assigned only at the end of the body, and the increment
            // expression that runs next reads them.
            stepCode = codes[3];
            notLoopctr = ~loopctr;
        }

        return ret.toString();
    }
}
