/*
 * Encrypts and decrypts strings with a 128-bit AES key derived from a seed string, and passes
 * ciphertext around as uppercase hex. encrypt and decrypt each rebuild the key through
 * generateKey, run the cipher with a zero-filled IV, and convert between bytes and hex with
 * bytesToHex and hexToBytes. Text is turned into bytes and back with the platform default charset,
 * so both sides must use the same one.
 */
package com.pelmemex.finance.utils.base;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {
    private static final String HEX_CHARS = "0123456789ABCDEF";

    public static String encrypt(String seed, String clear) throws Exception {
        byte[] rawKey = generateKey(seed.getBytes());
        byte[] result = encryptBytes(rawKey, clear.getBytes());
        return bytesToHex(result);
    }

    public static String decrypt(String seed, String encrypted) throws Exception {
        byte[] rawKey = generateKey(seed.getBytes());
        byte[] enc = hexToBytes(encrypted);
        byte[] result = decryptBytes(rawKey, enc);
        return new String(result);
    }

    /**
     * The key is not stored anywhere, so decrypt only recovers the text when this returns the same
     * 16 bytes for the same seed as it did during encrypt. That depends on the named SecureRandom
     * giving a fixed stream once it is seeded, and getInstance throws NoSuchProviderException if
     * that provider is not installed.
     */
    private static byte[] generateKey(byte[] seedbyte) throws Exception {
        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        SecureRandom sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
        sr.setSeed(seedbyte);
        kgen.init(128, sr);
        SecretKey skey = kgen.generateKey();
        byte[] raw = skey.getEncoded();
        return raw;
    }

    private static byte[] encryptBytes(byte[] raw, byte[] clear) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        // The IV is one block of zero bytes (16 for AES), and decryptBytes builds the same IV.
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(new byte[cipher.getBlockSize()]));
        byte[] encrypted = cipher.doFinal(clear);
        return encrypted;
    }

    private static byte[] decryptBytes(byte[] raw, byte[] encrypted) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(new byte[cipher.getBlockSize()]));
        byte[] decrypted = cipher.doFinal(encrypted);
        return decrypted;
    }

    private static String toHex(String txt) {
        return bytesToHex(txt.getBytes());
    }

    private static String fromHex(String hex) {
        return new String(hexToBytes(hex));
    }

    private static byte[] hexToBytes(String str) {
        // Odd-length input drops its last character: "ABC" gives len 1, so only "AB" is parsed.
        // Each pair is read in base 16, so "FF" gives 255, which the cast turns into byte -1.
        int len = str.length() / 2;
        byte[] buffer = new byte[len];
        for (int i = 0; i < len; ++i) {
            buffer[i] = (byte) Integer.parseInt(str.substring(i * 2, i * 2 + 2), 16);
        }
        return buffer;
    }

    private static String bytesToHex(byte[] data) {
        if (data == null) {
            return "";
        } else {
            int len = data.length;
            String result = "";
            StringBuffer result2 = new StringBuffer(len * 2);
            for (int i = 0; i < len; ++i) {
                appendHex(result2, data[i]);
            }
            result = result2.toString();
            return result;
        }
    }

    private static void appendHex(StringBuffer sb, byte b) {
        // The high nibble goes first. For b = -1 (0xFF), (b >> 4) & 0x0f is 15 and b & 0x0f is 15,
        // giving "FF"; the mask removes the sign extension from the shift.
        sb.append(HEX_CHARS.charAt((b >> 4) & 0x0f)).append(HEX_CHARS.charAt(b & 0x0f));
    }

}
