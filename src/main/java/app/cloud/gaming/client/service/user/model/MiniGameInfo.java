package app.cloud.gaming.client.service.user.model;

/**
 * The mini game a notice is about.
 */
public class MiniGameInfo {
    public String gameCode;

    public MiniGameInfo(String gameCode) {
        this.gameCode = gameCode;
    }
}
