/*
 * Stand-in for PureTLS's SSLContext (not on Maven Central), holding what the console's
 * agent/AgentSocket loads for a certificate login: the trusted CA certificates, the user's private
 * key and certificate (PEM files) and a randomness file. The stand-in SSLSocket builds a JDK TLS
 * context from it.
 */
package com.claymoresystems.ptls;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.AlgorithmParameters;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.EncryptedPrivateKeyInfo;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Gathers the material for a certificate login into package-visible fields: root certificates and
 * a certificate chain read as X.509 from a file or stream, one private key decoded from PEM
 * (legacy OpenSSL forms are first rewrapped as PKCS#8) and tried as RSA, EC and DSA in turn, and a
 * SecureRandom fed from a seed file. Load both the key and the certificate before calling
 * checkKeyPair, which otherwise returns 3.
 */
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

    /**
     * Reads a PEM private key: PKCS#8 (plain, or encrypted with the password), or the OpenSSL
     * "RSA PRIVATE KEY" / "EC PRIVATE KEY" forms, plain or with the password-encrypted
     * (Proc-Type/DEK-Info) body.
     */
    public void LoadKeyFile(InputStream in, String password) throws Exception {
        String pem = new String(in.readAllBytes(), StandardCharsets.US_ASCII);
        in.close();
        Matcher m = Pattern.compile("-----BEGIN ([A-Z ]*PRIVATE KEY)-----(.*?)-----END \\1-----", Pattern.DOTALL).matcher(pem);
        if (!m.find()) {
            throw new IOException("no private key");
        }
        String label = m.group(1);
        String body = m.group(2);
        Map<String, String> headers = new HashMap<>();
        StringBuilder base64 = new StringBuilder();
        for (String line : body.split("\\r?\\n")) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            } else {
                base64.append(line.trim());
            }
        }
        byte[] der = Base64.getDecoder().decode(base64.toString());
        char[] pw = password == null ? new char[0] : password.toCharArray();
        PKCS8EncodedKeySpec spec;
        if (label.equals("ENCRYPTED PRIVATE KEY")) {
            EncryptedPrivateKeyInfo info = new EncryptedPrivateKeyInfo(der);
            AlgorithmParameters params = info.getAlgParameters();
            String alg = info.getAlgName();
            if (params != null && (alg.equals("PBES2") || alg.equals("1.2.840.113549.1.5.13"))) {
                alg = params.toString(); // e.g. PBEWithHmacSHA256AndAES_256
            }
            Cipher cipher = Cipher.getInstance(alg);
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance(alg).generateSecret(new PBEKeySpec(pw)), params);
            spec = info.getKeySpec(cipher);
        } else {
            if (headers.containsKey("DEK-Info")) {
                der = decryptLegacy(der, headers.get("DEK-Info"), password == null ? "" : password);
            }
            if (label.equals("RSA PRIVATE KEY")) {
                // PKCS#1 RSAPrivateKey inside a PKCS#8 PrivateKeyInfo (rsaEncryption, NULL params)
                der = Der.seq(Der.INTEGER_0, Der.seq(Der.oid("2A864886F70D010101"), Der.NULL), Der.octets(der));
            } else if (label.equals("EC PRIVATE KEY")) {
                // SEC1 ECPrivateKey inside a PKCS#8 PrivateKeyInfo (id-ecPublicKey, its named curve)
                der = Der.seq(Der.INTEGER_0, Der.seq(Der.oid("2A8648CE3D0201"), Der.curveOf(der)), Der.octets(der));
            }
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

    /** Decrypts an OpenSSL "Proc-Type: 4,ENCRYPTED" key body (key from EVP_BytesToKey with MD5). */
    private static byte[] decryptLegacy(byte[] data, String dekInfo, String password) throws Exception {
        String[] parts = dekInfo.split(",");
        String name = parts[0].trim().toUpperCase();
        byte[] iv = HexFormat.of().parseHex(parts[1].trim());
        String transformation;
        int keyLength;
        String keyAlgorithm;
        if (name.equals("DES-EDE3-CBC")) {
            transformation = "DESede/CBC/PKCS5Padding";
            keyLength = 24;
            keyAlgorithm = "DESede";
        } else if (name.equals("DES-CBC")) {
            transformation = "DES/CBC/PKCS5Padding";
            keyLength = 8;
            keyAlgorithm = "DES";
        } else if (name.matches("AES-(128|192|256)-CBC")) {
            transformation = "AES/CBC/PKCS5Padding";
            keyLength = Integer.parseInt(name.substring(4, 7)) / 8;
            keyAlgorithm = "AES";
        } else {
            throw new IOException("unsupported key encryption " + name);
        }
        byte[] pw = password.getBytes(StandardCharsets.UTF_8);
        byte[] keyBytes = new byte[keyLength];
        byte[] block = new byte[0];
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        for (int filled = 0; filled < keyLength; ) {
            md5.update(block);
            md5.update(pw);
            md5.update(iv, 0, 8);
            block = md5.digest();
            int n = Math.min(block.length, keyLength - filled);
            System.arraycopy(block, 0, keyBytes, filled, n);
            filled += n;
        }
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, keyAlgorithm), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }

    /** Just enough DER to wrap the OpenSSL key forms into PKCS#8. */
    private static final class Der {
        static final byte[] INTEGER_0 = {0x02, 0x01, 0x00};
        static final byte[] NULL = {0x05, 0x00};

        static byte[] tlv(int tag, byte[] value) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(tag);
            int len = value.length;
            if (len < 0x80) {
                out.write(len);
            } else {
                int bytes = len > 0xFFFFFF ? 4 : len > 0xFFFF ? 3 : len > 0xFF ? 2 : 1;
                out.write(0x80 | bytes);
                for (int i = bytes - 1; i >= 0; i--) {
                    out.write(len >>> (8 * i));
                }
            }
            out.writeBytes(value);
            return out.toByteArray();
        }

        static byte[] seq(byte[]... parts) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (byte[] p : parts) {
                out.writeBytes(p);
            }
            return tlv(0x30, out.toByteArray());
        }

        static byte[] octets(byte[] value) {
            return tlv(0x04, value);
        }

        static byte[] oid(String hex) {
            return tlv(0x06, HexFormat.of().parseHex(hex));
        }

        /** The named-curve OID ([0] parameters) of a SEC1 ECPrivateKey. */
        static byte[] curveOf(byte[] sec1) throws IOException {
            int[] pos = {0};
            readHeader(sec1, pos, 0x30);
            int end = sec1.length;
            while (pos[0] < end) {
                int tag = sec1[pos[0]] & 0xFF;
                int start = pos[0];
                int len = readHeader(sec1, pos, tag);
                if (tag == 0xA0) {
                    byte[] oid = new byte[len];
                    System.arraycopy(sec1, pos[0], oid, 0, len);
                    return oid;
                }
                pos[0] += len;
                if (pos[0] <= start) {
                    break;
                }
            }
            throw new IOException("EC key without named curve");
        }

        private static int readHeader(byte[] der, int[] pos, int expectedTag) throws IOException {
            if ((der[pos[0]++] & 0xFF) != expectedTag) {
                throw new IOException("bad DER");
            }
            int len = der[pos[0]++] & 0xFF;
            if (len >= 0x80) {
                int bytes = len & 0x7F;
                len = 0;
                for (int i = 0; i < bytes; i++) {
                    len = (len << 8) | (der[pos[0]++] & 0xFF);
                }
            }
            return len;
        }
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
