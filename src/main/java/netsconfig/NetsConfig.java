package netsconfig;

import com.quamera.nofsdk.model.PublicKeyComponent;
import com.quamera.nofsdk.model.PublicKeySet;

/**
 * The app's NETS settings for the current session: the chosen app configuration, MID, MUID,
 * host base type and amount, the app credentials and the payment host's public key.
 */
public final class NetsConfig {
    private static final NetsConfig INSTANCE = new NetsConfig();

    private NetsAppConfig appConfig;
    private String mid;
    private String muid;
    private String appTypeTitle;
    private String hostBaseType;
    private String amountInCents;

    public static NetsConfig getInstance() {
        return INSTANCE;
    }

    public void setAppConfig(NetsAppConfig appConfig) {
        this.appConfig = appConfig;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getMuid() {
        return muid;
    }

    public void setMuid(String muid) {
        this.muid = muid;
    }

    /** The MUID as logged. */
    public String getMuuid() {
        return muid;
    }

    public void setAppTypeTitle(String appTypeTitle) {
        this.appTypeTitle = appTypeTitle;
    }

    public String getHostBaseType() {
        return hostBaseType;
    }

    public void setHostBaseType(String hostBaseType) {
        this.hostBaseType = hostBaseType;
    }

    public void setAmountInCents(String amountInCents) {
        this.amountInCents = amountInCents;
    }

    /** The app's id and secret at the payment host, from aldano.nets.app.id and aldano.nets.app.secret. */
    public Credentials getCredentials() {
        return new Credentials(System.getProperty("aldano.nets.app.id", ""), System.getProperty("aldano.nets.app.secret", ""));
    }

    /** The payment host's public key (id;exponent;modulus in hex) from aldano.nets.host.key; no issuer keys. */
    public PublicKeySet getKeyData() {
        String[] key = System.getProperty("aldano.nets.host.key", ";;").split(";", -1);
        return new PublicKeySet(new PublicKeyComponent(key[0], key[1], key[2]));
    }

    public static final class Credentials {
        private final String clientId;
        private final String clientSecret;

        Credentials(String clientId, String clientSecret) {
            this.clientId = clientId;
            this.clientSecret = clientSecret;
        }

        public String getClientId() {
            return clientId;
        }

        public String getClientSecret() {
            return clientSecret;
        }
    }
}
