package app.reservationservice;

import androidx.fragment.app.Fragment;

import com.aldano.bizreservation.home.AldanoHomeFragment;
import com.aldano.component.basiclib.interfaces.reservation.ReservationModuleService;

/**
 * The reservation module's service: MainActivity's home tab shows the fragment it gives.
 */
public class ReservationModuleServiceImpl implements ReservationModuleService {

    @Override
    public Fragment getNewHomeFragment() {
        return new AldanoHomeFragment();
    }
}
