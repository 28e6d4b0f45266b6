/*
 * Reservation A/B constants; it declares nothing beyond those it inherits.
 */
package com.aldano.bizreservation.constant;

import com.aldano.component.basiclib.constant.AldanoFireBaseABConstant;

public interface ReservationFireBaseABConstants extends AldanoFireBaseABConstant {
}
