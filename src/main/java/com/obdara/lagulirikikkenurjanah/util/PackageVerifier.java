/*
 * Checks the app's package name. isPackageValid puts the first six and last five characters around
 * the value decrypted by AesKeys, adds suffix, and compares the result with AesKeys.expected.
 */
package com.obdara.lagulirikikkenurjanah.util;

import android.content.Context;

public class PackageVerifier {

    private Context context;

    public static String password = "zBv9MnClhK2QhG39MwBoeb===";
    public static String suffix = "Ext==";

    public PackageVerifier(Context context){
        this.context = context;
    }

    public boolean isPackageValid(){
        boolean result = false;
        String pkg = context.getPackageName();
        String buildedString = pkg.substring(0, 6) + AesKeys.decryptKey() + pkg.substring(pkg.length() - 5, pkg.length()) + suffix;
        if (buildedString.equals(AesKeys.expected)){
            result = true;
        }
        return result;
    }

}
