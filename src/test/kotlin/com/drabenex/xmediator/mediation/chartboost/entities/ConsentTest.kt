/*
 * Checks how Consent.createFrom reads a parameter map: its three flag keys accept only Boolean
 * values, while the economic area key turns any non-null value into text. The vendor id and
 * consent resolver setting are process-wide fields that the first qualifying call fixes, so the
 * @Before reset clears them to keep each test's outcome independent of the others.
 */
package com.drabenex.xmediator.mediation.chartboost.entities

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test

class ConsentTest {
    // Both are process-wide.
    @Before fun reset() {
        Consent.acVendorId = null
        Consent.isConsentResolverEnabled = null
    }

    @Test fun typedValuesComeThrough() {
        val params = mapOf(
            "com_drabenex_xmediator_has_user_consent" to true,
            "com_drabenex_xmediator_do_not_sell" to false,
            "com_weldedor_xmediator_is_child_directed" to true,
            "com_drabenex_xmediator_economic_area" to "EEA",
        )
        // Each value already has the expected type, so it passes through unchanged.
        assertEquals(Consent(true, false, true, "EEA"), Consent.createFrom(params))
    }

    @Test fun absentKeysAndOtherTypesGiveNullWhileEconomicAreaTakesAnyValueAsText() {
        assertEquals(Consent(null, null, null, null), Consent.createFrom(emptyMap()))
        val params = mapOf(
            "com_drabenex_xmediator_has_user_consent" to "true",
            "com_drabenex_xmediator_do_not_sell" to 1,
            "com_weldedor_xmediator_is_child_directed" to null,
            "com_drabenex_xmediator_economic_area" to 1,
        )
        // "true" as text, the Int 1 and an explicit null all give null for the flags, while the
        // Int 1 under the economic area key becomes "1".
        assertEquals(Consent(null, null, null, "1"), Consent.createFrom(params))
    }

    /**
     * The Int 12 and the text "twelve" both leave the field null; "12" sets it to 12, and the
     * later "34" does not replace it.
     */
    @Test fun vendorIdIsParsedOnlyFromAStringAndStaysOnceParsed() {
        Consent.createFrom(mapOf("ac_vendor_id" to 12))
        assertNull(Consent.acVendorId)
        Consent.createFrom(mapOf("ac_vendor_id" to "twelve"))
        assertNull(Consent.acVendorId)
        Consent.createFrom(mapOf("ac_vendor_id" to "12"))
        Consent.createFrom(mapOf("ac_vendor_id" to "34"))
        assertEquals(12, Consent.acVendorId)
    }

    /**
     * A first call without the key fixes false, so the later true is ignored; after a reset, a
     * first call with true fixes true and the later false is ignored.
     */
    @Test fun consentResolverIsDecidedByTheFirstCall() {
        Consent.createFrom(emptyMap())
        Consent.createFrom(mapOf("adapter_consent_resolver" to true))
        assertEquals(false, Consent.isConsentResolverEnabled)
        reset()
        Consent.createFrom(mapOf("adapter_consent_resolver" to true))
        Consent.createFrom(mapOf("adapter_consent_resolver" to false))
        assertEquals(true, Consent.isConsentResolverEnabled)
    }
}
