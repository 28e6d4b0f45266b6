package user.registration

import account.AccountMeta

/**
 * Required parameters
 *
 * <ul>
 *     <li>[accountMeta]: AccountMeta</li>
 *     <li>[uniqueId]: String</li>
 * </ul>
 */
data class UserInformation(val accountMeta: AccountMeta, val uniqueId: String)
