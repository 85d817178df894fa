/*
 * Looks up the three views of mini_user_info once, so callers read fields instead of calling
 * findViewById.
 */
package app.cloud.gaming.client.account.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.android.cloudgame.mini.R;

/**
 * Views of the mini_user_info layout.
 */
public final class UserInfoBinding {
    public final View contentView;
    public final TextView nickname;
    public final TextView userId;

    private UserInfoBinding(View root) {
        contentView = root.findViewById(R.id.content_view);
        nickname = root.findViewById(R.id.user_nickname);
        userId = root.findViewById(R.id.user_id);
    }

    public static UserInfoBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // With attachToRoot true the layout is added to parent and inflate returns parent, so the
        // lookups search the whole parent.
        return new UserInfoBinding(inflater.inflate(R.layout.mini_user_info, parent, true));
    }
}
