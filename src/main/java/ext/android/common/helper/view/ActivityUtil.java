package ext.android.common.helper.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.netease.android.cloudgame.application.CGApp;

import app.config.LocalPrefs;
import app.core.lib.common.util.DimenUtil;
import platform.app.shared.core.gaming.session.GameSession;

/**
 * View and activity helpers of the client screens.
 */
public final class ActivityUtil {
    private static final String USER_STARTED = "user_started";

    private ActivityUtil() {
    }

    /** The activity a context belongs to, through any wrappers, or null. */
    public static Activity scanForActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** The game session of the activity a context belongs to, or null outside an activity. */
    public static GameSession getGameSession(Context context) {
        Activity activity = scanForActivity(context);
        return activity == null ? null : GameSession.of(activity);
    }

    public static Activity getActivity(View view) {
        return view == null ? null : scanForActivity(view.getContext());
    }

    public static void showToast(String text) {
        Toast.makeText(CGApp.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(int resId) {
        Toast.makeText(CGApp.getContext(), resId, Toast.LENGTH_SHORT).show();
    }

    /** The local preferences, where "user_started" records that the user started a download. */
    public static SharedPreferences getPreferences() {
        return CGApp.getContext().getSharedPreferences(LocalPrefs.NAME, Context.MODE_PRIVATE);
    }

    public static boolean isUserStarted() {
        return getPreferences().getBoolean(USER_STARTED, false);
    }

    public static boolean isDownloadStarted() {
        return isUserStarted();
    }

    /** The text with length chars from start drawn in color. */
    public static CharSequence highlight(String text, int start, int length, int color) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(color), start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static int dp(int dp) {
        return DimenUtil.dpToPx(dp);
    }

    public static void setTopMargin(View view, int margin) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).topMargin = margin;
            view.setLayoutParams(params);
        }
    }
}
