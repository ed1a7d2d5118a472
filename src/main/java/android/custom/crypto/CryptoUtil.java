/*
 * Decodes, decrypts and reads back a reply in one static call.
 */
package android.custom.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the server's replies: Base64 of AES/ECB/PKCS5Padding ciphertext of UTF-8 JSON, keyed by
 * the UTF-8 bytes of a 16-character key. Text that does not decrypt throws.
 */
public class CryptoUtil {

	public static String decrypt(String text, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// ECB takes no IV, so the key alone sets up the cipher; init throws unless the key's UTF-8
		// form is 16, 24 or 32 bytes, and a 16-character ASCII key gives AES-128.
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
		byte[] plain = cipher.doFinal(Base64.decode(text.trim(), Base64.DEFAULT));
		return new String(plain, StandardCharsets.UTF_8);
	}
}
