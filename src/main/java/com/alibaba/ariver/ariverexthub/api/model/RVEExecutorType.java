/*
 * Names four executor kinds: UI, IO, network and normal work.
 */
package com.alibaba.ariver.ariverexthub.api.model;

public enum RVEExecutorType {
    UI,
    IO,
    NETWORK,
    NORMAL
}
