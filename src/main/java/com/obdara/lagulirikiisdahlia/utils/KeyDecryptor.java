/*
 * Holds an AES-encrypted value and decrypts it with the key part kept in PackageChecker.
 */
package com.obdara.lagulirikiisdahlia.utils;

import com.scottyab.aescrypt.AESCrypt;

import java.security.GeneralSecurityException;

public class KeyDecryptor {

    public static String keyPrefix = "com.muzBa4PuJlgU3LlL55OgGhzw===ahliaExt==";
    public static String encryptedKey = "0HbqHzVjcjqXsgRG8X/xSodFSTtlHRQJKHukRcRvETc=";

    public static String decryptKey(){
        String decryptedKey = null;

        try {
            // On a GeneralSecurityException the trace is printed and null is returned.
            decryptedKey = AESCrypt.decrypt(PackageChecker.keyPart, encryptedKey);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }

        return decryptedKey;
    }
}
