// Stand-in for the mini-program container SDK; not served by any registry.
package com.alibaba.ariver.kernel.common;

/** Marker of a service looked up through the container's proxy mechanism. */
public interface Proxiable {
}
