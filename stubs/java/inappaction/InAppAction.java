// Stand-in for the MoEngage in-app SDK's click action model: MoEngage is not served by any registry.
package inappaction;

public abstract class InAppAction {
}
