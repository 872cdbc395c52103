/*
 * Decides whether premium features are unlocked. In online mode it uses only an in-memory flag;
 * offline, it also reads a cached preference. unlockPremium sets the flag and writes that cache,
 * which later offline checks read, so both paths need the repository's context to be set.
 */
package app.util

import android.util.Log
import app.voice.VoiceRepository

/**
 * Process-wide singleton (a Kotlin object, created on first use).
 */
object PremiumManager {
    var onlineMode = false
    var premiumCheckEnabled = true

    var onlinePremium = false;

    fun unlockPremium() {
        onlinePremium = true
        val context = VoiceRepository.getInstance().context
        // Without a repository context only the in-memory flag changes and nothing persists.
        context?.let {
            AudioUtils.putPreference(it, "_cache_premium", true)
        }
    }

    /**
     * A new list is built on each call, so callers can modify it freely.
     */
    fun getPremiumSkus(): ArrayList<String> {
        val premiumSkuList: ArrayList<String> = ArrayList()
        premiumSkuList.add("unlock_premium_sale")
        premiumSkuList.add("unlock_premium")
        return premiumSkuList
    }

    /**
     * Online mode ignores the cache. Offline, the result is true if either the flag or the cached
     * value is true, and the cache counts as false when there is no context.
     */
    fun isPremium(): Boolean {
        var shows = false
        if (onlineMode) {
            shows = onlinePremium
            Log.d("AndroidX", "isPremium: online = $onlinePremium")
        } else {
            // Offline: fall back to the cached purchase state
            val context = VoiceRepository.getInstance().context
            context?.let {
                shows = AudioUtils.getPreference(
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
