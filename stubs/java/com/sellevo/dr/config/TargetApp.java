// Stand-in for the offer-wall download SDK's description of an ad app (not served by any registry).
package com.sellevo.dr.config;

public class TargetApp {
    public String packageName;
    public String title;
    public String url;
}
