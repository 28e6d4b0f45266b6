/*
 * Declares five String keys whose values mix snake_case and camelCase, such as "cart_token" beside
 * "cartInfo", so each must be used exactly as written.
 */
package com.aldano.component.basiclib.constant;

public interface KeyConstant {
    String registerComplementInfoKey = "is_register_complement_info_key";
    String updateVersionProgressKey = "update_version_progress";
    String cartInfoKey = "cartInfo";
    String cartTokenKey = "cart_token";
    String bookDateKey = "bookDate";
}
