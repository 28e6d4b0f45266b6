/*
 * Search broadcast names: the shared base plus one auto-complete filter action.
 */
package com.aldano.bizsearch.constant;

import com.aldano.component.basiclib.constant.BroadCastConstant;

public interface SearchBroadCastConstants extends BroadCastConstant {
    String autoCompleteFilterToSrp = "auto_complete_filter_to_srp";
}
