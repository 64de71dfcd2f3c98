/*
 * Stand-in for PureTLS's SSLSocket (not on Maven Central): TLS layered over the console's already
 * connected agent socket, run by the JDK (javax.net.ssl) with the key, certificates and trusted
 * CAs of the stand-in SSLContext. getCertificateChain lists the server's chain root first, so the
 * end certificate is the last element, as agent/AgentSocket reads it. A failed handshake throws
 * SSLHandshakeFailedException, with the message "Unknown CA" when none of the trusted CAs vouches
 * for the server's certificate.
 */
package com.claymoresystems.ptls;

import com.claymoresystems.sslg.Certificate;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.CertPathBuilderException;
import java.security.cert.CertPathValidatorException;
import java.security.cert.X509Certificate;
import java.util.Vector;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLException;
import javax.net.ssl.TrustManagerFactory;

public class SSLSocket {
    private final javax.net.ssl.SSLSocket socket;

    public SSLSocket(SSLContext ctx, Socket socket, String host, int port, int mode) throws IOException {
        try {
            char[] pw = new char[0];
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(null, null);
            keys.setKeyEntry("user", ctx.key, pw, ctx.chain.toArray(new X509Certificate[0]));
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, pw);
            KeyStore trust = KeyStore.getInstance("PKCS12");
            trust.load(null, null);
            for (int i = 0; i < ctx.roots.size(); i++) {
                trust.setCertificateEntry("ca" + i, ctx.roots.get(i));
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trust);
            javax.net.ssl.SSLContext tls = javax.net.ssl.SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), ctx.random);
            this.socket = (javax.net.ssl.SSLSocket) tls.getSocketFactory().createSocket(socket, host, port, true);
            this.socket.setUseClientMode(true);
            this.socket.startHandshake();
        } catch (SSLException e) {
            throw new SSLHandshakeFailedException(untrusted(e) ? "Unknown CA" : e.getMessage(), e);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    /** True when the handshake failed because no trusted CA vouches for the server's chain. */
    private static boolean untrusted(Throwable t) {
        for (; t != null; t = t.getCause()) {
            if (t instanceof CertPathBuilderException || t instanceof CertPathValidatorException) {
                return true;
            }
        }
        return false;
    }

    public InputStream getInputStream() throws IOException {
        return socket.getInputStream();
    }

    public OutputStream getOutputStream() throws IOException {
        return socket.getOutputStream();
    }

    public Vector getCertificateChain() throws IOException {
        java.security.cert.Certificate[] peer = socket.getSession().getPeerCertificates();
        Vector<Certificate> chain = new Vector<>();
        for (int i = peer.length - 1; i >= 0; i--) {
            chain.add(new Certificate((X509Certificate) peer[i]));
        }
        return chain;
    }
}
