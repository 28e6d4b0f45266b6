// Stand-in for the MoEngage in-app SDK's "open URL" click action: MoEngage is not served by any registry.
package inappaction;

public class InAppUrlAction extends InAppAction {

    public final String url;

    public InAppUrlAction(String url) {
        this.url = url;
    }
}
