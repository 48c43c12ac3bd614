/*
 * Builds the cat_ext token. crypt hashes the UTF-8 bytes of the package name with SHA-256 into 32
 * bytes, and toText writes those bytes as 64 lowercase hex characters, two per byte.
 */
package com.obdara.lagulirikikkenurjanah.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The "cat_ext" token sent with each song list request: a SHA-256 digest of the package name,
 * written as hex.
 */
public class Crypter {

    public byte[] crypt(String packageName) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance("SHA-256").digest(packageName.getBytes(Charset.forName("UTF-8")));
    }

    public static String toText(byte[] digest) {
        StringBuilder hex = new StringBuilder();
        // %02x formats a negative byte as its unsigned value, so (byte) -1 becomes "ff" and every
        // byte takes exactly two characters.
        for (byte b : digest)
            hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
