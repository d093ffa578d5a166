/*
 * Percent-encodes a value for a URL query in UTF-8, writing spaces as +.
 */
package org.cocos2dx.javascript.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LDHttpUtil {

    /**
     * UTF-8 URL编码
     */
    public static String toURLEncoded(String paramString) {
        try {
            return URLEncoder.encode(paramString, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Returns an empty string instead of throwing if the charset is rejected.
            return "";
        }
    }
}
