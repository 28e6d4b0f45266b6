// Stand-in for the MoEngage inbox SDK's unclicked-count result: MoEngage is not served by any registry.
package inboxdata;

public class UnreadCountResult {

    private final long count;

    public UnreadCountResult(long count) {
        this.count = count;
    }

    public long getCount() {
        return count;
    }
}
