package app.util

import android.util.Log
import app.voice.VoiceRepository

/**
 * Process-wide singleton, created lazily through the holder object.
 */
class PremiumManager private constructor() {
    var onlineMode = false
    var premiumCheckEnabled = true


    companion object {
        val instance = Holder.holder
    }

    private object Holder {
        val holder = PremiumManager()
    }

    var onlinePremium = false;

    /**
     * Sets the in-memory flag and also caches it, so the cached value can still report premium
     * when not in online mode.
     */
    fun unlockPremium() {
        onlinePremium = true
        val context = VoiceRepository.instance.context
        context?.let {
            c.z.a.C0(it, "_cache_premium", true)
        }
    }

    fun getPremiumSkus(): ArrayList<String> {
        val premiumSkuList: ArrayList<String> = ArrayList()
        premiumSkuList.add("unlock_premium_sale")
        premiumSkuList.add("unlock_premium")
        return premiumSkuList
    }

    /**
     * In online mode only the in-memory flag counts and the cache is ignored; otherwise either the
     * flag or the cached value makes this true.
     */
    fun isPremium(): Boolean {
        var shows = false
        if (onlineMode) {
            shows = onlinePremium
            Log.d("AndroidX", "isPremium: online = $onlinePremium")
        } else {
            // Offline: fall back to the cached purchase state
            val context = VoiceRepository.instance.context
            // With no repository context the cached value stays false.
            context?.let {
                shows = c.z.a.K(
                    it,
                    "_cache_premium",
                    false
                ) as Boolean
            }
            Log.d(
                "AndroidX",
                "isPremium: online = $onlinePremium cache: $shows"
            )
            shows = onlinePremium || shows
        }
        return shows

    }
}
