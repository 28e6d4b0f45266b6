/*
 * Groups reservation request codes, taken unchanged from the base set, with the parameter key
 * names used when passing search and list data.
 */
package com.aldano.bizreservation.constant;

import com.aldano.component.basiclib.constant.AldanoRequestCodeConstant;

public class ReservationRequestConstants {
    public interface RequestCode extends AldanoRequestCodeConstant {
    }

    public interface RequestParams {
        String positionParam = "position";
        String columnParam = "column";
        String searchParamsKey = "searchParams";
        String dataListKey = "dataList";
        String componentBeanKey = "componentBean";
    }
}
