/*
 * Holds a found device's name and address. Equality and hashing use only the address, so two
 * entries with the same address count as one device.
 */
package com.brirolin.feature.binding.search

import java.io.Serializable

data class SearchedDevice(
    val name: String,
    val address: String
) : Serializable {
    override fun equals(other: Any?): Boolean {
        return other != null && other is SearchedDevice && other.address == address
    }

    override fun hashCode(): Int {
        return address.hashCode()
    }
}
