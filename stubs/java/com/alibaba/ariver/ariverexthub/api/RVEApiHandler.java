// Stand-in for the mini-program container SDK; not served by any registry.
package com.alibaba.ariver.ariverexthub.api;

/** A JS API handler that an extension hub app holds. */
public interface RVEApiHandler {
}
