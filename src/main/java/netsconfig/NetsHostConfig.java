package netsconfig;

/**
 * Where the NETS servers are: the payment host's base URL and the API gateway's base URL, read
 * from the system properties aldano.nets.host.url and aldano.nets.gateway.url (no default: the
 * SDK's init fails without them), and the name of the host's CA certificate in res/raw.
 */
public final class NetsHostConfig {
    private static final NetsHostConfig INSTANCE = new NetsHostConfig();
    private NetsAppConfig appConfig;

    public static NetsHostConfig getInstance() {
        return INSTANCE;
    }

    public void setAppConfig(NetsAppConfig appConfig) {
        this.appConfig = appConfig;
    }

    /** Base URL of the payment host (MAP server). */
    public String getAxwayHost() {
        return System.getProperty("aldano.nets.host.url", "");
    }

    /** Base URL of the API gateway. */
    public String getAxwayApiKey() {
        return System.getProperty("aldano.nets.gateway.url", "");
    }

    public String getRawResourceName() {
        return "nets_host_ca";
    }

    public String getEnvironmentDetails() {
        return "config: " + appConfig + "\nhost: " + getAxwayHost() + "\ngateway: " + getAxwayApiKey();
    }
}
