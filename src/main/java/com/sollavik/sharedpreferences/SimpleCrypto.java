/*
 * Turns a seed string and a clear string into hex text and back with AES-GCM, and keeps no state
 * between calls. encrypt and decrypt both get their 256-bit key from getKey and use the same IV
 * and tag sizes, so text only decrypts under the seed that made it. The hex helpers carry the
 * bytes in a form that can be stored as a string.
 */
package com.sollavik.sharedpreferences;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM encryption of short strings for the stored preferences. The key is the SHA-256 of the
 * seed; the output is hex of a random 12-byte IV followed by the ciphertext and its tag, so
 * decrypt throws on any text it did not make with the same seed.
 */
public class SimpleCrypto {

	/**
	 * decrypt uses this same constant to split the IV off the front, so encrypt and decrypt must
	 * agree on it.
	 */
	private static final int IV_LENGTH = 12;
	/**
	 * The tag adds 16 bytes to every ciphertext, so even "" encrypts to 12 + 16 = 28 bytes, or 56
	 * hex digits.
	 */
	private static final int TAG_BITS = 128;

	public static String encrypt(String seed, String clear) throws Exception {
		byte[] iv = new byte[IV_LENGTH];
		// A fresh IV on each call makes two encryptions of the same text differ.
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, getKey(seed), new GCMParameterSpec(TAG_BITS, iv));
		byte[] enc = cipher.doFinal(clear.getBytes("UTF-8"));
		byte[] out = new byte[IV_LENGTH + enc.length];
		System.arraycopy(iv, 0, out, 0, IV_LENGTH);
		System.arraycopy(enc, 0, out, IV_LENGTH, enc.length);
		return toHex(out);
	}

	public static String decrypt(String seed, String encrypted) throws Exception {
		byte[] in = fromHex(encrypted);
		// Anything under 28 bytes cannot hold an IV and a tag, so it is refused before the cipher
		// sees it.
		if (in.length < IV_LENGTH + TAG_BITS / 8) {
			throw new IllegalArgumentException("Not an encrypted value");
		}
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, getKey(seed), new GCMParameterSpec(TAG_BITS, in, 0, IV_LENGTH));
		// doFinal checks the tag and throws when the seed, IV or any ciphertext byte differs.
		return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), "UTF-8");
	}

	private static SecretKeySpec getKey(String seed) throws Exception {
		byte[] key = MessageDigest.getInstance("SHA-256").digest(seed.getBytes("UTF-8"));
		return new SecretKeySpec(key, "AES");
	}

	private static String toHex(byte[] buf) {
		StringBuilder result = new StringBuilder(2 * buf.length);
		for (byte b : buf) {
			// The mask after the shift drops sign extension, so the byte -1 gives "ff" and not a
			// negative digit.
			result.append(Character.forDigit((b >> 4) & 0x0f, 16));
			result.append(Character.forDigit(b & 0x0f, 16));
		}
		return result.toString();
	}

	private static byte[] fromHex(String hex) {
		if (hex.length() % 2 != 0) {
			throw new IllegalArgumentException("Odd hex length");
		}
		byte[] result = new byte[hex.length() / 2];
		for (int i = 0; i < result.length; i++) {
			// Character.digit takes upper or lower case and returns -1 for anything else, which
			// the check below turns into an exception.
			int hi = Character.digit(hex.charAt(2 * i), 16);
			int lo = Character.digit(hex.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0) {
				throw new IllegalArgumentException("Not hex");
			}
			result[i] = (byte) ((hi << 4) | lo);
		}
		return result;
	}
}
