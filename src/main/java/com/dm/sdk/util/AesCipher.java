/*
 * Encrypts and decrypts strings with AES in CBC mode, using the UTF-8 bytes of the key string
 * directly as the key. The text format is Base64 of a random 16-byte IV followed by the cipher
 * blocks; encrypt builds it and decrypt splits it. Both return "" on any error instead of
 * throwing.
 */
package com.dm.sdk.util;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    /**
     * AES解密
     *
     * @param key     key
     * @param content 密文
     */
    public static String decrypt(String key, String content) {

        try {
            // The key must be 16, 24 or 32 UTF-8 bytes; any other length makes cipher init throw,
            // and the method returns "".
            byte[] keyBytes = key.getBytes("UTF-8");
            byte[] contentBytes = Base64.decode(content, Base64.DEFAULT);

            // Input shorter than 16 bytes gives a negative array size, so the method returns "".
            byte[] data = new byte[contentBytes.length - 16];
            // 取IV之后的内容
            System.arraycopy(contentBytes, 16, data, 0, contentBytes.length - 16);

            byte[] iv = new byte[16];
            // 取IV
            System.arraycopy(contentBytes, 0, iv, 0, 16);

            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
            // NoPadding needs data whose length is a multiple of 16; otherwise doFinal throws and
            // the result is "".
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(iv));

            byte[] byteRst = cipher.doFinal(data);
            // encrypt pads with PKCS5: a last byte n from 1 to 16 counts the pad bytes, which are
            // dropped. Text that ends otherwise (unpadded or zero-padded) is kept whole.
            int pad = byteRst.length > 0 ? byteRst[byteRst.length - 1] : 0;

            // Example: "hello" is 5 bytes, padded with 11 bytes of value 11; the decrypted block
            // ends in 11, so the string is built from the first 5 bytes.
            return new String(byteRst, 0, byteRst.length - (pad >= 1 && pad <= 16 ? pad : 0), "UTF-8");
        } catch (Exception e) {

        }

        return "";
    }

    /**
     * 生成IV
     */
    public static byte[] generateIv() {
        try {
            byte[] iv = new byte[16];

            SecureRandom random = new SecureRandom();
            // A fresh random IV on each call makes the same plaintext encrypt differently each
            // time.
            random.nextBytes(iv);

            return iv;

        } catch (Exception e) {

        }

        return null;
    }

    /**
     * AES加密
     *
     * @param key     key
     * @param content 明文
     */
    public static String encrypt(String key, String content) {

        try {
            byte[] keyBytes = key.getBytes("UTF-8");
            byte[] byteContent = content.getBytes("UTF-8");

            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] iv = generateIv();
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv));

            byte[] byteRst = cipher.doFinal(byteContent);
            // IV plus padded ciphertext: a 5-byte input gives 16 + 16 = 32 bytes, which is 44
            // Base64 characters.
            byte[] byteRstEx = new byte[byteRst.length + iv.length];
            // 把IV放在前16个字节
            System.arraycopy(iv, 0, byteRstEx, 0, iv.length);
            System.arraycopy(byteRst, 0, byteRstEx, iv.length, byteRst.length);
            //base64编码
            return new String(Base64.encode(byteRstEx, Base64.DEFAULT));

        } catch (Exception e) {
            // Also reached when generateIv returns null, since the IV spec then cannot be built.
            return "";
        }
    }
}
