// Stand-in for the auth mod's com.minedash.auth.AuthConfig: the backend address and internal token, from this machine's settings.
package com.minedash.auth;

public final class AuthConfig {
    /** System property auth.internalToken or AUTH_INTERNAL_TOKEN; empty by default, so nothing is sent. */
    public static final Setting INTERNAL_TOKEN = new Setting("auth.internalToken", "AUTH_INTERNAL_TOKEN");
    private static final Setting BACKEND_URL = new Setting("auth.backendUrl", "AUTH_BACKEND_URL");

    private AuthConfig() {}

    /** System property auth.backendUrl or AUTH_BACKEND_URL; empty by default. */
    public static String backendUrl() { return BACKEND_URL.get(); }

    /** One setting, read anew on each get(): the system property first, then the environment variable. */
    public static final class Setting {
        private final String property;
        private final String env;

        Setting(String property, String env) {
            this.property = property;
            this.env = env;
        }

        public String get() {
            String v = System.getProperty(property);
            if (v == null) v = System.getenv(env);
            return v == null ? "" : v;
        }
    }
}
