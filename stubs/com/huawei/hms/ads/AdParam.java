// Stand-in for the ads SDK's ad request parameters (the SDK is not served by any registry reached here).
package com.huawei.hms.ads;

public class AdParam {

    public static class Builder {
        public AdParam build() {
            return new AdParam();
        }
    }
}
