/*
 * Runs a client's request on a separate thread, then notifies the client's listener.
 */
package vkey.android.vos;

class AsyncRequestTask
implements Runnable {
    public final RestApiClient api;

    public AsyncRequestTask(RestApiClient restApiClient) {
        this.api = restApiClient;
    }

    @Override
    public void run() {
        this.api.performRequest(null);
        RestApiClient.notifyListener(this.api);
    }
}
