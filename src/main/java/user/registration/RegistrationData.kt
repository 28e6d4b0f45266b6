package user.registration

import com.moengage.core.model.user.registration.RegistrationResult
import com.moengage.core.model.user.registration.RegistrationState
import com.moengage.core.model.user.registration.RegistrationType
import account.AccountMeta

/**
 * Required Parameters
 * <ul>
 *     <li>[accountMeta]: AccountMeta</li>
 *     <li>[type]: RegistrationType</li>
 *     <li>[state]: RegistrationState</li>
 *     <li>[result]: RegistrationResult</li>
 * </ul>
 */
data class RegistrationData(
    val accountMeta: AccountMeta,
    val type: RegistrationType,
    val state: RegistrationState,
    val result: RegistrationResult
)
