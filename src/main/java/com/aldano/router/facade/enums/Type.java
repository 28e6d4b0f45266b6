package com.aldano.router.facade.enums;

/**
 * Parameter type codes of a route; UriParams compares stored codes with these ordinals.
 */
public enum Type {
    BOOLEAN,
    BYTE,
    SHORT,
    INT,
    LONG,
    FLOAT,
    DOUBLE,
    STRING,
    PARCELABLE,
    OBJECT
}
