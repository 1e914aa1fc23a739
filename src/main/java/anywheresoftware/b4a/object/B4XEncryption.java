/*
 * Encrypts and decrypts byte arrays with a password, using AES in CBC mode with PKCS5 padding and
 * a 128-bit key derived by PBKDF2WithHmacSHA1 over 1024 iterations. Encrypt outputs an 8-byte
 * salt, then a 16-byte IV, then the ciphertext, and Decrypt reads that same layout back, so the
 * two methods must agree on these offsets and key parameters.
 */
package anywheresoftware.b4a.object;

import anywheresoftware.b4a.BA;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

@BA.ShortName("B4XCipher")
@BA.Version(1.0f)
public class B4XEncryption {
	public byte[] Decrypt(byte[] data, String password) throws InvalidKeyException, InvalidAlgorithmParameterException, InvalidKeySpecException, NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException {
		byte[] salt = new byte[8];
		byte[] iv = new byte[16];
		// The first 24 bytes hold the salt and IV; input shorter than that makes these copies
		// throw IndexOutOfBoundsException.
		System.arraycopy(data, 0, salt, 0, 8);
		System.arraycopy(data, 8, iv, 0, 16);
		// The derivation parameters must match Encrypt exactly, or the key differs and doFinal
		// fails on padding or returns garbage.
		PBEKeySpec keySpec = new PBEKeySpec(password.toCharArray(), salt, 1024, 128);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
		SecretKey keyTmp = keyFactory.generateSecret(keySpec);
		SecretKeySpec keySpec2 = new SecretKeySpec(keyTmp.getEncoded(), "AES");
		Cipher dcipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		dcipher.init(Cipher.DECRYPT_MODE, keySpec2, new IvParameterSpec(iv));
		// For example, a 40-byte input leaves 16 bytes of ciphertext, which decrypts to at most 15
		// bytes of data.
		byte[] result = new byte[data.length - 24];
		System.arraycopy(data, 24, result, 0, result.length);
		return dcipher.doFinal(result);
	}
	public byte[] Encrypt(byte[] data, String password) throws InvalidKeyException, InvalidAlgorithmParameterException, InvalidKeySpecException, NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException {
		// A fresh random salt and IV make each call produce different output for the same data and
		// password.
		SecureRandom random = new SecureRandom();
		byte[] salt = new byte[8];
		random.nextBytes(salt);
		byte[] iv = new byte[16];
		random.nextBytes(iv);
		PBEKeySpec keySpec = new PBEKeySpec(password.toCharArray(), salt, 1024, 128);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
		SecretKey keyTmp = keyFactory.generateSecret(keySpec);
		SecretKeySpec keySpec2 = new SecretKeySpec(keyTmp.getEncoded(), "AES");
		Cipher ecipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		ecipher.init(Cipher.ENCRYPT_MODE, keySpec2, new IvParameterSpec(iv));
		byte[] cipherText = ecipher.doFinal(data);
		// With a 5-byte input, padding gives 16 bytes of ciphertext and a 40-byte result.
		byte[] result = new byte[cipherText.length + 24];
		System.arraycopy(salt, 0, result, 0, 8);
		System.arraycopy(iv, 0, result, 8, 16);
		System.arraycopy(cipherText, 0, result, 24, cipherText.length);
		return result;
	}
}
