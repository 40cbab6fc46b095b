/*
 * Read-only settings from the sync payload: several link URLs, two display flags, an ad type and a
 * contact email. The class has no setters, so Gson fills its fields when the payload is parsed. A
 * key missing from the JSON leaves its field null or false.
 */
package com.cylavo.dialer.theme.model;

/**
 * The config part of the sync payload, stored by StoreLinks.saveThemeConfig.
 */
public final class ThemeConfig {
    private String faqUrl;
    private String facebookUrl;
    private String googlePlusUrl;
    private String developerUrl;
    private boolean showCookiePolicy;
    private boolean showRemindNotification;
    private String mainAdType;
    private String contactEmail;

    public String getFaqUrl() { return faqUrl; }

    public String getFacebookUrl() { return facebookUrl; }

    public String getGooglePlusUrl() { return googlePlusUrl; }

    public String getDeveloperUrl() { return developerUrl; }

    public boolean shouldShowCookiePolicy() { return showCookiePolicy; }

    public boolean shouldShowRemindNotification() { return showRemindNotification; }

    public String getMainAdType() { return mainAdType; }

    public String getContactEmail() { return contactEmail; }
}
