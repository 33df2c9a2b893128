/*
 * Stores arbitrary objects as JSON strings in an encrypted SharedPreferences file, for subclasses
 * to build typed settings on. The init block creates or loads the master key from the Android
 * keystore and opens the file, so it is ready before any read or write. saveObject serializes with
 * Gson and commits; both getObject forms read the string back and parse it, falling back to a
 * default or to null.
 */
package com.caltazo.sdk.data.preferences

import android.content.Context
import android.content.SharedPreferences

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys

import com.google.gson.Gson

internal abstract class BasePreferences(context: Context) {
    private val sharedPreferences: SharedPreferences

    companion object {
        private const val EYEZON_PREFERENCES_NAME = "eyezon_business_sdk_preferences"
        private val keyEncryptor = EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV
        private val valueEncryptor = EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
    }

    private fun provideMasterKey(): String {
        return MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)
    }

    private fun provideEncryptedSharedPreferences(context: Context, masterKey: String) =
        EncryptedSharedPreferences.create(
            EYEZON_PREFERENCES_NAME,
            masterKey,
            context,
            keyEncryptor,
            valueEncryptor
        )

    /**
     * Returns defaultValue when the key is absent, stored empty, or fails to parse as clazz.
     */
    fun <T> getObject(propertyName: String, defaultValue: T, clazz: Class<T>): T {
        val stringObject = sharedPreferences.getString(propertyName, "")
        return if (stringObject.isNullOrEmpty()) defaultValue
        else try {
            Gson().fromJson(stringObject, clazz)
        } catch (exception: Exception) {
            defaultValue
        }
    }

    fun <T> getObject(propertyName: String, clazz: Class<T>): T? {
        val stringObject = sharedPreferences.getString(propertyName, "")
        return if (stringObject.isNullOrEmpty()) null
        else try {
            Gson().fromJson(stringObject, clazz)
        } catch (exception: Exception) {
            null
        }
    }

    fun <T> saveObject(propertyName: String, obj: T) {
        // commit writes synchronously on the calling thread, so the value is persisted once this
        // returns.
        sharedPreferences.edit().putString(propertyName, Gson().toJson(obj)).commit()
    }

    init {
        val masterKey = provideMasterKey()
        sharedPreferences = provideEncryptedSharedPreferences(context, masterKey)
    }
}
