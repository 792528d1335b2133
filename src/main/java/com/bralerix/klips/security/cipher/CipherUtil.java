/*
 * One static call turns text into the cache format or back. A new Cipher is made on every call, so
 * calls from different threads share no cipher state.
 */
package com.bralerix.klips.security.cipher;

import android.util.Base64;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The music cache's file format: AES of the UTF-8 text under the first 16 bytes of the key's
 * SHA-256, written as Base64.
 */
public class CipherUtil {
    public static final int ENCRYPT = 1;
    public static final int DECRYPT = 2;

    /** mode 1 encrypts, mode 2 decrypts; any failure gives "". */
    public static String crypt(String text, String key, int mode) {
        try {
            // SHA-256 always yields 32 bytes, and the first 16 form an AES-128 key. Any key
            // string, of any length, therefore gives a key of valid size.
            byte[] keyBytes = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8")), 16);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // Any mode other than ENCRYPT decrypts, not only the value 2.
            if (mode == ENCRYPT) {
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
                return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
            }
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            // A wrong key or altered text usually fails the padding check and ends in the catch
            // below.
            return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
