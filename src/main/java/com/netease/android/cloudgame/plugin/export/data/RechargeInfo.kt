package com.netease.android.cloudgame.plugin.export.data

/**
 * One recharge item offered by the recharge view.
 */
data class RechargeInfo(val name: String?)
