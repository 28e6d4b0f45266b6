package netsconfig;

/**
 * One NETS app configuration: its title, app type, merchant id (MID, optionally followed by
 * "|..."), and host base type.
 */
public class NetsAppConfig {
    private final String title;
    private final String appType;
    private final String appTypeTitle;
    private final String mid;
    private final String hostBaseType;

    public NetsAppConfig(String title, String appType, String appTypeTitle, String mid, String hostBaseType) {
        this.title = title;
        this.appType = appType;
        this.appTypeTitle = appTypeTitle;
        this.mid = mid;
        this.hostBaseType = hostBaseType;
    }

    public String getTitle() {
        return title;
    }

    public String getAppType() {
        return appType;
    }

    public String getAppTypeTitle() {
        return appTypeTitle;
    }

    public String getMid() {
        return mid;
    }

    public String getHostBaseType() {
        return hostBaseType;
    }

    @Override
    public String toString() {
        return title + " (" + appType + ", " + hostBaseType + ")";
    }
}
