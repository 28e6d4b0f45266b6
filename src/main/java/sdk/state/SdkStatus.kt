package sdk.state

/**
 * Required Parameters
 * <ul>
 *     <li>[isEnabled]: Boolean</li>
 * </ul>
 */
internal data class SdkStatus(
    val isEnabled: Boolean
)
