/*
 * Stand-in for the PureTLS class of this name (not on Maven Central): the TLS handshake over the
 * agent socket failed. Thrown by the stand-in SSLSocket, which runs on the JDK's own TLS.
 */
package com.claymoresystems.ptls;

import java.io.IOException;

public class SSLHandshakeFailedException extends IOException {
    public SSLHandshakeFailedException(String message, Throwable cause) {
        super(message, cause);
    }
}
