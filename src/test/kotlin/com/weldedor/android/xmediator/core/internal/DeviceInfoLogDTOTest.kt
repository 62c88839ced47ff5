/*
 * Checks how DeviceInfoLogDTO is serialized: property names are written in snake case, the two
 * optional flags can be left out when decoding, and the serial name is fixed.
 */
package com.weldedor.android.xmediator.core.internal

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Test

class DeviceInfoLogDTOTest {
    private val dto = DeviceInfoLogDTO("phone", "15", "AR", "es", "Acme", "X1", "wifi", "x-id", "ad-id")

    @Test fun encodesSnakeCaseNamesAndDecodesMissingOptionalsAsNull() {
        // Both optional flags are set so that their keys appear in the encoded object.
        val json = Json.encodeToString(dto.copy(privateDnsActive = true, vpnActive = false))
        assertEquals(
            setOf("device_type", "os_version", "country", "language", "make", "model", "connection_type", "xifa", "ifa", "private_dns_active", "vpn_active"),
            Json.parseToJsonElement(json).jsonObject.keys,
        )
        val required = """{"device_type":"phone","os_version":"15","country":"AR","language":"es","make":"Acme",""" +
            """"model":"X1","connection_type":"wifi","xifa":"x-id","ifa":"ad-id"}"""
        // The nine required fields alone decode to a value equal to dto, which was built without
        // the optional flags.
        assertEquals(dto, Json.decodeFromString<DeviceInfoLogDTO>(required))
        // The serial name is fixed and differs from the class's own package.
        assertEquals("com.drabenex.xmediator.core.infrastructure.dto.DeviceInfoLogDTO", DeviceInfoLogDTO.serializer().descriptor.serialName)
    }
}
