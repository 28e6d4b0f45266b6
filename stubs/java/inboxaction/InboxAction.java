// Stand-in for the MoEngage inbox SDK's message action model: MoEngage is not served by any registry.
package inboxaction;

public abstract class InboxAction {
}
