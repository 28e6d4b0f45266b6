package sdk.state

/**
 * Required Parameters
 * <ul>
 *     <li>[width]: Int</li>
 *     <li>[height]: Int</li>
 * </ul>
 */
internal class ViewDimension(@JvmField var width: Int, @JvmField var height: Int) {
    /**
     * Width and height are mutable, so this string reflects their values at call time.
     */
    override fun toString(): String {
        return "ViewDimension(width=$width, height=$height)"
    }
}
