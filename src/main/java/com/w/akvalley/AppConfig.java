package com.w.akvalley;

/**
 * Build-wide settings.
 */
public class AppConfig {
    /**
     * Picks API.DEBUG_URL over API.SERVER_URL.
     */
    public static final boolean DEBUG_MODE = false;

    /**
     * The system property that names the backend's address, such as http://127.0.0.1:8080. When it
     * is set, requests and uploads go there; without it they go to API.BASE_URL.
     */
    public static final String SERVER_URL_PROPERTY = "akvalley.server";

    public static String getServerUrl() {
        return System.getProperty(SERVER_URL_PROPERTY);
    }
}
