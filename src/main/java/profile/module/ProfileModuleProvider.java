/*
 * Supplies the profile screen for the ProfileModuleService contract, creating a new
 * AldanoProfileFragment on each call instead of reusing one.
 */
package profile.module;

import androidx.fragment.app.Fragment;

import com.aldano.zenrira.fragment.AldanoProfileFragment;
import com.aldano.component.basiclib.interfaces.profile.ProfileModuleService;

public class ProfileModuleProvider implements ProfileModuleService {

    @Override
    public Fragment getProfileFragment() {
        return new AldanoProfileFragment();
    }
}
