/*
 * Computes a request signature from the HTTP method, the URL path and the parameters. Parameters
 * are copied, and a fixed "key" entry plus any conditional-request headers are merged in. Every
 * name and value is percent-encoded and joined in sorted order as "METHOD\npath\nk1=v1&k2=v2",
 * which is passed to HashUtils.hash, and the hash is returned.
 */
package com.meizu.statsapp.v3.lib.plugin.utils;

import com.meizu.statsapp.v3.utils.log.Logger;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestSigner {
    public static String TAG = "RequestSigner";
    public static String ETAG_HEADER = "If-None-Match";
    public static String LAST_MODIFIED_HEADER = "If-Modified-Since";

    public static String sign(String method, String url, Map<String, String> parameters, Map<String, String> headers) {
        // Copying keeps the caller's map free of the entries added below.
        Map<String, String> paramTmp = new HashMap<String, String>(parameters);
        String absolutePath = "";
        try {
            // On a malformed URL the path stays empty and signing continues.
            URI uri = new URI(url);
            absolutePath = uri.getPath();
        } catch (URISyntaxException e) {
            Logger.error(TAG, "Exception: " + e.toString() + " - Cause: " + e.getCause());
        }
        // Because this entry is always present, the joined string is never empty, so substring(1)
        // can safely drop the leading "&".
        paramTmp.put("key", "YOUR_STATS_SIGN_KEY");
        // Headers are added after the parameters, so they replace any parameter with the same
        // name.
        if (headers != null && headers.containsKey(ETAG_HEADER))
            paramTmp.put(ETAG_HEADER, headers.get(ETAG_HEADER));
        if (headers != null && headers.containsKey(LAST_MODIFIED_HEADER))
            paramTmp.put(LAST_MODIFIED_HEADER, headers.get(LAST_MODIFIED_HEADER));
        List<String> keys = new ArrayList<String>(paramTmp.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            sb.append("&").append(urlEncode(k)).append("=").append(urlEncode(paramTmp.get(k)));
        }
        String data = method + "\n" + absolutePath + "\n" + sb.toString().substring(1);
        return HashUtils.hash(data.getBytes());
    }

    private static String urlEncode(String param) {
        if (param == null)
            return null;
        String value = null;
        try {
            value = URLEncoder.encode(param, "UTF-8");
            // URLEncoder does form encoding, and these swaps turn "a b*~" into "a%20b%2A~".
            value = value.replace("+", "%20");
            value = value.replace("*", "%2A");
            // keep '~' unescaped
            value = value.replace("%7E", "~");
        } catch (UnsupportedEncodingException e1) {
            value = null;
        }
        return value;
    }
}
