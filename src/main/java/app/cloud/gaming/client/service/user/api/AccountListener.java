/*
 * Three callbacks: cancel, dismiss, and a delivered user id.
 */
package app.cloud.gaming.client.service.user.api;

public interface AccountListener {
    void onCancel();

    void onDismiss();

    void onUserId(String userId);
}
