/*
 * Builds the hex SHA-256 token of a package name in two steps. generateToken hashes the name's
 * UTF-8 bytes, and encodeToken turns the 32-byte digest into 64 lowercase hex characters.
 */
package com.obdara.lagulirikiisdahlia.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The "cat_ext" token sent with each song list request: a SHA-256 digest of the package name,
 * written as hex.
 */
public class TokenGenerator {

    public byte[] generateToken(String packageName) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance("SHA-256").digest(packageName.getBytes(Charset.forName("UTF-8")));
    }

    public static String encodeToken(byte[] token) {
        StringBuilder hex = new StringBuilder();
        for (byte b : token)
            hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
