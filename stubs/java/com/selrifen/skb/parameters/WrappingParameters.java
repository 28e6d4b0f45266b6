package com.selrifen.skb.parameters;

/**
 * Stand-in for the white-box engine's parameter type (see com.selrifen.skb.Engine).
 */
public interface WrappingParameters {
}
