/*
 * Turns a URI's query string into typed Bundle extras for routing. queryParameterNames splits the
 * raw query into decoded names, and getQueryParameterMap pairs each name with its value from the
 * Uri. fillBundle walks a name-to-type map and lets putTypedValue convert each present value by
 * its Type ordinal. Conversion failures are swallowed, so a bad value just leaves that key out of
 * the bundle.
 */
package router.params;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.aldano.router.facade.enums.Type;

import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class UriParams {

    /**
     * Splits the still-encoded query on '&', takes each segment up to its first '=' as the name,
     * and URL-decodes it. For example, "a=1&b&a=2&c%20d=3" yields [a, b, c d] in first-seen order,
     * with the repeated a collapsed by the set.
     */
    public static Set<String> queryParameterNames(Uri uri) {
        String query = uri.getEncodedQuery();
        if (query == null) {
            return Collections.emptySet();
        }

        Set<String> result = new LinkedHashSet<>();
        int start = 0;
        // The do-while runs at least once, so a present but empty query yields a single empty
        // name; a trailing '&' adds nothing.
        do {
            int next = query.indexOf('&', start);
            int end = (next == -1) ? query.length() : next;

            int separator = query.indexOf('=', start);
            // An '=' beyond the current '&' belongs to a later pair, so a segment without '=' uses
            // its whole text as the name.
            if (separator > end || separator == -1) {
                separator = end;
            }

            String name = query.substring(start, separator);
            try {
                // A malformed escape such as a lone "%" makes decode throw. Only that name is
                // skipped, and '+' decodes to a space.
                result.add(URLDecoder.decode(name, "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            start = end + 1;
        } while (start < query.length());

        return Collections.unmodifiableSet(result);
    }

    /**
     * Keeps only the text before the first '.'. So "12.9" gives 12 (truncated, not rounded) and
     * "-3.5" gives -3. A leading '.', as in ".5", is not cut and fails to parse. That case,
     * non-numeric text and values outside int range all return defaultIntValue.
     */
    public static int parseIntOrDefault(final String target, int defaultIntValue) {
        if (TextUtils.isEmpty(target)) {
            return defaultIntValue;
        }

        int decimalPos = target.indexOf(".");
        int res = defaultIntValue;
        String cleanedTarget = decimalPos > 0 ? target.substring(0, decimalPos) : target;
        try {
            res = Integer.parseInt(cleanedTarget);
        } catch (Exception ignored) {
        }

        return res;
    }

    public static int parseInt(final String target) {
        return parseIntOrDefault(target, 0);
    }

    /**
     * Values come from Uri.getQueryParameter, which returns the first value of a repeated name, so
     * "a=1&a=2" maps a to "1". A null uri gives an empty mutable map.
     */
    public static Map<String, String> getQueryParameterMap(Uri uri) {
        if (uri == null) {
            return new HashMap<>();
        }

        Map<String, String> params = new HashMap<>();

        for (String key : queryParameterNames(uri)) {
            params.put(key, uri.getQueryParameter(key));
        }
        return params;
    }

    /**
     * Converts value using type as an ordinal of the router's Type enum. A null type, or an
     * ordinal matching no branch, stores the raw string. An empty name or value stores nothing. A
     * parse failure, such as "abc" for INT or "300" for BYTE, is caught and leaves the key unset.
     * BOOLEAN never fails: anything other than "true" in any case becomes false.
     */
    public static void putTypedValue(final Bundle bundle, final Integer type, final String name, final String value) {
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
            try {
                if (type != null) {
                    if (type == Type.BOOLEAN.ordinal()) {
                        bundle.putBoolean(name, Boolean.parseBoolean(value));
                    } else if (type == Type.BYTE.ordinal()) {
                        bundle.putByte(name, Byte.valueOf(value));
                    } else if (type == Type.SHORT.ordinal()) {
                        bundle.putShort(name, Short.valueOf(value));
                    } else if (type == Type.INT.ordinal()) {
                        bundle.putInt(name, Integer.valueOf(value));
                    } else if (type == Type.LONG.ordinal()) {
                        bundle.putLong(name, Long.valueOf(value));
                    } else if (type == Type.FLOAT.ordinal()) {
                        bundle.putFloat(name, Float.valueOf(value));
                    } else if (type == Type.DOUBLE.ordinal()) {
                        bundle.putDouble(name, Double.valueOf(value));
                    } else if (type == Type.STRING.ordinal()) {
                        bundle.putString(name, value);
                    } else if (type == Type.PARCELABLE.ordinal()) {
                        // Parcelable values are not filled from query strings.
                    } else if (type == Type.OBJECT.ordinal()) {
                        bundle.putString(name, value);
                    } else {
                        bundle.putString(name, value);
                    }
                } else {
                    bundle.putString(name, value);
                }
            } catch (Throwable ex) {
            }
        }
    }

    /**
     * Iterates typeDef, not the parameters, so only declared names are copied and other query
     * parameters are dropped. A declared name missing from paramsSet gives a null value, which
     * putTypedValue ignores. A null or empty map on either side leaves resultBundle unchanged.
     */
    public static void fillBundle(final Bundle resultBundle, final Map<String, String> paramsSet, final Map<String, Integer> typeDef) {
        if (typeDef != null && paramsSet != null && !typeDef.isEmpty() && !paramsSet.isEmpty()) {
            for (Map.Entry<String, Integer> next : typeDef.entrySet()) {
                putTypedValue(resultBundle, next.getValue(), next.getKey(), paramsSet.get(next.getKey()));
            }
        }
    }
}
