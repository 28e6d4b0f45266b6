/*
 * Service contract that exposes the profile Fragment to other modules.
 */
package com.aldano.component.basiclib.interfaces.profile;

import androidx.fragment.app.Fragment;

public interface ProfileModuleService {

    Fragment getProfileFragment();

}
