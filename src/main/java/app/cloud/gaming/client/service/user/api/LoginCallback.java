package app.cloud.gaming.client.service.user.api;

/**
 * Result of a login: true or false, or null when no login had to run.
 */
public interface LoginCallback {
    void onResult(Boolean result);
}
