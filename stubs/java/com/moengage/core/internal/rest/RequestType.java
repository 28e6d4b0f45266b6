// Stand-in for the MoEngage Android SDK (not served by the registry): only the members the in-tree MoEngage copies call.
package com.moengage.core.internal.rest;

public enum RequestType {
    GET, POST
}
