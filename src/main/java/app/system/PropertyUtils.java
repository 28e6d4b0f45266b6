/*
 * Looks up configuration properties from three sources in order: java.security Security
 * properties, then a per-thread override map, then JVM system properties. The two platform lookups
 * run inside AccessController.doPrivileged. Typed helpers build on getProperty to parse BigInteger
 * values, comma-separated sets and booleans. setThreadProperty and removeThreadProperty manage the
 * thread-local map, so one thread can override a flag without affecting others. Because Security
 * properties are consulted first, a thread override takes effect only when no Security property of
 * that name exists.
 */
package app.system;

import java.math.BigInteger;
import java.security.AccessControlException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.Security;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.bouncycastle.util.Strings;

public class PropertyUtils
{
    /**
     * Holds a Map of String to String for each thread; setThreadProperty creates it on demand, and
     * it is cleared once its last entry is removed.
     */
    public static final ThreadLocal threadLocalProperties = new ThreadLocal();

    public static BigInteger getBigIntegerProperty(final String propertyName)
    {
        String property = getProperty(propertyName);

        if (property != null)
        {
            // A non-numeric value makes the BigInteger constructor throw NumberFormatException; an
            // absent property gives null.
            return new BigInteger(property);
        }

        return null;
    }

    public static Set<String> getStringSetProperty(String propertyName)
    {
        Set<String> set = new HashSet<String>();
        String props = getProperty(propertyName);

        if (props != null)
        {
            StringTokenizer tok = new StringTokenizer(props, ",");
            while (tok.hasMoreElements())
            {
                // Each token is lower-cased and trimmed, so " A,b " yields {"a","b"};
                // StringTokenizer skips the empty token between ",,".
                set.add(Strings.toLowerCase(tok.nextToken()).trim());
            }
        }

        // The returned set cannot be modified, and it is empty when the property is absent.
        return Collections.unmodifiableSet(set);
    }

    public static String getProperty(final String propertyName)
    {
        String p = (String)AccessController.doPrivileged(new PrivilegedAction()
        {
            public Object run()
            {
                return Security.getProperty(propertyName);
            }
        });

        if (p != null)
        {
            return p;
        }

        // Thread overrides are checked only when the Security property is null.
        Map localProps = (Map)threadLocalProperties.get();

        if (localProps != null)
        {
            if ((p = (String)localProps.get(propertyName)) != null)
            {
                return p;
            }
        }

        return (String)AccessController.doPrivileged(new PrivilegedAction()
        {
            public Object run()
            {
                return System.getProperty(propertyName);
            }
        });
    }

    public static boolean getBooleanProperty(String name)
    {
        try
        {
            // Only a case-insensitive "true" gives true; null, any other text, or a denied access
            // check gives false.
            return isTrueValue(getProperty(name));
        }
        catch (AccessControlException e)
        {
            return false;
        }
    }

    /**
     * Checks the property of the given name against "true" when the flag is set,
     * otherwise against "false".
     */
    public static boolean getBooleanPropertyOrDefault(String name, boolean defaultFlag)
    {
        try
        {
            // An absent or unrecognised value returns false in both branches; an unset name with
            // defaultFlag true gives false.
            String propertyValue = getProperty(name);

            if (defaultFlag)
            {
                return isTrueValue(propertyValue);
            }
            else
            {
                return isFalseValue(propertyValue);
            }
        }
        catch (AccessControlException e)
        {
            return false;
        }
    }

    public static boolean isFalseValue(String value)
    {
        // Case-insensitive match on exactly five characters, so "FALSE" matches but " false" fails
        // the length check.
        return value != null
                && value.length() == 5
                && (value.charAt(0) == 'f' || value.charAt(0) == 'F')
                && (value.charAt(1) == 'a' || value.charAt(1) == 'A')
                && (value.charAt(2) == 'l' || value.charAt(2) == 'L')
                && (value.charAt(3) == 's' || value.charAt(3) == 'S')
                && (value.charAt(4) == 'e' || value.charAt(4) == 'E');
    }

    public static boolean isTrueValue(String value)
    {
        // The same check for four characters, so "True" matches but "true " does not.
        return value != null
                && value.length() == 4
                && (value.charAt(0) == 't' || value.charAt(0) == 'T')
                && (value.charAt(1) == 'r' || value.charAt(1) == 'R')
                && (value.charAt(2) == 'u' || value.charAt(2) == 'U')
                && (value.charAt(3) == 'e' || value.charAt(3) == 'E');
    }

    /**
     * Returns whether the removed value was "true", ignoring case; removing an absent key returns
     * false and leaves the map as it is.
     */
    public static boolean removeThreadProperty(String property)
    {
        Map<String, String> local = (Map<String, String>)threadLocalProperties.get();
        if (local != null)
        {
            String v = local.remove(property);
            if (v != null)
            {
                if (local.isEmpty())
                {
                    // Dropping the ThreadLocal once the map is empty lets later lookups skip the
                    // map entirely.
                    threadLocalProperties.remove();
                }
                return "true".equals(Strings.toLowerCase(v));
            }
        }

        return false;
    }

    /**
     * Returns the previous effective flag, which may come from a Security or system property
     * rather than this thread's map.
     */
    public static boolean setThreadProperty(String property, boolean value)
    {
        boolean oldValue = getBooleanProperty(property);
        Map<String, String> local = (Map<String, String>)threadLocalProperties.get();

        if (local == null)
        {
            local = new HashMap<>();

            threadLocalProperties.set(local);
        }

        // Stores the flag as the text "true" or "false", so getProperty returns a string that
        // isTrueValue can parse.
        local.put(property, value ? "true" : "false");

        return oldValue;
    }
}
