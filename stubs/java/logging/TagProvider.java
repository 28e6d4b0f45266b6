// Stand-in for the MoEngage Android SDK (not served by the registry): only the members the in-tree MoEngage copies call.
package logging;

public final class TagProvider {
    private TagProvider() {
    }

    public static String getTag() {
        return "MoEngage";
    }
}
