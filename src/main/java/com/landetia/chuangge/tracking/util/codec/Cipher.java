/*
 * Hashes the given bytes with MD5 and writes the 16-byte digest as hex, two digits per byte, so
 * the result always has 32 characters.
 */
package com.landetia.chuangge.tracking.util.codec;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The login password's encoding: the MD5 digest of its bytes as 32 lowercase hex digits. The
 * server compares it with the digest of the password it holds.
 */
public class Cipher {

    public static String encrypt(byte[] data) {
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // Masking with 0xff maps each byte to 0 to 255, so a byte of -1 is written as ff and
            // every value fits in two digits.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
