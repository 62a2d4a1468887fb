/*
 * Returns the lowercase hex MD5 of the text's UTF-8 bytes, padded to 32 digits so leading zero
 * bytes survive; any failure, null text included, becomes IllegalStateException.
 */
package com.cyvonor.mutantbox.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class EncryptUtils {
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
