// Stand-in for the Encryption library's Cipher and KeyGenerator (no registry serves it), over
// javax.crypto.
package anywheresoftware.b4a.agraham.encryption;

import java.security.GeneralSecurityException;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherWrapper {
    private String transformation;
    private byte[] iv;

    /** transformation: "algorithm/mode/padding", as javax.crypto.Cipher takes it. */
    public void Initialize(String transformation) {
        this.transformation = transformation;
    }

    public void setInitialisationVector(byte[] iv) {
        this.iv = iv;
    }

    public byte[] Encrypt(byte[] data, Key key, boolean ignored) throws GeneralSecurityException {
        return run(Cipher.ENCRYPT_MODE, data, key);
    }

    public byte[] Decrypt(byte[] data, Key key, boolean ignored) throws GeneralSecurityException {
        return run(Cipher.DECRYPT_MODE, data, key);
    }

    private byte[] run(int mode, byte[] data, Key key) throws GeneralSecurityException {
        Cipher c = Cipher.getInstance(transformation);
        if (iv == null) {
            c.init(mode, key);
        } else {
            c.init(mode, key, new IvParameterSpec(iv));
        }
        return c.doFinal(data);
    }

    public static class KeyGeneratorWrapper {
        private String algorithm;
        private Key key;

        public void Initialize(String algorithm) {
            this.algorithm = algorithm;
        }

        public void KeyFromBytes(byte[] bytes) {
            key = new SecretKeySpec(bytes, algorithm);
        }

        public Key getKey() {
            return key;
        }
    }
}
