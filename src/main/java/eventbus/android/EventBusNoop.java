/*
 * An empty final class that declares no members and no behaviour.
 */
package eventbus.android;

public final class EventBusNoop {
}
