/*
 * Percent-encodes search text through Uri.encode so it can be appended to a request URL unchanged.
 */
package com.obdara.lagulirikiisdahlia.utils;

import android.net.Uri;

public class QueryEncoder {

    /**
     * The search text in the form the api_search.php request carries it: URL-encoded UTF-8.
     */
    public static String encodeQuery(String text) {
        return Uri.encode(text);
    }
}
