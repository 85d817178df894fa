/*
 * Hosts the mobile in-game menu as a FrameLayout whose state and sections live in a
 * MobileMenuHandler made with it. On first attach it inflates the portrait or landscape layout and
 * binds the user-info and settings sections. It also sets up the countdown timer and the optional
 * mini-game download section, links the quality view and hides the menu. Later attaches only
 * re-register listeners and re-prepare the downloader. Detach undoes those registrations, pauses
 * and releases the downloader and may release session resources. onLayout swaps in the other
 * orientation's layout when the view's shape changes and restores the views from the saved
 * MenuState.
 */
package com.netease.android.cloudgame.gaming.view.menu;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.netease.android.cloudgame.application.CGApp;
import com.netease.android.cloudgame.commonui.dialog.BaseDialog;
import com.netease.android.cloudgame.commonui.view.SwitchButton;
import com.netease.android.cloudgame.commonui.view.SwitchImageView;
import com.netease.android.cloudgame.gaming.R;
import com.netease.android.cloudgame.plugin.export.data.UserInfoResponse;

import game.cloud.client.app.base.FragmentMarker;
import platform.app.shared.core.gaming.download.MiniDownloadData;
import platform.app.shared.core.gaming.store.MenuSharedStore;
import platform.app.shared.core.gaming.view.menu.MobileMenuHandler;
import platform.app.shared.core.gaming.view.menu.TimerCallback;
import platform.app.shared.core.gaming.flow.ViewFlowHelper;
import game.cloud.client.app.plugin.downloader.util.DownloadSizeUtil;
import platform.app.shared.core.ui.CountdownTimer;
import app.config.ConfigStore;
import app.bus.EventBusHolder;
import app.log.Logger;
import app.download.DownloadPolicy;
import platform.app.shared.core.window.WindowHelper;
import platform.support.text.outline.LogBuilder;

import ext.android.common.helper.view.ActivityUtil;

public class MobileMenuView extends FrameLayout {

    /**
     * Created in the constructor and kept for the view's whole life, so its content view,
     * MenuState and sections survive detach and re-attach.
     */
    @NonNull
    public final MobileMenuHandler menuHandler;

    public MobileMenuView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        this.menuHandler = new MobileMenuHandler(this, context);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.info("MobileMenuHandler", "onAttachedToWindow");
        // Registered on every attach and matched by the unregister in onDetachedFromWindow.
        EventBusHolder.instance.register(menuHandler);
        menuHandler.setActive(true);
        // Content is built only once. A later re-attach skips this block and only re-registers
        // events, download listeners, observers and the flow listener.
        if (menuHandler.contentView == null) {
            Logger.info("MobileMenuHandler", "initView");
            // The configuration's orientation is stored here so that onLayout can compare later
            // shapes against it.
            int layoutId = (menuHandler.orientation = menuHandler.menuView.getContext().getResources().getConfiguration().orientation) == Configuration.ORIENTATION_PORTRAIT
                    ? R.layout.gaming_mobile_view_menu_port : R.layout.gaming_mobile_view_menu;
            View view = LayoutInflater.from(menuHandler.menuView.getContext()).inflate(layoutId, menuHandler.menuView, false);
            // Added at index 0, so it sits beneath children drawn after it.
            menuHandler.menuView.addView(view, 0);
            (menuHandler.contentView = menuHandler.menuView.findViewById(R.id.gaming_mobile_view_menu_layout))
                    .setOnClickListener(v -> menuHandler.onMenuBackgroundClick(v));
            // A default MenuState; onLayout later reads its fields to restore the swapped views.
            menuHandler.menuState = menuHandler.new MenuState((byte) 0, false, false, false, false, false, null);
            menuHandler.userInfoSection.bindViews();
            MobileMenuHandler.SettingsSection section = menuHandler.settingsSection;
            section.bindViews();
            CountdownTimer timer = section.timer = new CountdownTimer(menuHandler.contentView);
            // The timer runs only when enabled and the download policy is active. Its counters are
            // zeroed first, and it ticks every 1000 ms up to section.timerTotal.
            if (section.timerEnabled) {
                timer.callback = new TimerCallback(section);
                if (DownloadPolicy.instance.isActive()) {
                    timer.tickCount = 0;
                    timer.offset = 0;
                    timer.start(1000L, section.timerTotal);
                }
            }
            // The download section stays only when this config switch is on and the mini game is
            // not installed. Otherwise, or when the download data is invalid, the container is
            // hidden and the spacer gets an 8 dp top margin.
            boolean downloadSwitchOpen = ConfigStore.instance.getBoolean("mini", "download_office_switch", false);
            LogBuilder.logValue("isOpenDownloadSwitch: ", downloadSwitchOpen, "MobileMenuHandler");
            DownloadPolicy.instance.addListener(section);
            if (downloadSwitchOpen && !section.isMiniGameInstalled(menuHandler.menuView.getContext())) {
                if (!(section.downloadData = new MiniDownloadData(ConfigStore.getDownloadUrl(), ConfigStore.instance.getPatchUrl(),
                        ConfigStore.instance.getString("mini", "apk_md5", ""))).isValid()) {
                    Logger.error("MobileMenuHandler", "handleMiniDownload data invalid");
                    section.downloadContainer.setVisibility(GONE);
                    View spacingView = section.spacingView;
                    if (spacingView != null) {
                        ActivityUtil.setTopMargin(spacingView, ActivityUtil.dp(8));
                    }
                } else {
                    // Index 0 holds the apk size and index 1 the total. The logged patch size is
                    // their difference; for example, a total of 120 MB with a 100 MB apk logs 20
                    // MB.
                    long[] sizes = DownloadSizeUtil.computeSizes(section.downloadData.fileInfo);
                    long apkSize = sizes[0];
                    section.totalSize = sizes[1];
                    LogBuilder.appendAndLog(LogBuilder.builderOf("apkSize: ", apkSize, ", patchSize: ").append(section.totalSize - apkSize)
                            .append(", totalSize: ").append(section.totalSize)
                            .append(", enablePatch: "), section.enablePatch, "MobileMenuHandler");
                    section.downloader.addListener(section);
                    section.downloadButton.setOnClickListener(v -> section.onDownloadClick(v));
                    if (section.fullSpeedButton != null) {
                        // The full-speed button shows, with its click handler, only when config
                        // enables full-speed download.
                        if (ConfigStore.instance.isFullSpeedDownloadEnabled()) {
                            section.fullSpeedButton.setVisibility(VISIBLE);
                            section.fullSpeedButton.setOnClickListener(v -> section.onFullSpeedClick(v));
                        } else {
                            section.fullSpeedButton.setVisibility(GONE);
                        }
                    }
                    section.downloader.prepare(menuHandler.menuView.getContext(), section.downloadData);
                }
            } else {
                section.downloadContainer.setVisibility(GONE);
                View spacingView = section.spacingView;
                if (spacingView != null) {
                    ActivityUtil.setTopMargin(spacingView, ActivityUtil.dp(8));
                }
            }
            (menuHandler.qualityView = menuHandler.contentView.findViewById(R.id.gaming_mobile_view_menu_quality))
                    .setHandle(menuHandler);
            // The menu starts hidden once it has been built.
            menuHandler.setMenuVisibility(GONE);
        } else {
            // Detach removed the download listeners and released the downloader.
            MobileMenuHandler.SettingsSection section = menuHandler.settingsSection;
            DownloadPolicy.instance.addListener(section);
            // Only valid data from the first build is prepared again. Null data means the download
            // section was never set up, so only the policy listener returns.
            if (section.downloadData != null && section.downloadData.isValid()) {
                section.downloader.addListener(section);
                section.downloader.prepare(menuHandler.menuView.getContext(), section.downloadData);
            }
        }
        // These run on every attach, outside the once-only block. Detach clears the status
        // observers and the flow listener again.
        menuHandler.gameHost.statusSource().observe(menuHandler.gameHost, value -> menuHandler.onStatusChanged(value));
        ((ViewFlowHelper) menuHandler.gameHost.viewFlow()).listener = value -> menuHandler.onFlowEvent(value);
    }

    @Override
    public final void onDetachedFromWindow() {
        // Resources are released by default. When the activity's base fragment is a
        // FragmentMarker, they are released only if that fragment is being removed, so a detach
        // without removal keeps them.
        boolean removeResources = true;
        Context context = getContext();
        if (context instanceof AppCompatActivity) {
            Fragment fragment = ((AppCompatActivity) context).getSupportFragmentManager().findFragmentById(R.id.base_fragment_layout_id);
            if (fragment instanceof FragmentMarker) removeResources = fragment.isRemoving();
        }
        Logger.info("MobileMenuHandler", "onDetachedFromWindow");
        EventBusHolder.instance.unregister(menuHandler);
        menuHandler.gameHost.statusSource().clearObservers();
        ((ViewFlowHelper) menuHandler.gameHost.viewFlow()).listener = null;
        MobileMenuHandler.SettingsSection section = menuHandler.settingsSection;
        // An open settings dialog is dismissed along with the view.
        BaseDialog dialog = section.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        section.downloader.removeListener(section);
        // A running download is paused before the downloader is released.
        if (menuHandler.menuState.downloadStatus == MobileMenuHandler.RUNNING) {
            section.downloader.pause();
        }
        section.downloader.release();
        Activity activity = ActivityUtil.getActivity(menuHandler.menuView);
        if (activity != null) {
            WindowHelper.reset(activity);
        }
        DownloadPolicy.instance.removeListener(section);
        // The shared listener list is locked on itself, so removal takes the same monitor as other
        // users.
        synchronized (MenuSharedStore.listeners) {
            MenuSharedStore.listeners.remove(section);
        }
        // Any pending task is taken off the main handler so it does not run after detach.
        if (section.pendingTask != null) {
            CGApp.getMainHandler().removeCallbacks(section.pendingTask);
        }
        if (removeResources) {
            menuHandler.sessionResources.release();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A width smaller than the height counts as portrait, and a square counts as landscape;
        // for example, 1080 by 2340 is portrait.
        int orientation = ((right - left) < (bottom - top)) ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
        // Nothing happens before the first build or while the orientation is unchanged.
        if (menuHandler.contentView != null && orientation != menuHandler.orientation) {
            menuHandler.orientation = orientation;
            int layoutId = orientation == Configuration.ORIENTATION_PORTRAIT
                    ? R.layout.gaming_mobile_view_menu_port : R.layout.gaming_mobile_view_menu;
            // The spare view is inflated only once. After that the two views alternate, and the
            // removed one becomes the spare for the next rotation.
            if (menuHandler.spareContentView == null) {
                menuHandler.spareContentView = LayoutInflater.from(menuHandler.menuView.getContext()).inflate(layoutId, menuHandler.menuView, false);
            }
            // Swap the current layout with the one for the new orientation
            View previousView = menuHandler.contentView;
            menuHandler.contentView = menuHandler.spareContentView;
            menuHandler.spareContentView = previousView;
            menuHandler.menuView.removeView(previousView);
            menuHandler.menuView.addView(menuHandler.contentView, 0);
            // The swapped-in view gets onSwappedMenuClick rather than onMenuBackgroundClick.
            menuHandler.contentView.setOnClickListener(v -> menuHandler.onSwappedMenuClick(v));
            (menuHandler.qualityView = menuHandler.contentView.findViewById(R.id.gaming_mobile_view_menu_quality))
                    .setHandle(menuHandler);
            // Reapplies the lastQuality held by this quality view instance. A freshly inflated
            // spare holds null, so its buttons stay unmarked.
            MobileMenuQualityView qualityView = menuHandler.qualityView;
            qualityView.updateQualityButtons(qualityView.lastQuality);
            // The settings section rebinds to the new view's widgets. Each switch and icon is then
            // set from MenuState, and the null checks skip widgets that were not found.
            menuHandler.settingsSection.bindViews();
            MobileMenuHandler.SettingsSection section = menuHandler.settingsSection;
            if (menuHandler.contentView != null) {
                SwitchButton statsSwitch = section.statsSwitch;
                if (statsSwitch != null) {
                    statsSwitch.setChecked(menuHandler.menuState.statsOn);
                }
                SwitchImageView statsSwitchIcon = section.statsSwitchIcon;
                if (statsSwitchIcon != null) {
                    statsSwitchIcon.setIsOn(menuHandler.menuState.statsOn);
                }
                LinearLayout extraRow = section.extraRow;
                if (extraRow != null) {
                    extraRow.setVisibility(menuHandler.menuState.extraRowVisible ? VISIBLE : GONE);
                }
                SwitchButton keepScreenOnSwitch = section.keepScreenOnSwitch;
                if (keepScreenOnSwitch != null) {
                    keepScreenOnSwitch.setChecked(menuHandler.menuState.keepScreenOn);
                    section.keepScreenOnSwitch.setEnabled(menuHandler.menuState.keepScreenOnEnabled);
                }
                SwitchImageView keepScreenOnSwitchIcon = section.keepScreenOnSwitchIcon;
                if (keepScreenOnSwitchIcon != null) {
                    keepScreenOnSwitchIcon.setIsOn(menuHandler.menuState.keepScreenOn);
                    section.keepScreenOnSwitchIcon.setEnabled(menuHandler.menuState.keepScreenOnEnabled);
                }
                SwitchButton fullScreenSwitch = section.fullScreenSwitch;
                if (fullScreenSwitch != null) {
                    fullScreenSwitch.setChecked(menuHandler.menuState.fullScreenOn);
                }
                SwitchImageView fullScreenSwitchIcon = section.fullScreenSwitchIcon;
                if (fullScreenSwitchIcon != null) {
                    fullScreenSwitchIcon.setIsOn(menuHandler.menuState.fullScreenOn);
                }
                section.refreshState();
                byte downloadStatus = menuHandler.menuState.downloadStatus;
                // Ready: either prompt to start the download or show paused progress.
                if (downloadStatus == MobileMenuHandler.READY) {
                    long downloaded;
                    // While patching with patches enabled, the patch progress is used; otherwise
                    // the downloader's byte count is used.
                    if (section.enablePatch && DownloadSizeUtil.isPatching()) {
                        downloaded = DownloadSizeUtil.getPatchProgress();
                    } else {
                        downloaded = section.downloader.getDownloadedBytes();
                    }
                    // Before any download has started, the progress is hidden and the button text
                    // follows the full-speed config.
                    if (!ActivityUtil.isDownloadStarted()) {
                        section.progressBar.setVisibility(GONE);
                        section.progressText.setVisibility(GONE);
                        Button downloadButton;
                        int textId;
                        if (ConfigStore.instance.isFullSpeedDownloadEnabled()) {
                            downloadButton = section.downloadButton;
                            textId = R.string.gaming_download_full_speed_go_download_game;
                        } else {
                            downloadButton = section.downloadButton;
                            textId = R.string.gaming_download_go_download_game;
                        }
                        downloadButton.setText(textId);
                        section.downloadButton.setIcon(null);
                    } else {
                        StringBuilder prefix = new StringBuilder().append(CGApp.getAppContext().getString(R.string.gaming_download_pause_text));
                        long totalSize = section.totalSize;
                        // A zero or negative total is treated as 1. Example: 52428800 of 104857600
                        // bytes gives 50 in the text and 50 on the bar. The megabyte conversion
                        // cancels out in the text value, and only the bar value is clamped to 0
                        // through 100.
                        String text = LogBuilder.appendAndBuild(prefix,
                                (int) (downloaded / 1.048576E06 / ((totalSize <= 0L ? 1L : totalSize) / 1.048576E06) * 100.0), "%");
                        int progress = (int) Math.max(0L, Math.min(100L, downloaded * 100L / (totalSize > 0L ? totalSize : 1L)));
                        section.progressText.setText(text);
                        section.progressBar.setProgress(progress);
                    }
                } else {
                    // Any status other than ready is redrawn by updateDownloadState.
                    section.updateDownloadState(downloadStatus, false, true);
                }
            }
            // User info is rebound to the new view and reapplied only when MenuState holds some.
            menuHandler.userInfoSection.bindViews();
            MobileMenuHandler.UserInfoSection userInfoSection = menuHandler.userInfoSection;
            if (menuHandler.contentView != null) {
                UserInfoResponse userInfo = menuHandler.menuState.userInfo;
                if (userInfo != null) {
                    userInfoSection.applyUserInfo(userInfo);
                }
            }
            // The menu is hidden after every swap, whatever it showed before.
            menuHandler.setMenuVisibility(GONE);
        }
    }
}
