package app.garvovel;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.passwdfreepay.model.OpenBaseInfo;

/**
 * The open screen as its presenter sees it.
 */
public interface PasswdPayView {

    FragmentActivity getHostActivity();

    void finishHost();

    void onInfoLoaded(OpenBaseInfo baseInfo);

    void onOpenSuccess();
}
