/*
 * Encodes search text with Uri.encode, so a space becomes %20, as in cinta%20abadi.
 */
package com.obdara.lagulirikikkenurjanah.util;

import android.net.Uri;

public class QueryFormatter {

    /**
     * The search text in the form the api_search.php request carries it: URL-encoded UTF-8.
     */
    public static String format(String text) {
        return Uri.encode(text);
    }
}
