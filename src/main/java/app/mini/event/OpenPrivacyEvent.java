package app.mini.event;

/**
 * Posted when the privacy policy opens over the page.
 */
public final class OpenPrivacyEvent {
}
