package androidx.core.app;

/**
 * The protection SDK's base for its background upload service: a JobIntentService kept in
 * AndroidX's package, as the SDK ships it.
 */
public abstract class VKJobIntentService extends JobIntentService {
}
