// Stand-in for the mini-program container SDK (Griver); not served by any registry.
package com.alibaba.griver.base.common.bridge;

/** Extension point: the app tells the container which language its pages use. */
public interface GriverAppLanguageExtension {
    String getAppLanguage();
}
