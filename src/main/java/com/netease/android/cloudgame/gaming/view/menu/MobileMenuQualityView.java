/*
 * Presents the in-game stream quality picker. Five tagged buttons share one click listener, which
 * routes each choice down one of three paths. A plain choice switches the game session directly. A
 * Blu-ray choice first asks the event bus for user info and may fetch game data before switching.
 * An auto choice switches to Blu-ray, then sends a media-server control request, and only then
 * switches to auto. Each successful switch ends in updateQualityButtons, which stores lastQuality
 * and marks one button. The view listens for the auto-quality event only while attached.
 */
package com.netease.android.cloudgame.gaming.view.menu;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.netease.android.cloud.push.data.ResponseAutoQuality;
import com.netease.android.cloudgame.commonui.view.IconButton;
import com.netease.android.cloudgame.config.MiniConfig;
import com.netease.android.cloudgame.enhance.analysis.ReportLevel;
import com.netease.android.cloudgame.gaming.R;
import com.netease.android.cloudgame.gaming.view.notify.MiniDownloadGameHandler;
import com.netease.android.cloudgame.gaming.ws.data.ResultData;
import com.netease.android.cloudgame.network.SimpleHttp;
import com.netease.android.cloudgame.plugin.export.data.UserInfoResponse;
import com.netease.android.cloudgame.utils.ExtFunctionsKt;

import platform.app.shared.core.gaming.session.QualityTracker;
import platform.app.shared.core.gaming.session.SessionFlowState;
import platform.app.shared.core.gaming.session.GameSession;
import platform.app.shared.core.gaming.view.menu.MobileMenuHandler;
import platform.app.shared.core.gaming.view.menu.QualityRequestJob;
import platform.app.shared.core.gaming.view.menu.MediaServerControlRequest;
import platform.app.shared.core.gaming.view.dialog.MenuDialogs;
import platform.app.shared.core.gaming.view.dialog.NotifyEvents;
import platform.app.shared.core.gaming.socket.SocketClient;
import app.cloud.gaming.client.service.ServiceLocator;
import platform.app.shared.core.plugin.api.service.PayService;
import platform.app.shared.core.ui.layout.BaseMenuView;
import app.config.ConfigStore;
import app.cloud.gaming.client.analysis.ReporterHolder;
import app.bus.Subscribe;
import app.bus.EventBus;
import app.bus.EventBusHolder;
import app.log.Logger;
import platform.app.shared.core.util.ApiPathBuilder;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Unit;

import ext.android.common.helper.view.ActivityUtil;

public class MobileMenuQualityView extends BaseMenuView {

    /**
     * These values are both the button tags and the strings handed to the session's quality
     * switch, so the cases in updateQualityButtons must match them exactly.
     */
    private static final String QUALITY_AUTO = "auto";
    private static final String QUALITY_BLURAY = "bluray";
    private static final String QUALITY_HIGH = "high";
    private static final String QUALITY_MIDDLE = "middle";
    private static final String QUALITY_LOW = "low";

    /**
     * Keys for the click and pay reports sent through the reporter.
     */
    private static final String KEYCODE_CLICK_IMAGE_QUALITY_AUTO = "click_image_quality_auto";
    private static final String KEYCODE_QUALITY_USE_CLICK = "quality_use_click";
    private static final String KEYCODE_QUALITY_CLICK_CLOSE = "quality_click_close";
    private static final String KEYCODE_QUALITY_CLICK_PAY = "quality_click_pay";
    private static final String KEYCODE_QUALITY_PAY = "quality_pay";

    /**
     * The quality option buttons.
     */
    @Nullable
    public IconButton blurayButton;
    @Nullable
    public IconButton highButton;
    @Nullable
    public IconButton middleButton;
    @Nullable
    public IconButton lowButton;
    @Nullable
    public IconButton autoButton;

    /**
     * The button of the currently selected quality, or null if none has been marked yet.
     */
    @Nullable
    public IconButton selectedButton;

    /**
     * Set through setHandle. The click listener hides its menu after every choice; while it is
     * null, that step is skipped.
     */
    public MobileMenuHandler handle;
    public boolean portrait = false;
    /**
     * Null at construction, so the constructor's call to updateQualityButtons returns early and no
     * button starts selected.
     */
    public String lastQuality = null;
    /**
     * Sent as is_vip in the Blu-ray click report. It is a separate value from the isVip argument
     * that onBlurayPayClick receives.
     */
    public boolean isVip = false;

    /**
     * Static, so one value is shared by every instance, including a layout inflated later for the
     * other orientation. updateQualityButtons reads it to show or hide the auto button.
     */
    public static boolean autoQualityVisible;

    public MobileMenuQualityView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.gaming_mobile_menu_layout_quality, this);

        setChildSpacing(ActivityUtil.dp(8));
        GameSession session = ActivityUtil.getGameSession(context);
        // The quality comes from the view's tag, so a clicked view without a String tag only
        // closes the menu.
        OnClickListener qualityClick = v -> {
            if (v.getTag() instanceof String) {
                String quality = (String) v.getTag();
                if (QUALITY_AUTO.equals(quality)) {
                    ReporterHolder.get().recordClick(KEYCODE_CLICK_IMAGE_QUALITY_AUTO);
                    checkAutoQuality(() -> ActivityUtil.showToast(R.string.gaming_quality_success),
                            () -> ActivityUtil.showToast(R.string.gaming_quality_fail));
                } else if (QUALITY_BLURAY.equals(quality) && !MiniConfig.blurayConfig.isBlurayLocked()) {
                    // This branch runs only while config leaves Blu-ray unlocked; a locked Blu-ray
                    // click falls to the last branch and switches like any other quality. The
                    // query's callback runs checkBlurayAndSwitch with whatever user info a
                    // subscriber supplies.
                    NotifyEvents.UserInfoQuery query =
                            new NotifyEvents.UserInfoQuery(user -> checkBlurayAndSwitch(session, quality, user));
                    // Nobody answered the user info query: switch directly
                    if (((ArrayList) ((EventBus) EventBusHolder.instance).dispatch(query)).isEmpty()) {
                        changeQuality(session, quality);
                    }
                    // The report is always sent, but is_vip and game_type are added only when the
                    // session has game info, so without game info the event map is empty.
                    HashMap<String, Object> event = new HashMap<>();
                    if (session.getGameInfo() != null) {
                        event.put("is_vip", isVip);
                        event.put("game_type", "mobile");
                    }
                    ReporterHolder.get().recordEvent(KEYCODE_QUALITY_USE_CLICK, event);
                } else {
                    changeQuality(session, quality);
                }
            }
            // Runs after every click because the switch itself is asynchronous; its outcome shows
            // up later as a toast.
            if (handle != null) {
                handle.setMenuVisibility(GONE);
            }
        };

        // Each button's tag is the quality string that the shared listener reads back.
        blurayButton = findViewById(R.id.gaming_mobile_view_menu_check_bul_ray);

        blurayButton.setTag(QUALITY_BLURAY);
        blurayButton.setOnClickListener(qualityClick);

        highButton = findViewById(R.id.gaming_mobile_view_menu_check_high);
        highButton.setTag(QUALITY_HIGH);
        highButton.setOnClickListener(qualityClick);

        middleButton = findViewById(R.id.gaming_mobile_view_menu_check_middle);
        middleButton.setTag(QUALITY_MIDDLE);
        middleButton.setOnClickListener(qualityClick);

        lowButton = findViewById(R.id.gaming_mobile_view_menu_check_low);
        lowButton.setTag(QUALITY_LOW);
        lowButton.setOnClickListener(qualityClick);

        autoButton = findViewById(R.id.gaming_mobile_view_menu_check_auto);
        autoButton.setTag(QUALITY_AUTO);
        autoButton.setOnClickListener(qualityClick);

        // Set checked quality
        updateQualityButtons(lastQuality);
    }

    /**
     * A user whose info has bluray false goes through a request for this game's data, built from
     * its game code; the job gets this view, the session, the quality and the user to act on the
     * reply. With no game info nothing happens, since the path needs the game code. A null user,
     * or one with bluray true, switches at once.
     */
    public void checkBlurayAndSwitch(GameSession session, String quality, UserInfoResponse user) {
        if (user != null && !user.bluray) {
            if (session.getGameInfo() == null) {
                return;
            }

            String url = ApiPathBuilder.build("/api/v2/games/%s", session.getGameInfo().gameCode);
            QualityRequestJob req = new QualityRequestJob(this, url, session, quality, user);
            SimpleHttp.client.enqueue(req);
        } else {
            changeQuality(session, quality);
        }
    }

    /**
     * Sends the close click of the Blu-ray prompt at normal level.
     */
    public static void reportCloseClick(HashMap<String, Object> event, View v) {
        ReporterHolder.get().report(ReportLevel.NORMAL, KEYCODE_QUALITY_CLICK_CLOSE, event);
    }

    // === Quality process
    public void onBlurayPayClick(HashMap<String, Object> event, boolean isVip, View view) {
        // The report is sent before the activity check, so it is recorded even when no activity is
        // found.
        ReporterHolder.get().report(ReportLevel.NORMAL, KEYCODE_QUALITY_CLICK_PAY, event);
        Activity activity = ActivityUtil.getActivity(this);
        if (activity == null) {
            return;
        }
        // Without VIP, a download tip is shown; its action dispatches a second DownloadTipEvent
        // with false and a callback that does nothing. With VIP, the pay service opens with null
        // arguments and -1.
        if (!isVip) {
            MiniDownloadGameHandler.DownloadTipEvent tipEvent = new MiniDownloadGameHandler.DownloadTipEvent(true, () -> {
                EventBusHolder.instance
                        .dispatch(new MiniDownloadGameHandler.DownloadTipEvent(false, () -> Unit.INSTANCE));
                return Unit.INSTANCE;
            });
            tipEvent.message = ExtFunctionsKt.getString(R.string.gaming_blu_ray_download_tips);
            tipEvent.cancelText = ExtFunctionsKt.getString(R.string.common_close_dialog);
            EventBusHolder.instance.dispatch(tipEvent);
        } else {
            ServiceLocator.get(PayService.class).launch(activity,
                    null, null, null, -1);
        }
    }

    /**
     * Works in two stages. First the session switches to Blu-ray; only a ResultData reply leads to
     * the media-server control request. Its success switches to auto, and only a ResultData reply
     * to that marks the auto button, writes auto into game info and runs success. Any other reply,
     * or a failed request, runs fail. With no session nothing is sent, so neither callback runs.
     */
    public void checkAutoQuality(@Nullable Runnable success, @Nullable Runnable fail) {
        GameSession session = ActivityUtil.getGameSession(getContext());
        // post moves each socket reply onto this view's UI thread, where updateQualityButtons must
        // run.
        SocketClient.ResultCallback checkQualityCallback = data -> post(() -> {
            if (data instanceof ResultData) {
                String url = ApiPathBuilder.build("/api/v2/users/@me/media-servers/user-control-request");
                MediaServerControlRequest req = new MediaServerControlRequest(this, url);
                req.onSuccess(response -> requestQuality(session, QUALITY_AUTO, result -> post(() -> {
                    if (result instanceof ResultData) {
                        if (success != null) {
                            success.run();
                        }
                        updateQualityButtons(QUALITY_AUTO);
                        if (session.getGameInfo() != null) {
                            session.getGameInfo().quality = QUALITY_AUTO;
                        }
                    } else if (fail != null) {
                        fail.run();
                    }
                })))
                    .onFailure((failCode, failMessage) -> {
                        // The failure code and message are logged before fail runs.
                        Logger.error("MobileMenuQualityView", "check auto quality fail: failCode = " + failCode + ", failMessage = " + failMessage);
                        if (fail != null) {
                            fail.run();
                        }
                    }).start();
            } else if (fail != null) {
                fail.run();
            }
        });
        if (session != null) {
            session.switchQuality(QUALITY_BLURAY, checkQualityCallback);
        }
    }

    /**
     * The message depends on whether config makes Blu-ray VIP-only. The same flag reaches
     * onBlurayPayClick as isVip, so a VIP-only config leads to the pay screen and any other config
     * to the download tip.
     */
    public final void showBlurayPayTips(GameSession session) {
        HashMap<String, Object> event = new HashMap<>();
        if (session.getGameInfo() != null) {
            event.put("game_type", "mobile");
        }
        ReporterHolder.get().report(ReportLevel.NORMAL, KEYCODE_QUALITY_PAY, event);
        boolean isVip = MiniConfig.blurayConfig.isVipOnly();
        MenuDialogs.MenuTipsDialogBuilder builder = new MenuDialogs.MenuTipsDialogBuilder();
        builder.message = getContext().getString(isVip ? R.string.gaming_enjoy_blu_ray_need_vip : R.string.gaming_enjoy_blu_ray_need_download);
        builder.positiveText = "\u7acb\u5373\u5207\u6362";
        builder.positiveClick = v -> onBlurayPayClick(event, isVip, v);
        builder.negativeText = "\u6682\u4e0d";
        builder.negativeClick = v -> reportCloseClick(event, v);
        builder.build();
    }

    /**
     * Static bridges that forward to the given view's instance methods.
     */
    public static void requestPayTips(MobileMenuQualityView view, GameSession session, UserInfoResponse user) {
        view.showBlurayPayTips(session);
    }

    /**
     * Forwards to changeQuality on the given view.
     */
    public static void requestQualityChange(MobileMenuQualityView view, GameSession session, String quality) {
        view.changeQuality(session, quality);
    }

    // === Quality button state update
    @UiThread
    public final void updateQualityButtons(@Nullable String lastQuality) {
        // Stored before the null and empty checks, so the value is kept even when nothing is
        // marked. The menu can then reapply it after rotation.
        this.lastQuality = lastQuality;

        if (blurayButton == null
                || middleButton == null
                || highButton == null
                || lowButton == null
                || autoButton == null) {
            return;
        }

        // Null or empty leaves every button as it was.
        if (TextUtils.isEmpty(lastQuality)) {
            return;
        }

        // Example: for "high", only highButton is selected, and the auto button's visibility
        // follows the static flag.
        autoButton.setVisibility(autoQualityVisible ? VISIBLE : GONE);
        autoButton.setSelected(QUALITY_AUTO.equals(lastQuality));
        blurayButton.setSelected(QUALITY_BLURAY.equals(lastQuality));
        highButton.setSelected(QUALITY_HIGH.equals(lastQuality));
        middleButton.setSelected(QUALITY_MIDDLE.equals(lastQuality));
        lowButton.setSelected(QUALITY_LOW.equals(lastQuality));
        // The previously chosen button has its compound drawables cleared.
        if (null != selectedButton) {
            selectedButton.setCompoundDrawables(null, null, null, null);
        }

        // Always true after the empty check. A string matching no case leaves selectedButton on
        // its earlier button.
        if (lastQuality != null) {
            IconButton button = null;
            switch (lastQuality) {
                case QUALITY_AUTO:
                    button = autoButton;
                    break;
                case QUALITY_BLURAY:
                    button = blurayButton;
                    break;
                case QUALITY_HIGH:
                    button = highButton;
                    break;
                case QUALITY_MIDDLE:
                    button = middleButton;
                    break;
                case QUALITY_LOW:
                    button = lowButton;
                    break;
            }

            if (button != null) {
                selectedButton = button;
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering lets the auto-quality event reach on(); the matching unregister on detach
        // stops events to a detached view.
        EventBusHolder.instance.register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusHolder.instance.unregister(this);
    }

    // === Impl
    public final void setHandle(MobileMenuHandler handle) {
        this.handle = handle;
    }

    public void setIsVip(boolean isVip) {
        this.isVip = isVip;
    }

    /**
     * Stores the flag, returning early when it is unchanged.
     */
    public void setOrientation(boolean isPortrait) {
        if (this.portrait == isPortrait) {
            return;
        }

        this.portrait = isPortrait;
    }

    /**
     * A null session returns without a toast. Otherwise the toast reports success or failure and
     * the buttons change only on a ResultData reply, while the game info quality and
     * QualityTracker are written on every reply.
     */
    public final void changeQuality(GameSession session, String quality) {
        if (session == null) {
            return;
        }
        session.switchQuality(quality, data -> post(() -> {
            boolean success = data instanceof ResultData;
            ActivityUtil.showToast(
                    success ? R.string.gaming_quality_success : R.string.gaming_quality_fail);
            if (success) {
                updateQualityButtons(quality);
            }
            if (session.getGameInfo() != null) {
                session.getGameInfo().quality = quality;
            }
            QualityTracker.record(quality);
        }));
    }

    /**
     * Unlike changeQuality, this leaves the reply entirely to the caller's callback, as
     * checkAutoQuality uses it.
     */
    public final void requestQuality(GameSession session, String quality, SocketClient.ResultCallback resultCallback) {
        if (session == null) {
            return;
        }
        session.switchQuality(quality, resultCallback);
    }

    /**
     * Pairs a success action with a failure action.
     */
    public static class ClickActionPair {
        public Runnable onSuccess;
        public Runnable onFailure;

        public ClickActionPair(Runnable onSuccess, Runnable onFailure) {
            this.onFailure = onFailure;
            this.onSuccess = onSuccess;
        }
    }

    public String getLastQuality() {
        return lastQuality;
    }

    /**
     * Shows the auto quality button only for sessions that support it.
     */
    @Subscribe(value = "auto_quality_show_event")
    public void on(ResponseAutoQuality autoQuality) {
        // The auto button shows only when the session is a SessionFlowState and config supports
        // auto quality. The static flag keeps the result for later updateQualityButtons calls.
        if (getContext() != null && autoButton != null) {
            GameSession session = ActivityUtil.getGameSession(getContext());
            boolean support = session instanceof SessionFlowState && ConfigStore.instance.isAutoQualitySupported();
            if (support) {
                autoQualityVisible = true;
                autoButton.setVisibility(VISIBLE);
            } else {
                autoQualityVisible = false;
                autoButton.setVisibility(GONE);
            }
        }
    }
}
