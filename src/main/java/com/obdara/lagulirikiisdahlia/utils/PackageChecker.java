/*
 * Checks the running package name by joining pieces of it with the decrypted value and comparing
 * the result to a fixed string.
 */
package com.obdara.lagulirikiisdahlia.utils;

import android.content.Context;

public class PackageChecker {

    public static String keySuffix = "Ext==";
    public static String keyPart = "zBa4PuJlgU3LlL55OgGhzw===";

    private Context context;

    public PackageChecker(Context context){
        this.context = context;
    }

    public boolean isValidPackage(){
        boolean isValid = false;
        String originalPkg = context.getPackageName();
        // A package name shorter than six characters throws here.
        String pkgPrefix = originalPkg.substring(0, 6);
        String pkgSuffix = originalPkg.substring(originalPkg.length() - 5, originalPkg.length());
        // A null from decryptKey joins in as the text "null", so the comparison fails.
        String packageKey = pkgPrefix + KeyDecryptor.decryptKey() + pkgSuffix + keySuffix;

        if (packageKey.equals(KeyDecryptor.keyPrefix))
            isValid = true;

        return isValid;
    }

}
