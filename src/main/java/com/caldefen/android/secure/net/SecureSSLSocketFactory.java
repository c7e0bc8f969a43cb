/*
 * Creates TLS sockets whose trust manager is bound to the host being reached. Each createSocket
 * overload builds a fresh SSLContext with the stored key managers and a PinnedTrustManager or
 * PinningTrustManager given the host name, choosing between them by comparing the SDK level with a
 * value derived from codes. If building that context throws KeyManagementException or
 * NoSuchAlgorithmException, the overload falls back to the context made in the constructor. Every
 * returned socket passes through checkProtocols, and cipher suite queries go to the constructor's
 * factory.
 */
package com.caldefen.android.secure.net;

import android.os.Build;

import com.caldefen.android.PinnedTrustManager;
import com.caldefen.android.PinningTrustManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Objects;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * SSL socket factory which creates each socket with a trust manager bound to the target host.
 */
public class SecureSSLSocketFactory extends SSLSocketFactory {

  /**
   * Set only by the two-argument constructor; after the no-argument constructor it stays null, and
   * the per-host contexts receive null key managers.
   */
  private KeyManager[] keyManagers;
  /**
   * Built once in a constructor and used in two places: as the fallback when a per-host context
   * fails, and, through delegateFactory, for cipher suite queries.
   */
  private final SSLContext sslContext;
  private final SSLSocketFactory delegateFactory;
  /**
   * Every array size, slot index, SDK threshold and decode step in this class comes from XORing
   * one of these entries with a constant, so changing an entry changes all of them.
   */
  private static long[] codes = new long[] {
    48289551L,    1328827525L,    2025853195L,    76989810L,    608092676L,    
};
  
  // Decodes an obfuscated string constant character by character.
  public static String decodeString(String encoded) {
    StringBuilder ret = new StringBuilder();
    long stepCode;
    int notLoopctr;
    // The start index and the step come from codes entries, and each pass turns one input
    // character into one output character.
    for (int loopctr = (int) codes[1] ^ 0x4f344c85; loopctr < encoded.length();
        loopctr = loopctr + ((int) stepCode ^ 0x2e0d70e) + ((int) stepCode ^ 0x2e0d70e)
            + (~((int) stepCode ^ 0x2e0d70e) | notLoopctr) + (((int) stepCode ^ 0x2e0d70e) + loopctr
            - (((int) stepCode ^ 0x2e0d70e) + loopctr + ((int) stepCode ^ 0x2e0d70e)
            + (~((int) stepCode ^ 0x2e0d70e) | notLoopctr)))) {
        char c = encoded.charAt(loopctr);
        long charCode = codes[3];
        long carryCode = codes[0];
        int notChar = ~c;
        ret.append((char) (loopctr % ((int) codes[4] ^ 0x243e3dfb) ^ ((int) charCode ^ 0x496876f) + c
            + ((int) carryCode ^ 0x2e0d70e) + (~((int) charCode ^ 0x496876f) | notChar)
            - (((int) charCode ^ 0x496876f) + c
            - (c + ((int) charCode ^ 0x496876f) + ((int) carryCode ^ 0x2e0d70e)
            + (~((int) charCode ^ 0x496876f) | notChar)))));
        // Assigned only after the first pass, these two values feed the increment expression that
        // runs next.
        stepCode = codes[0];
        notLoopctr = ~loopctr;
    }

    return ret.toString();
  }
  
  /**
   * Installs a trust manager that is not bound to any host, picked by SDK level and placed at a
   * slot whose index and array size come from codes, with null key managers.
   */
  public SecureSSLSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
    sslContext = SSLContext.getInstance(decodeString(""));
    TrustManager[] trustManagers;
    trustManagers = new TrustManager[(int) codes[0] ^ 0x2e0d70e];
    trustManagers[(int) codes[1] ^ 0x4f344c85] = Build.VERSION.SDK_INT >= ((int) codes[2] ^ 0x78c01113) ? new PinnedTrustManager() : new PinningTrustManager();
    // Passing null as the SecureRandom lets SSLContext use its default source.
    sslContext.init(null, trustManagers, null);
    delegateFactory = sslContext.getSocketFactory();
  }

  /**
   * The caller's trust managers serve only this shared context, while keyManagers is kept for the
   * per-host contexts, which each get their own host-bound pinning trust manager instead.
   */
  public SecureSSLSocketFactory(KeyManager[] keyManagers, TrustManager[] trustManagers)
      throws
      KeyManagementException, NoSuchAlgorithmException {
    this.keyManagers = keyManagers;
    sslContext = SSLContext.getInstance(decodeString(""));
    sslContext.init(keyManagers, trustManagers, null);

    delegateFactory = sslContext.getSocketFactory();
  }
  
  @Override
  public Socket createSocket(String host, int port) throws IOException {
      new StringBuilder(decodeString(""));

      // The host-bound path runs first, and only the two checked context exceptions lead to the
      // shared context; an IOException from connecting reaches the caller unchanged.
      try {
        return checkProtocols(vg_createSocket(host, port));
      } catch (KeyManagementException e) {
        return checkProtocols(sslContext.getSocketFactory().createSocket(host, port));
      } catch (NoSuchAlgorithmException e) {
        return checkProtocols(sslContext.getSocketFactory().createSocket(host, port));
      }
  }

  /**
   * A new SSLContext is made on every call so the trust manager sees this host, and this local
   * variable hides the sslContext field.
   */
  private Socket vg_createSocket(String host, int port)
          throws IOException, KeyManagementException, NoSuchAlgorithmException {
    
      SSLContext sslContext = SSLContext.getInstance(decodeString(""));
      TrustManager[] trustManagers;
      trustManagers = new TrustManager[(int) codes[0] ^ 0x2e0d70e];
      trustManagers[(int) codes[1] ^ 0x4f344c85] =
              Build.VERSION.SDK_INT >= ((int) codes[2] ^ 0x78c01113) ?
                      new PinnedTrustManager(host) : new PinningTrustManager(host);
      sslContext.init(keyManagers, trustManagers, null);
      return sslContext.getSocketFactory().createSocket(host, port);
  }
  
  @Override
  public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
      throws IOException {
      new StringBuilder(decodeString(""));
      
      try {
        // Same order as the two-argument form: the host-bound context first, then the shared one
        // only on the two context exceptions.
        return checkProtocols(vg_createSocket(host, port, localHost, localPort));
      } catch (KeyManagementException e) {
        return checkProtocols(sslContext.getSocketFactory().createSocket(host, port,
          localHost,localPort));
      }catch (NoSuchAlgorithmException e) {
        return checkProtocols(sslContext.getSocketFactory().createSocket(host, port,
          localHost,localPort));
      }
      
  }

  /**
   * Identical to the two-argument builder, except that the socket is also bound to the given local
   * address and port.
   */
  private Socket vg_createSocket(String host, int port, InetAddress localHost,
      int localPort) throws IOException, KeyManagementException, NoSuchAlgorithmException {

    SSLContext sslContext = SSLContext.getInstance(decodeString(""));
    TrustManager[] trustManagers;    
    trustManagers = new TrustManager[(int) codes[0] ^ 0x2e0d70e];
    trustManagers[(int) codes[1] ^ 0x4f344c85] =
            Build.VERSION.SDK_INT >= ((int) codes[2] ^ 0x78c01113) ?
                    new PinnedTrustManager(host) : new PinningTrustManager(host);
    sslContext.init(keyManagers, trustManagers, null);
    return sslContext.getSocketFactory().createSocket(host, port, localHost, localPort);
  }
  
  @Override
  public Socket createSocket(InetAddress address, int port) throws IOException {
      new StringBuilder(decodeString(""));
      Objects.toString(address);
      
      try {
        // The trust manager's host name comes from the address itself, so only the context
        // exceptions lead to the unbound shared context.
        return checkProtocols(vg_createSocket(address, port));
     } catch (KeyManagementException e) {
       return checkProtocols(sslContext.getSocketFactory().createSocket(address, port));
     } catch (NoSuchAlgorithmException e) {
       return checkProtocols(sslContext.getSocketFactory().createSocket(address, port));
    }
  }

  private Socket vg_createSocket(InetAddress address, int port)
          throws IOException, KeyManagementException, NoSuchAlgorithmException {

      SSLContext sslContext = SSLContext.getInstance(decodeString(""));
      TrustManager[] trustManagers;
      trustManagers = new TrustManager[(int) codes[0] ^ 0x2e0d70e];
      // getHostName may do a reverse lookup when the address was created without a name, and the
      // pinning check then runs against that looked-up name.
      trustManagers[(int) codes[1] ^ 0x4f344c85] =
              Build.VERSION.SDK_INT >= ((int) codes[2] ^ 0x78c01113) ?
                      new PinnedTrustManager(address.getHostName()) :
                      new PinningTrustManager(address.getHostName());
      sslContext.init(keyManagers, trustManagers, null);
      return sslContext.getSocketFactory().createSocket(address, port);
  }
  
  @Override
  public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
      throws IOException {
      new StringBuilder(decodeString(""));
      address.getHostName();
      
      try {
        // The address and the local binding both pass to the host-bound context first, with the
        // shared context as the fallback on either context exception.
        return checkProtocols(vg_createSocket(address, port, localAddress, localPort));
      } catch (KeyManagementException e) {
        return checkProtocols(sslContext.getSocketFactory().createSocket(address, port,
          localAddress, localPort));
      } catch (NoSuchAlgorithmException e) {
        return checkProtocols(sslContext.getSocketFactory().createSocket(address, port,
          localAddress, localPort));
      }
      
  }

  private Socket vg_createSocket(InetAddress address, int port, InetAddress localAddress,
      int localPort) throws IOException, KeyManagementException, NoSuchAlgorithmException {
   
    SSLContext sslContext = SSLContext.getInstance(decodeString(""));
    TrustManager[] trustManagers;
    trustManagers = new TrustManager[(int) codes[0] ^ 0x2e0d70e];
    trustManagers[(int) codes[1] ^ 0x4f344c85] =
            Build.VERSION.SDK_INT >= ((int) codes[2] ^ 0x78c01113) ?
                    new PinnedTrustManager(address.getHostName()) :
                    new PinningTrustManager(address.getHostName());
    sslContext.init(keyManagers, trustManagers, null);
    return sslContext.getSocketFactory().createSocket(address, port, localAddress, localPort);
  }

  /**
   * Layers TLS over a socket that is already connected, and autoClose decides whether closing the
   * TLS socket also closes the underlying one.
   */
  @Override
  public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
      throws IOException {
      new StringBuilder(decodeString(""));
     
      try {
          return checkProtocols(vg_createSocket(socket, host,port, autoClose));
      } catch (KeyManagementException e) {
        return checkProtocols(sslContext.getSocketFactory().createSocket(socket, host, port,
            autoClose));
      } catch (NoSuchAlgorithmException e) {
          return checkProtocols(sslContext.getSocketFactory().createSocket(socket, host, port,
              autoClose));
        }
  }

  /**
   * Here the host argument alone names the peer for the trust manager, because the wrapped socket
   * carries no name of its own.
   */
  private Socket vg_createSocket(Socket socket, String host, int port,
          boolean autoClose) throws IOException, KeyManagementException, NoSuchAlgorithmException {

      SSLContext sslContext = SSLContext.getInstance(decodeString(""));
      TrustManager[] trustManagers;
      trustManagers = new TrustManager[(int) codes[0] ^ 0x2e0d70e];
      trustManagers[(int) codes[1] ^ 0x4f344c85] =
              Build.VERSION.SDK_INT >= ((int) codes[2] ^ 0x78c01113) ?
                      new PinnedTrustManager(host) : new PinningTrustManager(host);
      sslContext.init(keyManagers, trustManagers, null);
      return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
  }
  
  /**
   * Answers from the constructor's context rather than from any per-host context.
   */
  @Override
  public String[] getDefaultCipherSuites() {
    return delegateFactory.getDefaultCipherSuites();
  }

  @Override
  public String[] getSupportedCipherSuites() {
    return delegateFactory.getSupportedCipherSuites();
  }

  /**
   * Reads the enabled protocols of an SSL socket. The socket is always returned unmodified.
   *
   * @param socket socket to be checked.
   *
   * @return the same socket.
   */
  private static Socket checkProtocols(Socket socket) {
      String[] enabledProtocols;

      // A socket that is not an SSLSocket skips the read and is returned directly.
      if (socket instanceof SSLSocket) {
          // An IllegalArgumentException while reading the protocols is caught, so the caller still
          // gets its socket.
          try {
              enabledProtocols = ((SSLSocket) socket).getEnabledProtocols();
              new StringBuilder(decodeString(""));
              Arrays.toString(enabledProtocols);
          } catch (IllegalArgumentException e) {
              new StringBuilder(decodeString(""));
              e.getMessage();
          }
      }

      return socket;
  }
}
