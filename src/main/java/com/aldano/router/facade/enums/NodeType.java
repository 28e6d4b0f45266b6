package com.aldano.router.facade.enums;

/**
 * Kind of a route node.
 */
public enum NodeType {
    ACTIVITY
}
