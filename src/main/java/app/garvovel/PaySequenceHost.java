package app.garvovel;

import com.netease.epay.sdk.passwdfreepay.model.DefaultPaySequence;

import java.util.List;

/**
 * A host screen that keeps the pay order the user edited and opens the order editor.
 */
public interface PaySequenceHost {

    List<DefaultPaySequence> getPaySequence();

    void onEditPaySequence(List<DefaultPaySequence> sequence);
}
