/*
 * Groups request code integers: RequestCodes adds 112 beside AldanoRequestCodeConstant's own
 * constants, and ReservedHolder is empty.
 */
package app.constants;

import com.aldano.component.basiclib.constant.AldanoRequestCodeConstant;

public class RequestConstants {
    public class RequestCodes implements AldanoRequestCodeConstant {
        public static final int REQUEST_CODE_112 = 112;
    }

    public class ReservedHolder {

    }

}
