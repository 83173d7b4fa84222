package app.sync2;

import com.sylatec.library.util.Configurations;

/**
 * Built-in cloud sync URLs, used when the SyncConfig and the cloud give none. They are the SDK's
 * server URLs of Configurations: first and second for the test environment, third and fourth
 * otherwise (attribute, file).
 */
public final class CloudConfig {

    public static final class CloudKeys {
        public static final CloudKeys instance = new CloudKeys();

        public String getFirstKey() {
            return Configurations.get("CLOUD_ATTRIBUTE_URL");
        }

        public String getSecondKey() {
            return Configurations.get("CLOUD_FILE_URL");
        }

        public String getThirdKey() {
            return Configurations.get("CLOUD_ATTRIBUTE_URL");
        }

        public String getFourthKey() {
            return Configurations.get("CLOUD_FILE_URL");
        }
    }
}
