/*
 * Drives the in-game menu from the game session and the event bus. The constructor takes the
 * context's GameSession as both gameHost and sessionResources, and makes the activity found from
 * the context the host of menu dialogs. contentView and menuState are public and are read by
 * visibility changes and by the sections' bindViews, so both must be set first. Session status
 * hides the menu when the socket closes, and a SHOW_MENU flow event shows it while active.
 * SettingsSection takes the download callbacks, keeps menuState.downloadStatus as one of the byte
 * states, and mirrors it on the download button and progress views.
 */
package platform.app.shared.core.gaming.view.menu;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.android.cloudgame.commonui.dialog.BaseDialog;
import com.netease.android.cloudgame.commonui.view.IconButton;
import com.netease.android.cloudgame.commonui.view.SwitchButton;
import com.netease.android.cloudgame.commonui.view.SwitchImageView;
import com.netease.android.cloudgame.gaming.R;
import com.netease.android.cloudgame.gaming.view.dialog.BadNetworkDownloadDialog;
import com.netease.android.cloudgame.gaming.view.menu.MobileMenuQualityView;
import com.netease.android.cloudgame.gaming.view.notify.MiniDownloadGameHandler;
import com.netease.android.cloudgame.plugin.export.data.UserInfoResponse;
import com.netease.android.cloudgame.utils.ExtFunctionsKt;
import com.netease.android.cloudgame.utils.MiniUtils;

import java.lang.ref.WeakReference;

import app.bus.Subscribe;
import app.cloud.gaming.client.service.ServiceLocator;
import app.cloud.gaming.client.service.user.api.UserInfoService;
import app.config.ConfigStore;
import app.log.Logger;
import app.mini.download.DownloadManager;
import app.network.DownloadStateListener;
import ext.android.common.helper.view.ActivityUtil;
import lib.client.app.core.gaming.mini.MiniDownloadManager;
import platform.app.shared.core.gaming.download.MiniDownloadData;
import platform.app.shared.core.gaming.session.GameSession;
import platform.app.shared.core.gaming.session.SessionFlowState;
import platform.app.shared.core.gaming.session.ViewFlow;
import platform.app.shared.core.gaming.socket.SocketClient;
import platform.app.shared.core.gaming.store.MenuSharedStore;
import platform.app.shared.core.gaming.view.dialog.MenuDialogs;
import platform.app.shared.core.gaming.view.dialog.NotifyEvents;
import platform.app.shared.core.ui.CountdownTimer;
import platform.app.shared.core.window.WindowHelper;

/**
 * The in-game menu's logic: its content (user info, settings with the full-game download, the
 * quality panel), shown on the game session's requests and hidden by a tap on its background.
 */
public class MobileMenuHandler {
    private static final String TAG = "MobileMenuHandler";
    /** Download states: ready, running, paused, downloaded, failed, installed. */
    public static final byte READY = 1;
    public static final byte RUNNING = 2;
    /**
     * PAUSED to LAUNCHABLE are private; outside code sees only READY and RUNNING.
     */
    private static final byte PAUSED = 3;
    private static final byte COMPLETE = 4;
    private static final byte ERROR = 5;
    private static final byte LAUNCHABLE = 6;

    public final FrameLayout menuView;
    /**
     * Null until set; while null, setMenuVisibility does nothing.
     */
    public View contentView;
    public View spareContentView;
    public int orientation;
    /**
     * Shared by the sections and callbacks; bindViews, the download callbacks and the user-info
     * answer write into it.
     */
    public MenuState menuState;
    public final UserInfoSection userInfoSection = new UserInfoSection();
    public final SettingsSection settingsSection = new SettingsSection();
    public MobileMenuQualityView qualityView;
    /** The session of the menu's activity, whose states the menu follows and which it releases. */
    public final SessionFlowState gameHost;
    public final GameSession sessionResources;
    /**
     * Gates only showing on SHOW_MENU; hiding happens whether active or not.
     */
    private boolean active;

    public MobileMenuHandler(FrameLayout menuView, Context context) {
        this.menuView = menuView;
        sessionResources = ActivityUtil.getGameSession(context);
        gameHost = sessionResources;
        // Each new handler replaces the dialog host, so menu dialogs go to the activity of the
        // latest one. The weak reference does not keep that activity alive.
        MenuDialogs.host = new WeakReference<>(ActivityUtil.scanForActivity(context));
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void onMenuBackgroundClick(View view) {
        // Hides the menu in the same way as onSwappedMenuClick.
        setMenuVisibility(View.GONE);
    }

    public void onSwappedMenuClick(View view) {
        setMenuVisibility(View.GONE);
    }

    /** Shows (VISIBLE) or hides the menu; shown, it asks for the user's info again. */
    public void setMenuVisibility(int visibility) {
        if (contentView == null) {
            return;
        }
        contentView.setVisibility(visibility);
        // The user's info is fetched on every showing, never on hiding, and not at all when
        // ServiceLocator has no UserInfoService. The answer is cached in menuState and written to
        // the name view.
        UserInfoService service = ServiceLocator.get(UserInfoService.class);
        if (visibility == View.VISIBLE && service != null) {
            service.requestUserInfo(user -> {
                menuState.userInfo = user;
                userInfoSection.applyUserInfo(user);
            }, null);
        }
    }

    /** The session's socket closed: the menu goes. */
    public void onStatusChanged(Object value) {
        // Only an Integer equal to CLOSED hides the menu; CONNECTED and other values are ignored.
        if (value instanceof Integer && (Integer) value == SocketClient.CLOSED) {
            setMenuVisibility(View.GONE);
        }
    }

    public void onFlowEvent(Object value) {
        // A SHOW_MENU request is dropped while the menu is inactive; other values are ignored.
        if (ViewFlow.SHOW_MENU.equals(value) && active) {
            setMenuVisibility(View.VISIBLE);
        }
    }

    @Subscribe("user_info_query")
    public void on(NotifyEvents.UserInfoQuery query) {
        // Answers from the info cached at the last showing; the answer is null before menuState is
        // set or before any answer arrived.
        query.callback.onResult(menuState == null ? null : menuState.userInfo);
    }

    /** A tip asks first; its confirmation (show false) starts the download with the menu shown. */
    @Subscribe("download_tip")
    public void on(MiniDownloadGameHandler.DownloadTipEvent event) {
        // When show is true, the handler only asks. The dialog's confirm button runs the event's
        // action, its cancel button has the event's text and no listener, and nothing is shown
        // when the menu's activity is gone.
        if (event.show) {
            MenuDialogs.MenuTipsDialogBuilder builder = new MenuDialogs.MenuTipsDialogBuilder();
            builder.message = event.message;
            builder.positiveText = ExtFunctionsKt.getString(R.string.gaming_download_go_download_game);
            builder.positiveClick = v -> event.action.invoke();
            builder.negativeText = event.cancelText;
            builder.build();
        } else if (settingsSection.downloadData != null && settingsSection.downloadData.isValid()) {
            settingsSection.startDownload();
            setMenuVisibility(View.VISIBLE);
        }
    }

    public class MenuState {
        /**
         * A value matching no case in onDownloadClick, such as READY, ERROR or 0, starts the
         * download there.
         */
        public byte downloadStatus;
        public boolean statsOn;
        public boolean extraRowVisible;
        public boolean keepScreenOn;
        /**
         * Set by bindViews to whether the menu view belongs to an activity.
         */
        public boolean keepScreenOnEnabled;
        public boolean fullScreenOn;
        public UserInfoResponse userInfo;

        public MenuState(byte downloadStatus, boolean statsOn, boolean extraRowVisible, boolean keepScreenOn,
                boolean keepScreenOnEnabled, boolean fullScreenOn, UserInfoResponse userInfo) {
            this.downloadStatus = downloadStatus;
            this.statsOn = statsOn;
            this.extraRowVisible = extraRowVisible;
            this.keepScreenOn = keepScreenOn;
            this.keepScreenOnEnabled = keepScreenOnEnabled;
            this.fullScreenOn = fullScreenOn;
            this.userInfo = userInfo;
        }
    }

    public class UserInfoSection {
        public TextView nameText;

        public void bindViews() {
            nameText = contentView.findViewById(R.id.gaming_mobile_view_menu_user_name);
        }

        public void applyUserInfo(UserInfoResponse user) {
            // Needs bindViews first, since nameText is only set there.
            nameText.setText(user.nickname);
        }
    }

    /**
     * Timer, switches (the stats row, keeping the screen on, full screen) and the full-game
     * download.
     */
    public class SettingsSection implements DownloadManager.DownloadCallback, DownloadStateListener {
        public CountdownTimer timer;
        /** Seconds the menu timer counts down; 0 turns it off. */
        public final int timerTotal = Integer.parseInt(ConfigStore.getString("gaming", "menu_timer_seconds", "0"));
        public final boolean timerEnabled = timerTotal > 0;
        public TextView timerText;
        public MiniDownloadData downloadData;
        public final MiniDownloadManager.Downloader downloader = new MiniDownloadManager().new DownloaderImpl();
        /**
         * True when the configured patch URL is not empty.
         */
        public final boolean enablePatch = !ConfigStore.instance.getPatchUrl().isEmpty();
        public long totalSize;
        public View downloadContainer;
        public View spacingView;
        public IconButton downloadButton;
        public View fullSpeedButton;
        public ProgressBar progressBar;
        public TextView progressText;
        public SwitchButton statsSwitch;
        public SwitchButton keepScreenOnSwitch;
        public SwitchButton fullScreenSwitch;
        public SwitchImageView statsSwitchIcon;
        public SwitchImageView keepScreenOnSwitchIcon;
        public SwitchImageView fullScreenSwitchIcon;
        public LinearLayout extraRow;
        public BaseDialog dialog;
        public Runnable pendingTask;
        /**
         * The last computed percent, shown by the paused and ready states.
         */
        private int percent;
        /** Progress was seen this session: a finished download installs at once. */
        private boolean downloadDone;

        /**
         * Runs as a field initializer of the handler, so every handler adds its section to the
         * shared list, under the list's lock.
         */
        SettingsSection() {
            synchronized (MenuSharedStore.listeners) {
                MenuSharedStore.listeners.add(this);
            }
        }

        /**
         * Needs contentView and menuState set; it looks the views up in contentView and wires the
         * switches.
         */
        public void bindViews() {
            View root = contentView;
            if (timer != null) {
                timer.view = root;
            }
            timerText = root.findViewById(R.id.gaming_mobile_view_menu_timer);
            timerText.setVisibility(timerEnabled ? View.VISIBLE : View.GONE);
            downloadContainer = root.findViewById(R.id.gaming_mobile_view_menu_download);
            spacingView = root.findViewById(R.id.gaming_mobile_view_menu_spacing);
            downloadButton = root.findViewById(R.id.gaming_mobile_view_menu_download_btn);
            fullSpeedButton = root.findViewById(R.id.gaming_mobile_view_menu_full_speed);
            progressBar = root.findViewById(R.id.gaming_mobile_view_menu_progress_bar);
            progressText = root.findViewById(R.id.gaming_mobile_view_menu_progress_text);
            extraRow = root.findViewById(R.id.gaming_mobile_view_menu_extra_row);
            statsSwitch = root.findViewById(R.id.gaming_mobile_view_menu_switch_stats);
            statsSwitchIcon = root.findViewById(R.id.gaming_mobile_view_menu_icon_stats);
            keepScreenOnSwitch = root.findViewById(R.id.gaming_mobile_view_menu_switch_screen_on);
            keepScreenOnSwitchIcon = root.findViewById(R.id.gaming_mobile_view_menu_icon_screen_on);
            fullScreenSwitch = root.findViewById(R.id.gaming_mobile_view_menu_switch_full_screen);
            fullScreenSwitchIcon = root.findViewById(R.id.gaming_mobile_view_menu_icon_full_screen);
            Activity activity = ActivityUtil.getActivity(menuView);
            // With no activity behind the menu view, both window switches are disabled, and
            // keepScreenOnEnabled records it.
            menuState.keepScreenOnEnabled = activity != null;
            keepScreenOnSwitch.setEnabled(activity != null);
            fullScreenSwitch.setEnabled(activity != null);
            // Each switch writes menuState and its icon; the stats switch also shows or hides the
            // extra row.
            statsSwitch.setOnCheckedChangeListener((button, on) -> {
                menuState.statsOn = on;
                menuState.extraRowVisible = on;
                statsSwitchIcon.setIsOn(on);
                extraRow.setVisibility(on ? View.VISIBLE : View.GONE);
            });
            keepScreenOnSwitch.setOnCheckedChangeListener((button, on) -> {
                menuState.keepScreenOn = on;
                keepScreenOnSwitchIcon.setIsOn(on);
                // Sets or clears the flag on the activity's window as the switch turns.
                WindowHelper.setFlag(activity, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, on);
            });
            fullScreenSwitch.setOnCheckedChangeListener((button, on) -> {
                menuState.fullScreenOn = on;
                fullScreenSwitchIcon.setIsOn(on);
                WindowHelper.setFlag(activity, WindowManager.LayoutParams.FLAG_FULLSCREEN, on);
            });
        }

        /** Rebinds the download section of freshly bound views. */
        public void refreshState() {
            // Without valid download data, the section is hidden and the spacing view gets an 8 dp
            // top margin instead.
            boolean shown = downloadData != null && downloadData.isValid();
            downloadContainer.setVisibility(shown ? View.VISIBLE : View.GONE);
            if (!shown) {
                ActivityUtil.setTopMargin(spacingView, ActivityUtil.dp(8));
                return;
            }
            downloadButton.setOnClickListener(this::onDownloadClick);
            // The full-speed entry shows only when config enables it and the status is READY.
            fullSpeedButton.setVisibility(ConfigStore.instance.isFullSpeedDownloadEnabled()
                    && menuState.downloadStatus == READY ? View.VISIBLE : View.GONE);
            fullSpeedButton.setOnClickListener(this::onFullSpeedClick);
        }

        public boolean isMiniGameInstalled(Context context) {
            return MiniUtils.isInstalled(context, ConfigStore.gamePackage());
        }

        public void onDownloadClick(View view) {
            // RUNNING pauses, PAUSED resumes, COMPLETE installs and LAUNCHABLE launches the apk;
            // every other value starts the download.
            switch (menuState.downloadStatus) {
                case RUNNING:
                    downloader.pause();
                    break;
                case PAUSED:
                    downloader.resume();
                    break;
                case COMPLETE:
                    MiniUtils.install(view.getContext(), downloader.apkFile(), ConfigStore.gamePackage());
                    break;
                case LAUNCHABLE:
                    MiniUtils.launch(view.getContext(), downloader.apkFile(), ConfigStore.gamePackage());
                    break;
                default:
                    startDownload();
            }
        }

        /** Downloads with no further question, as the full-speed entry offers. */
        public void onFullSpeedClick(View view) {
            // Hidden first, so the entry cannot be used twice.
            view.setVisibility(View.GONE);
            startDownload();
        }

        void startDownload() {
            // Marks the download as started by the user and clears the stored completion flag,
            // which updateDownloadState sets again on COMPLETE.
            ActivityUtil.getPreferences().edit().putBoolean("user_started", true).apply();
            ConfigStore.putBoolean("mini_store", "is_download_complete", false);
            downloader.start(menuView.getContext(), downloadData, false, true);
        }

        public void updateDownloadState(byte status, boolean printLog, boolean force) {
            if (printLog) {
                Logger.info(TAG, "updateDownloadState " + status);
            }
            // Unless force is set, a repeated status changes nothing: each progress tick sends
            // RUNNING, and only the first one rewrites the button.
            if (!force && menuState.downloadStatus == status) {
                return;
            }
            menuState.downloadStatus = status;
            // READY has no branch here; it only changes the progress visibility below.
            if (status == RUNNING) {
                downloadButton.setText(R.string.gaming_download_pause);
                downloadButton.setIcon(R.drawable.gaming_ic_icon_cp_pause);
            } else if (status == PAUSED) {
                downloadButton.setText(R.string.gaming_download_continue);
                downloadButton.setIcon(R.drawable.gaming_ic_icon_cp_download);
                progressText.setText(ExtFunctionsKt.getString(R.string.gaming_download_pause_text) + percent + "%");
                progressBar.setProgress(percent);
            } else if (status == COMPLETE) {
                downloadButton.setText(R.string.common_upgrade_click_install);
                downloadButton.setIcon(null);
                ConfigStore.putBoolean("mini_store", "is_download_complete", true);
                // Installs at once only if progress was seen by this section; an apk found already
                // downloaded just offers the install button.
                if (downloadDone) {
                    MiniUtils.install(menuView.getContext(), downloader.apkFile(), ConfigStore.gamePackage());
                }
            } else if (status == ERROR) {
                downloadButton.setText(R.string.common_retry);
                downloadButton.setIcon(null);
                progressText.setText(R.string.gaming_download_error_pls_download_again);
            } else if (status == LAUNCHABLE) {
                downloadButton.setText(R.string.general_download_launch);
                downloadButton.setIcon(null);
            }
            // Progress views hide for COMPLETE and LAUNCHABLE and show for every other status,
            // ERROR included.
            int progressVisibility = status == COMPLETE || status == LAUNCHABLE ? View.GONE : View.VISIBLE;
            progressBar.setVisibility(progressVisibility);
            progressText.setVisibility(progressVisibility);
        }

        /** Ready: a downloaded apk offers install, else the download (or its paused progress) is offered. */
        @Override
        public void onDownloadStarted() {
            // A completed download goes straight to COMPLETE instead of the ready view.
            if (downloader.isDownloaded()) {
                updateDownloadState(COMPLETE, true, false);
                return;
            }
            // READY is written directly, not through updateDownloadState, so the button is set
            // below rather than by that method.
            menuState.downloadStatus = READY;
            percent = percentOf(downloader.getDownloadedBytes());
            // A started download shows its progress and a continue button with the download icon;
            // otherwise progress is hidden and the button offers the download.
            boolean started = ActivityUtil.isDownloadStarted();
            progressBar.setVisibility(started ? View.VISIBLE : View.GONE);
            progressText.setVisibility(started ? View.VISIBLE : View.GONE);
            progressBar.setProgress(percent);
            progressText.setText(ExtFunctionsKt.getString(R.string.gaming_download_pause_text) + percent + "%");
            downloadButton.setText(started ? R.string.gaming_download_continue : R.string.gaming_download_go_download_game);
            downloadButton.setIcon(started ? R.drawable.gaming_ic_icon_cp_download : null);
        }

        @Override
        public void onDownloadLaunchable() {
            updateDownloadState(LAUNCHABLE, true, false);
        }

        @Override
        public void onDownloadRunning() {
            updateDownloadState(RUNNING, true, false);
        }

        @Override
        public void onDownloadPaused(long downloaded, long total) {
            updateDownloadState(PAUSED, true, false);
        }

        @Override
        public void onDownloadUpdate(app.mini.download.MiniDownloadData item) {
            // Each update counts as running.
            updateDownloadState(RUNNING, true, false);
        }

        /** A network failure offers to keep downloading in the poor-network dialog. */
        @Override
        public void onDownloadError(int code, String message) {
            Logger.info(TAG, "onDownloadError, code: " + code + ", msg: " + message);
            updateDownloadState(ERROR, true, false);
            Activity activity = ActivityUtil.getActivity(menuView);
            // The poor-network dialog opens only for network or timeout errors, with an activity
            // behind the menu and no such dialog already showing; its action starts the download
            // again. Other errors only show the ERROR state.
            if ((code == DownloadManager.ERROR_NETWORK || code == DownloadManager.ERROR_TIMEOUT) && activity != null
                    && (dialog == null || !dialog.isShowing())) {
                dialog = new BadNetworkDownloadDialog(activity, downloadData, v -> startDownload());
                dialog.show();
            }
        }

        @Override
        public void onDownloadProgress(long downloaded, long total) {
            // A total of 0 or less keeps the last known total.
            if (total > 0) {
                totalSize = total;
            }
            percent = percentOf(downloaded);
            // Any progress marks the download as seen here, so a later COMPLETE installs at once.
            downloadDone = true;
            // No log on each tick.
            updateDownloadState(RUNNING, false, false);
            progressBar.setProgress(percent);
            // The text stops at 99%: at 100 percent it still reads 99% until COMPLETE hides it.
            progressText.setText(ExtFunctionsKt.getString(R.string.gaming_download_progress_text) + Math.min(percent, 99) + "%");
        }

        @Override
        public void onDownloadFinished() {
            updateDownloadState(COMPLETE, true, false);
        }

        /** A network is back: a failed download goes on. */
        @Override
        public void checkDownloadState() {
            // Only a failed download resumes; other states are left alone.
            if (menuState.downloadStatus == ERROR) {
                downloader.resume();
            }
        }

        private int percentOf(long downloaded) {
            // Clamped to 0..100, dividing by 1 while no total is known. For example, 50 of 200
            // bytes gives 25, while 300 bytes with no total gives 30000, which is clamped to 100.
            return (int) Math.max(0L, Math.min(100L, downloaded * 100L / (totalSize > 0L ? totalSize : 1L)));
        }
    }
}
