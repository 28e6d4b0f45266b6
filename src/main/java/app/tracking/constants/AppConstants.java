/*
 * Groups request-code constants inherited from a library interface, next to an empty group.
 */
package app.tracking.constants;

import com.aldano.component.basiclib.constant.AldanoRequestCodeConstant;

public class AppConstants {

    public class Reserved {

    }

    public class RequestCodes implements AldanoRequestCodeConstant {

    }
}
