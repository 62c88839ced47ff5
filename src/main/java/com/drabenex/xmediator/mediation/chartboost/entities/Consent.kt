/*
 * Reads consent flags from a loosely typed map into a Consent value, and caches two adapter-wide
 * settings in companion state that all callers share. A flag stays null when its key is missing or
 * holds something other than a Boolean.
 */
package com.drabenex.xmediator.mediation.chartboost.entities

internal data class Consent(
    val hasUserConsent: Boolean?,
    val doNotSell: Boolean?,
    val isChildDirected: Boolean?,
    val economicArea: String?
) {
    companion object {
        internal var acVendorId: Int? = null
        internal var isConsentResolverEnabled: Boolean? = null

        private fun getVendorId(params: Map<String, Any?>): Int? = (params["ac_vendor_id"] as? String)?.toIntOrNull()

        private fun isConsentResolverEnabled(params: Map<String, Any?>): Boolean = (params["adapter_consent_resolver"] as? Boolean) ?: false

        fun createFrom(params: Map<String, Any?>): Consent {
            // The resolver flag is never null after the first call, so later maps cannot change
            // it, while a vendor id is retried on each call until a string that parses as an Int
            // arrives.
            isConsentResolverEnabled = isConsentResolverEnabled ?: isConsentResolverEnabled(params)
            acVendorId = acVendorId ?: getVendorId(params)
            return Consent(
                hasUserConsent = params["com_drabenex_xmediator_has_user_consent"] as? Boolean,
                doNotSell = params["com_drabenex_xmediator_do_not_sell"] as? Boolean,
                isChildDirected = params["com_weldedor_xmediator_is_child_directed"] as? Boolean,
                economicArea = params["com_drabenex_xmediator_economic_area"]?.toString()
            )
        }
    }
}
