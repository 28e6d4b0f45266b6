package user.registration

import account.AccountMeta

/**
 * Required parameters
 *
 * <ul>
 *     <li>[accountMeta]: AccountMeta</li>
 *     <li>[isUserRegistered]: Boolean</li>
 * </ul>
 */
data class UserRegistrationStatus(val accountMeta: AccountMeta, val isUserRegistered: Boolean)
