/*
 * Read-only holder of an end-point URL, an API key and an online flag; no code here assigns the
 * three fields.
 */
package com.garreza.sub.model;

public class ConfigureModel {

    private String urlEndPoint;
    private String apiKey;
    private boolean onlineApp;

    public String getUrlEndPoint() {
        return urlEndPoint;
    }

    public String getApiKey() {
        return apiKey;
    }

    public boolean isOnlineApp() {
        return onlineApp;
    }
}
