/*
 * Service contract that exposes the new home Fragment to other modules.
 */
package com.aldano.component.basiclib.interfaces.reservation;

import androidx.fragment.app.Fragment;

public interface ReservationModuleService {

    Fragment getNewHomeFragment();

}
