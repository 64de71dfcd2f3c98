/*
 * Stand-in for PureTLS's sslg.Certificate (not on Maven Central): one certificate of the server's
 * chain, as handed out by the stand-in SSLSocket.
 */
package com.claymoresystems.sslg;

import java.security.cert.X509Certificate;

public class Certificate {
    private final X509Certificate cert;

    public Certificate(X509Certificate cert) {
        this.cert = cert;
    }

    public DistinguishedName getSubjectName() {
        return new DistinguishedName(cert.getSubjectX500Principal().getName());
    }
}
