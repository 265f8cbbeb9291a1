/*
 * Holds the temporary storage credentials and upload target that the log upload token request
 * returns, filled by Gson through the SerializedName keys. Fields stay private, and only the
 * endpoint, key pair, security token, bucket and root path have getters, which is what the storage
 * upload reads.
 */
package com.brirolin.core.trouble.shooting.logging

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so a key missing from the response leaves its field null or 0.
 */
internal data class CloudStorageToken (
    @SerializedName("from")
    private val from: String? = null,
    @SerializedName("endPoint")
    private val endPoint: String? = null,
    @SerializedName("AccessKeyId")
    private val accessKeyId: String? = null,
    @SerializedName("AccessKeySecret")
    private val accessKeySecret: String? = null,
    @SerializedName("SecurityToken")
    private val securityToken: String? = null,
    @SerializedName("Expiration")
    private val expiration: String? = null,
    @SerializedName("Expiration_int")
    private val expirationTime: Int = 0,
    @SerializedName("bucket")
    private val bucket: String? = null,
    @SerializedName("rootPath")
    private val rootPath: String? = null,
    @SerializedName("region_id")
    private val regionId: String? = null,
) {
    fun getEndPoint(): String? {
        return endPoint
    }

    fun getAccessKeyId(): String? {
        return accessKeyId
    }

    fun getAccessKeySecret(): String? {
        return accessKeySecret
    }

    fun getSecurityToken(): String? {
        return securityToken
    }

    fun getBucket(): String? {
        return bucket
    }

    fun getRootPath(): String? {
        return rootPath
    }
}
