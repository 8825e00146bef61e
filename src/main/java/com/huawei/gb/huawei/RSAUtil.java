/*
 * Pairs the JDK Signature API with Android's Base64 in both directions. sha256WithRsa produces a
 * signature that verify accepts under the matching public key. doCheck is the string form that
 * callers use, and it reads every error as a refusal.
 */
package com.huawei.gb.huawei;

import android.util.Base64;
import android.util.Log;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * SHA256withRSA with Base64 keys (X.509 public, PKCS#8 private) and Base64 signatures.
 */
public class RSAUtil {

	public static boolean verify(byte[] data, String publicKey, String sign) throws Exception {
		Signature signature = Signature.getInstance("SHA256withRSA");
		signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(
				new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))));
		signature.update(data);
		return signature.verify(Base64.decode(sign, Base64.DEFAULT));
	}

	public static String sha256WithRsa(byte[] data, String privateKey) throws Exception {
		Signature signature = Signature.getInstance("SHA256withRSA");
		signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(
				new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT))));
		signature.update(data);
		// NO_WRAP keeps the signature on a single line, with no line breaks inside it.
		return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
	}

	/**
	 * @return whether sign is publicKey's signature of content; false on any error
	 */
	public static boolean doCheck(String content, String sign, String publicKey) {
		try {
			// Bad Base64, a malformed key and a null argument all end in the catch, so they return
			// the same false as a wrong signature.
			return verify(content.getBytes("UTF-8"), publicKey, sign);
		} catch (Exception e) {
			Log.e("TAG", "---doCheck：" + e);
			return false;
		}
	}
}
