// Stand-in for the ADSuyi ad SDK (cn.admobiletop.adsuyi), which no registry serves: it loads no ads.
package cn.admobiletop.adsuyi.ad.entity;

public class ADSuyiExtraParams {
    private ADSuyiExtraParams() {
    }

    /**
     * Settings are dropped here; the SDK applies mute and size to its loads.
     */
    public static class Builder {
        public Builder nativeAdPlayWithMute(boolean mute) {
            return this;
        }

        public Builder adSize(ADSuyiAdSize adSize) {
            return this;
        }

        public ADSuyiExtraParams build() {
            return new ADSuyiExtraParams();
        }
    }
}
