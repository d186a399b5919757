/*
 * Encrypts a password with DES in ECB mode and PKCS5 padding, then Base64-encodes it. The same key
 * and text always give the same string, so stored values can be compared with a fresh encode.
 */
package ralleno.mobile.a.scientech.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB/PKCS5) encryption of passwords, Base64 encoded, for the login and password requests.
 */
public class DESUtil {

	public static String encode(String key, String plain) throws Exception {
		// The key is cut or zero-padded to exactly 8 bytes, the DES key size: a 3-byte key gets
		// five zero bytes appended.
		byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8);
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes)));
		// PKCS5 pads to a multiple of 8 bytes, so "abcd1234" (8 bytes) becomes 16 bytes of cipher
		// text and 24 Base64 characters.
		byte[] data = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
		// NO_WRAP leaves out line breaks, so the result is one line that can go straight into a
		// request field.
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
