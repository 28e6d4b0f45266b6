// Stand-in for the MoEngage core SDK (com.moengage.core.model.UserGender): MoEngage is not served by any registry.
package com.moengage.core.model;

public enum UserGender {
    MALE, FEMALE, OTHER
}
