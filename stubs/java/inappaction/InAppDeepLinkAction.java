// Stand-in for the MoEngage in-app SDK's deep-link click action: MoEngage is not served by any registry.
package inappaction;

public class InAppDeepLinkAction extends InAppAction {

    public final String link;

    public InAppDeepLinkAction(String link) {
        this.link = link;
    }
}
