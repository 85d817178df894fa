package app.beltavia.event;

/**
 * Posted when the game package is to be installed.
 */
public final class InstallEvent {
}
