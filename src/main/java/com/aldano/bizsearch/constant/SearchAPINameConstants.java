/*
 * Search API name constants, inheriting every name from the shared base.
 */
package com.aldano.bizsearch.constant;

import com.aldano.component.basiclib.constant.AldanoAPIName;

public interface SearchAPINameConstants extends AldanoAPIName {
}
