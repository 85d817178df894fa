package app.cardbind;

/**
 * Result of the card-bind flow: the bound card and whether the short password was set.
 */
public class ShortPwdEvent {
    public String quickPayId;
    public boolean shortPwdSet;
}
