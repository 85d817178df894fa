/*
 * Declares the actions the opening screen asks its presenter to perform.
 */
package app.garvovel;

public interface PasswdPayPresenter {

    void loadBaseInfo();

    void submitPassword(String password);

    void cancelOpen();

    void showPaySequence();
}
