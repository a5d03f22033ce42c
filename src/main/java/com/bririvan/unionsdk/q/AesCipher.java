/*
 * Encrypts and decrypts strings with AES in CBC mode, using the UTF-8 bytes of a string key.
 * Ciphertext travels as Base64 of a 16-byte IV followed by the encrypted bytes: aesEncrypt builds
 * that frame with a fresh IV from generateIv, and aesDecrypt splits it. Both return an empty
 * string on any failure, including a key that is not 16, 24 or 32 bytes.
 */
package com.bririvan.unionsdk.q;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Handle all the crypt operations.
 */
public final class AesCipher {

    public static String aesDecrypt(String apiKey, String message) {
        try {
            byte[] realKey = apiKey.getBytes("UTF-8");
            // Input that decodes to fewer than 16 bytes makes the array size negative, and the
            // catch returns an empty string.
            byte ivAndData[] = Base64.decode(message, Base64.DEFAULT);
            //解密时使用的iv是16个字节
            byte[] data = new byte[ivAndData.length - 16];
            System.arraycopy(ivAndData, 16, data, 0, ivAndData.length - 16);
            byte iv[] = new byte[16];
            System.arraycopy(ivAndData, 0, iv, 0, 16);
            SecretKeySpec skeySpec = new SecretKeySpec(realKey, "AES");
            // With no padding, data whose length is not a multiple of 16 fails in doFinal and
            // yields an empty string.
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);
            byte[] original = cipher.doFinal(data);
            return new String(original, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }


    /**
     * Each of the 16 IV bytes is a character that SecureRandom draws from the fixed string below;
     * returns null on failure.
     */
    public static byte[] generateIv() {
        byte[] iv = null;
        try {
            String source = "01234567890abcdefghiglmnopqrstuvwxyzABCDEFGHIGKLMNOPQRSTUVWXYZ";
            byte[] sources = source.getBytes("UTF-8");
            iv = new byte[16];
            SecureRandom random = new SecureRandom();
            for (int i = 0; i < 16; i++) {
                int index = random.nextInt(sources.length);
                iv[i] = sources[index];
            }
        } catch (Exception e) {
            return null;
        }
        return iv;
    }

    public static String aesEncrypt(String apiKey, String message) {
        try {
            byte[] keyBytes = apiKey.getBytes("UTF-8");
            byte[] input = message.getBytes("UTF-8");

            SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            byte iv[] = generateIv();
            IvParameterSpec ivSpec = new IvParameterSpec(iv);

            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);

            byte[] encrypted = cipher.doFinal(input);
            // Example: a 5-byte message pads to 16 encrypted bytes, so the IV plus data is 32
            // bytes, which Base64-encodes to 44 characters.
            byte[] buff = new byte[encrypted.length + iv.length];

            System.arraycopy(iv, 0, buff, 0, iv.length);
            System.arraycopy(encrypted, 0, buff, iv.length, encrypted.length);
            byte[] encoded = Base64.encode(buff, Base64.DEFAULT);
            return new String(encoded);
        } catch (Exception ex) {
            return "";
        }
    }
}
