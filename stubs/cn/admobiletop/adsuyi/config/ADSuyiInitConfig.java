// Stand-in for the ADSuyi ad SDK (cn.admobiletop.adsuyi), which no registry serves: it loads no ads.
package cn.admobiletop.adsuyi.config;

public class ADSuyiInitConfig {
    private ADSuyiInitConfig() {
    }

    /**
     * Takes the SDK's settings; the stand-in has no use for them.
     */
    public static class Builder {
        public Builder appId(String appId) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder agreePrivacyStrategy(boolean agree) {
            return this;
        }

        public Builder isCanUseOaid(boolean canUse) {
            return this;
        }

        public Builder isCanUseWifiState(boolean canUse) {
            return this;
        }

        public Builder isCanUseLocation(boolean canUse) {
            return this;
        }

        public Builder isCanUsePhoneState(boolean canUse) {
            return this;
        }

        public Builder filterThirdQuestion(boolean filter) {
            return this;
        }

        public Builder floatingAdBlockList(boolean block, String... activityNames) {
            return this;
        }

        public Builder setOaidCertPath(String path) {
            return this;
        }

        public ADSuyiInitConfig build() {
            return new ADSuyiInitConfig();
        }
    }
}
