/*
 * Bundles a reward video ad with its listener in one holder.
 */
package com.ixsavo.duoshenggou.bean

import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener

/**
 * Both properties are var, so either can be replaced after construction.
 */
class RewardVideoInfo(var rewardVideoAD: RewardVideoAD, var rewardVideoADListener: RewardVideoADListener)
