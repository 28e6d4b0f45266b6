// Stand-in for the mini-program container SDK (Griver); not served by any registry.
package com.alibaba.griver.api.common;

/** An app-side implementation of one of the container's extension points. */
public class GriverExtensionManifest {
    public final Class<?> extensionType;
    public final Object extension;

    public GriverExtensionManifest(Class<?> extensionType, Object extension) {
        this.extensionType = extensionType;
        this.extension = extension;
    }
}
