package com.weldedor.android.xmediator.core.internal

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name is fixed to the com.drabenex path rather than this package, so moving or renaming
 * the class leaves the serialized type name unchanged.
 */
@Serializable
@SerialName("com.drabenex.xmediator.core.infrastructure.dto.DeviceInfoLogDTO")
data class DeviceInfoLogDTO(
    @SerialName("device_type") val deviceType: String,
    @SerialName("os_version") val osVersion: String,
    val country: String,
    val language: String,
    val make: String,
    val model: String,
    @SerialName("connection_type") val connectionType: String,
    val xifa: String,
    val ifa: String,
    @SerialName("private_dns_active") val privateDnsActive: Boolean? = null,
    @SerialName("private_dns_server") val privateDnsServer: String? = null,
    @SerialName("dns_servers") val dnsServers: String? = null,
    @SerialName("vpn_active") val vpnActive: Boolean? = null,
    @SerialName("installer_package") val installerPackage: String? = null,
)
