package app.beltavia.event;

/**
 * Posted when the back key asks to leave the page.
 */
public final class ShowMenuEvent {
}
