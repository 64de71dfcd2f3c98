/*
 * Stand-in for PureTLS's SSLContext (not on Maven Central), holding what the console's
 * agent/AgentSocket loads for a certificate login: the trusted CA certificates, the user's private
 * key and certificate (PEM files) and a randomness file. The stand-in SSLSocket builds a JDK TLS
 * context from it.
 */
package com.claymoresystems.ptls;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.EncryptedPrivateKeyInfo;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class SSLContext {
    final List<X509Certificate> roots = new ArrayList<>();
    final List<X509Certificate> chain = new ArrayList<>();
    PrivateKey key;
    final SecureRandom random = new SecureRandom();

    public SSLContext() {
    }

    public void loadRootCertificates(String file) throws Exception {
        try (InputStream in = new FileInputStream(file)) {
            for (Object c : CertificateFactory.getInstance("X.509").generateCertificates(in)) {
                roots.add((X509Certificate) c);
            }
        }
        if (roots.isEmpty()) {
            throw new IOException("no certificate in " + file);
        }
    }

    /** Reads a PEM private key: PKCS#8, plain or encrypted with the password. */
    public void LoadKeyFile(InputStream in, String password) throws Exception {
        String pem = new String(in.readAllBytes(), StandardCharsets.US_ASCII);
        in.close();
        boolean encrypted = pem.contains("BEGIN ENCRYPTED PRIVATE KEY");
        String body = pem.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        byte[] der = Base64.getDecoder().decode(body);
        PKCS8EncodedKeySpec spec;
        if (encrypted) {
            EncryptedPrivateKeyInfo info = new EncryptedPrivateKeyInfo(der);
            SecretKeyFactory f = SecretKeyFactory.getInstance(info.getAlgName());
            spec = info.getKeySpec(f.generateSecret(new PBEKeySpec(password == null ? new char[0] : password.toCharArray())));
        } else {
            spec = new PKCS8EncodedKeySpec(der);
        }
        Exception last = null;
        for (String alg : new String[] {"RSA", "EC", "DSA"}) {
            try {
                key = KeyFactory.getInstance(alg).generatePrivate(spec);
                return;
            } catch (Exception e) {
                last = e;
            }
        }
        throw last;
    }

    public void LoadCertFile(InputStream in, String password) throws Exception {
        byte[] data = in.readAllBytes();
        in.close();
        for (Object c : CertificateFactory.getInstance("X.509").generateCertificates(new ByteArrayInputStream(data))) {
            chain.add((X509Certificate) c);
        }
        if (chain.isEmpty()) {
            throw new IOException("no certificate");
        }
    }

    /** 0: the key matches the certificate; 1: different key values; 2: different key types. */
    public int checkKeyPair() {
        if (key == null || chain.isEmpty()) {
            return 3;
        }
        X509Certificate cert = chain.get(0);
        if (!key.getAlgorithm().equals(cert.getPublicKey().getAlgorithm())) {
            return 2;
        }
        try {
            String alg = "RSA".equals(key.getAlgorithm()) ? "SHA256withRSA" : "EC".equals(key.getAlgorithm()) ? "SHA256withECDSA" : "SHA256withDSA";
            byte[] probe = "key pair check".getBytes(StandardCharsets.US_ASCII);
            Signature s = Signature.getInstance(alg);
            s.initSign(key);
            s.update(probe);
            byte[] sig = s.sign();
            s.initVerify(cert.getPublicKey());
            s.update(probe);
            return s.verify(sig) ? 0 : 1;
        } catch (Exception e) {
            return 1;
        }
    }

    /** Mixes the randomness file into the generator; a missing file is created from it. */
    public void useRandomnessFile(String file, String password) throws Exception {
        File f = new File(file);
        if (f.isFile()) {
            random.setSeed(Files.readAllBytes(f.toPath()));
        } else {
            byte[] seed = new byte[256];
            random.nextBytes(seed);
            Files.write(f.toPath(), seed);
        }
    }
}
