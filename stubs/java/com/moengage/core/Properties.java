// Stand-in for the MoEngage core SDK (com.moengage.core.Properties): MoEngage is not served by any registry.
package com.moengage.core;

import java.util.LinkedHashMap;
import java.util.Map;

/** The attributes of one tracked event. */
public class Properties {

    public final Map<String, Object> attributes = new LinkedHashMap<>();

    public Properties addAttribute(String name, Object value) {
        attributes.put(name, value);
        return this;
    }
}
