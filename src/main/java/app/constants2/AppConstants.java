/*
 * Groups app constants; RequestCodes inherits the shared library request codes through its
 * interface and adds one more.
 */
package app.constants2;

import com.aldano.component.basiclib.constant.AldanoRequestCodeConstant;

public class AppConstants {

    public static class RequestCodes implements AldanoRequestCodeConstant {
        public static final int REQUEST_CODE = 3001;
    }

    public static class ReservedHolder {
    }
}
