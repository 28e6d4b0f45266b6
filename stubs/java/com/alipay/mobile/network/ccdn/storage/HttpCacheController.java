// Stand-in for the mini-program container SDK; not served by any registry.
package com.alipay.mobile.network.ccdn.storage;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpCacheController {

    /** Reads "Name: value" lines (UTF-8, CRLF or LF) from the stored header bytes. */
    public static Map<String, String> deserializeHttpHeader(byte[] data, int offset, int length) {
        Map<String, String> headers = new LinkedHashMap<>();
        for (String line : new String(data, offset, length, StandardCharsets.UTF_8).split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
        }
        return headers;
    }
}
