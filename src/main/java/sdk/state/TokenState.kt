package sdk.state

/**
 * Required Parameters
 * <ul>
 *     <li>[hasSentFcmToken]: Boolean</li>
 *     <li>[hasSentSecondaryToken]: Boolean</li>
 * </ul>
 */
internal data class TokenState(
    val hasSentFcmToken: Boolean,
    val hasSentSecondaryToken: Boolean
)
