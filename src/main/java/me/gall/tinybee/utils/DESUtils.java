/*
 * Encrypts bytes with DES in ECB mode with PKCS5 padding and returns the result as one line of
 * Base64.
 */
package me.gall.tinybee.utils;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import me.gall.tinybee.biz.ConfigReader;

/** DES with the key of the TB_DES_KEY setting; the result is Base64 text. */
public class DESUtils {
	public static String encrypt(byte[] data) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		// The key is read from the settings on every call. DESKeySpec uses only its first 8 bytes
		// and throws InvalidKeyException when fewer are given; getBytes uses the platform charset.
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(ConfigReader.getSetting("TB_DES_KEY").getBytes())));
		// NO_WRAP keeps the Base64 text free of line breaks.
		return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
	}
}
