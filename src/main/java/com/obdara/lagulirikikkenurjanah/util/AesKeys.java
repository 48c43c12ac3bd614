/*
 * Holds an expected check string and an encrypted value. decryptKey decrypts that value with
 * PackageVerifier's password through AESCrypt, and returns null when decryption throws a
 * GeneralSecurityException.
 */
package com.obdara.lagulirikikkenurjanah.util;

import com.scottyab.aescrypt.AESCrypt;

import java.security.GeneralSecurityException;

public class AesKeys {

    public static String expected = "com.muzBs7YsClkT4KeA22KiWetu===janahExt==";//must equals to original
    public static String encryptedKey = "0HbqHzVjcjqXsgRG8X/xSodFSTtlHRQJKHukRcRvETc=";

    public static String decryptKey(){
        String decryptedKey = null;
        try {
            decryptedKey = AESCrypt.decrypt(PackageVerifier.password, encryptedKey);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        return decryptedKey;
    }

}
