/*
 * Wraps String.getBytes so callers need not catch the checked exception. An unknown charset name
 * becomes an IllegalArgumentException that carries the name.
 */
package com.landetia.chuangge.tracking.util.codec;

import java.io.UnsupportedEncodingException;

/**
 * Turns text into its bytes in a named character set.
 */
public class ByteEncoder {

    public static byte[] encode(String text, String charsetName) {
        try {
            return text.getBytes(charsetName);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(charsetName, e);
        }
    }
}
