package lib.client.app.core.ui.dialog

typealias BaseDialog = com.netease.android.cloudgame.commonui.dialog.BaseDialog
