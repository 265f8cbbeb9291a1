/*
 * Encrypts strings to Base64 text and decrypts Base64 text back to strings, using DES in CBC mode
 * with PKCS5 padding, a fixed IV and a key taken from a string's bytes. A key must be set, through
 * the constructor or setKey, before either direction works. Without a key, encrypt returns null
 * but decrypt throws. decryptString decodes the Base64 and then calls decrypt, so it reverses
 * encrypt.
 */
package com.brirolin.base.toolkit;

import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DesCipher {

	/**
	 * The same IV serves both directions, and decryption only succeeds with the IV used for
	 * encryption.
	 */
	private byte[] iv = { 1, 2, 3, 4, 5, 6, 7, 8 };

	private byte[] key;

	private static String CHARSET = "UTF-8";

	public DesCipher(){
	}

	public DesCipher(String key){
        if (!TextUtils.isEmpty(key)) {
            // Key bytes come from the platform default charset, while encrypt turns its data into
            // bytes with CHARSET.
            this.key = key.getBytes();
        }
	}

	public void setKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
		this.key = key.getBytes();
	}

	public byte[] decrypt(byte[] data) throws Exception {
		// 未设置密钥时不进行解密，不改变已保存的密钥
		if (key == null) {
			throw new IllegalStateException("Key not set");
		}
		byte[] keyBytes = key;


		// DESKeySpec uses the first 8 key bytes and throws if there are fewer, so for example a
		// 5-character ASCII key fails here.
		DESKeySpec deskey = new DESKeySpec(keyBytes);

		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");

		SecretKey secretkey = keyFactory.generateSecret(deskey);

		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");

		IvParameterSpec param = new IvParameterSpec(iv);

		cipher.init(Cipher.DECRYPT_MODE, secretkey, param);

		byte decryptedData[] = cipher.doFinal(data);

		return decryptedData;
	}

	public String encrypt(String data) throws Exception {
		// Empty text or a missing key gives null rather than an exception.
		if(TextUtils.isEmpty(data)||key==null){
			return null;
		}
		IvParameterSpec zeroIv = new IvParameterSpec(iv);

		SecretKeySpec key = new SecretKeySpec(this.key, "DES");

		byte[] bytes = data.getBytes(CHARSET);

		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");

		cipher.init(Cipher.ENCRYPT_MODE, key, zeroIv);

		final byte[] encryptedData = cipher.doFinal(bytes);

		return Base64.encodeToString(encryptedData, Base64.DEFAULT);
	}

	public String decryptString(String data) throws Exception {
		byte[] byteMi = decodeBase64(data);
		byte decryptedData[] = decrypt(byteMi);
		return new String(decryptedData);
	}

	/**
	 * BASE64 解码
	 *
	 * @param data
	 * @return byte[] 返回解码后的 byte
	 * @throws IOException
	 */
	public static byte[] decodeBase64(String data) throws IOException {
		if (data == null) {
			return null;
		}

		return Base64.decode(data, Base64.DEFAULT);
	}
}
