/*
 * Holds resource IDs as int constants, grouped by kind: a layout, a string, two ids, a web view id
 * and four XML descriptors. The numbers are fixed literals, so they do not follow any change in
 * the generated resource table, and each must match the resource it names.
 */
package moengage.config;

public final class MoengageResources {
    public static final class LayoutResources {
        public static final int activity_moe_rich_landing = 2131558468;
    }

    public static final class StringResources {
        public static final int moe_core_rich_landing_title = 2131887612;
    }

    public static final class IdResources {
        public static final int moeIsLand = 2131034130;
        public static final int moeIsTablet = 2131034131;
    }

    public static final class RichLandingIds {
        public static final int moeRichLandingWebView = 2131363914;
    }

    public static final class XmlResources {
        public static final int com_moengage_backup_descriptor = 2132082688;
        public static final int com_moengage_backup_descriptor_encrypted = 2132082689;
        public static final int com_moengage_data_extraction_rules = 2132082690;
        public static final int com_moengage_data_extraction_rules_encrypted = 2132082691;
    }
}
