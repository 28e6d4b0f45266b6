// Stand-in for the MoEngage core SDK (com.moengage.core.model.AppStatus): MoEngage is not served by any registry.
package com.moengage.core.model;

public enum AppStatus {
    INSTALL, UPDATE
}
