/*
 * Typed getters and setters over a SettingsStore, each bound to one fixed key, so callers never
 * handle key names. Objects are written as JSON through toJson and read back with Gson. Choices
 * are stored by their tag, label or name and read back by matching that text against a fixed list,
 * with a default when the text is missing or matches nothing. Some ids are created as random UUIDs
 * on first read and then kept.
 */
package data.store

import android.net.Uri
import app.region.Country
import app.region.Frequency
import app.region.Language
import app.region.Size
import app.util.toJson
import com.google.gson.Gson
import com.lorsatix.lib.network.model.OutletInfo
import com.lorsatix.lib.network.model.UserInfo
import settings.SettingsStore
import java.util.UUID

/** The app's stored settings and session data, each under its own key of the given store. */
object AppDataStore {
    /**
     * Used only for reading; writing goes through toJson.
     */
    private val gson = Gson()

    /**
     * With no stored value this returns a UserInfo whose fields are all null, never null itself.
     */
    fun getUserInfo(repository: SettingsStore): UserInfo =
        repository.getString("userInfo")?.let { gson.fromJson(it, UserInfo::class.java) } ?: UserInfo()

    fun setUserInfo(repository: SettingsStore, value: UserInfo) = repository.putString("userInfo", value.toJson())

    /**
     * Unlike getUserInfo, a missing value reads as null.
     */
    fun getOutletInfo(repository: SettingsStore): OutletInfo? =
        repository.getString("outletInfo")?.let { gson.fromJson(it, OutletInfo::class.java) }

    /**
     * A null value is passed on as null, which MmkvDataStore turns into removing the key, so the
     * next read returns null.
     */
    fun setOutletInfo(repository: SettingsStore, value: OutletInfo?) = repository.putString("outletInfo", value?.toJson())

    /** An id made on first use and kept, so the device keeps one client id. */
    fun getAppGenId(repository: SettingsStore): String = getOrCreate(repository, "appGenId")

    fun getOrCreateStaticTransactionUuid(repository: SettingsStore): String = getOrCreate(repository, "staticTxnUuid")

    /**
     * Stores a fresh random UUID only when the key is absent and returns the stored one
     * afterwards: the first call for staticTxnUuid creates one, and later calls return that same
     * text.
     */
    private fun getOrCreate(repository: SettingsStore, key: String): String =
        repository.getString(key) ?: UUID.randomUUID().toString().also { repository.putString(key, it) }

    /**
     * A missing token reads as an empty string, not null.
     */
    fun getFcmToken(repository: SettingsStore): String = repository.getString("fcmToken") ?: ""

    fun setFcmToken(store: SettingsStore, token: String) = store.putString("fcmToken", token)

    fun getUserPin(repository: SettingsStore): String = repository.getString("userPin").orEmpty()

    fun setUserPin(repository: SettingsStore, pin: String) = repository.putString("userPin", pin)

    fun isLoginViaEmailFlow(repository: SettingsStore) = repository.getBoolean("loginViaEmail", false)

    fun setLoginViaEmailFlow(repository: SettingsStore, value: Boolean) = repository.putBoolean("loginViaEmail", value)

    fun isEasyLoginEnabled(repository: SettingsStore) = repository.getBoolean("easyLogin", false)

    fun setEasyLoginEnabled(repository: SettingsStore, value: Boolean) = repository.putBoolean("easyLogin", value)

    fun isVoicePromptsEnabled(repository: SettingsStore) = repository.getBoolean("voicePrompts", false)

    fun setVoicePromptsEnabled(repository: SettingsStore, value: Boolean) = repository.putBoolean("voicePrompts", value)

    fun isSoundForSellerModeEnabled(repository: SettingsStore) = repository.getBoolean("sellerModeSound", false)

    fun setSoundForSellerModeEnabled(repository: SettingsStore, value: Boolean) = repository.putBoolean("sellerModeSound", value)

    fun isSkipJoyride(repository: SettingsStore) = repository.getBoolean("skipJoyride", false)

    fun setSkipJoyride(repository: SettingsStore, value: Boolean) = repository.putBoolean("skipJoyride", value)

    /**
     * Unlike the other flags this defaults to true, so a fresh install counts as a first login
     * until it is set to false.
     */
    fun isFirstTimeLogin(repository: SettingsStore) = repository.getBoolean("firstTimeLogin", true)

    fun setFirstTimeLogin(repository: SettingsStore, value: Boolean) = repository.putBoolean("firstTimeLogin", value)

    fun hasSeenTutorial(repository: SettingsStore) = repository.getBoolean("seenTutorial", false)

    fun setHaveSeenTutorial(repository: SettingsStore, value: Boolean) = repository.putBoolean("seenTutorial", value)

    /**
     * Each user has their own key (userId u1 uses avatar_u1); passing a null Uri to the setter
     * clears it.
     */
    fun getUserAvatarUri(repository: SettingsStore, userId: String): Uri? =
        repository.getString("avatar_$userId")?.let(Uri::parse)

    fun setUserAvatarUri(repository: SettingsStore, userId: String, uri: Uri?) =
        repository.putString("avatar_$userId", uri?.toString())

    /**
     * Matches the stored tag against the three languages; a missing or unknown tag gives
     * Language.default.
     */
    fun getLanguageSelection(repository: SettingsStore): Language =
        listOf(Language.English, Language.SimplifiedChinese, Language.TraditionalChinese)
            .firstOrNull { it.tag == repository.getString("language") } ?: Language.default

    fun setLanguageSelection(repository: SettingsStore, value: Language) = repository.putString("language", value.tag)

    /**
     * A missing or unknown label falls back to Medium.
     */
    fun getFontSize(repository: SettingsStore): Size =
        listOf(Size.Small, Size.Medium, Size.Large).firstOrNull { it.label == repository.getString("fontSize") } ?: Size.Medium

    fun setFontSize(repository: SettingsStore, value: Size) = repository.putString("fontSize", value.label)

    /**
     * Countries are matched by name; the caller supplies the fallback for a missing or unknown
     * name.
     */
    fun getCountrySelection(repository: SettingsStore, default: Country): Country =
        listOf(Country.Singapore, Country.HongKong, Country.India, Country.Unselected)
            .firstOrNull { it.name == repository.getString("country") } ?: default

    /**
     * Any text other than the four labels reads as NoFrequency.
     */
    fun getStatementDeliveryFrequency(repository: SettingsStore): Frequency =
        listOf(Frequency.Daily, Frequency.Weekly, Frequency.Monthly, Frequency.Yearly)
            .firstOrNull { it.label == repository.getString("statementFrequency") } ?: Frequency.NoFrequency
}
