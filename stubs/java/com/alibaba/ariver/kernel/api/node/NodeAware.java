// Stand-in for the mini-program container SDK (Ariver engine); not served by any registry.
package com.alibaba.ariver.kernel.api.node;

import java.lang.ref.WeakReference;

/** An extension told which node (app or page) it is attached to. */
public interface NodeAware<T> {
    Class<T> getNodeType();

    void setNode(WeakReference<T> node);
}
