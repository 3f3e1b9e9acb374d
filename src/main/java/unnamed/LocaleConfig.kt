/*
 * Immutable config data classes; ServerConfig, SaveConfig and NotifyConfig have static factories
 * that read a Map or JSONObject and fill every missing field with a default. DEFAULT is built
 * once, when the companion initialises, by EngineHelper.parseConfig on an empty JSONObject.
 * @JvmField makes each property a public Java field.
 */
package unnamed

import org.json.JSONObject

/**
 * The engine config that the Dart side sends with "configure" and that EngineHelper.saveConfig
 * keeps in the prefs file usu_engine; lang is the language tag the notifications are written in.
 */
data class LocaleConfig(
    @JvmField val identity: ClientIdentity,
    @JvmField val server: ServerConfig,
    @JvmField val save: SaveConfig,
    @JvmField val wifiOnly: Boolean,
    @JvmField val notify: NotifyConfig,
    @JvmField val lang: String,
    @JvmField val update: UpdateInfo,
) {
    companion object {
        /** The config before the Dart side has sent one. */
        @JvmField
        val DEFAULT = EngineHelper.parseConfig(JSONObject(), false)
    }
}

/** The User-Agent and Accept-Language the engine's requests carry. */
data class ClientIdentity(@JvmField val userAgent: String, @JvmField val acceptLanguage: String)

/** The backend: its base URL, this client's name and the install id. */
data class ServerConfig(@JvmField val base: String, @JvmField val client: String, @JvmField val installId: String) {
    /**
     * A null map gives three empty strings; trimEnd drops every trailing slash, so a base of
     * api/v1// becomes api/v1.
     */
    companion object {
        /** Missing or non-string values become empty; a trailing slash of the base is dropped. */
        @JvmStatic
        fun fromMap(map: Map<String, Any?>?, isSystem: Boolean): ServerConfig = ServerConfig(
            (map?.get("base") as? String).orEmpty().trimEnd('/'),
            (map?.get("client") as? String).orEmpty(),
            (map?.get("installId") as? String).orEmpty(),
        )
    }
}

/**
 * Where finished files go: kind "movies" or "downloads" (MediaStore), or "tree" with a picked
 * folder's treeUri; subdir is the folder under it.
 */
data class SaveConfig(
    @JvmField val kind: String,
    @JvmField val volume: String,
    @JvmField val treeUri: String,
    @JvmField val subdir: String,
) {
    /**
     * optString gives an empty string for a missing key, and ifEmpty turns that, or an explicitly
     * empty kind, into movies; the other fields stay empty.
     */
    companion object {
        @JvmStatic
        fun fromJson(obj: JSONObject?): SaveConfig = SaveConfig(
            obj?.optString("kind").orEmpty().ifEmpty { "movies" },
            obj?.optString("volume").orEmpty(),
            obj?.optString("treeUri").orEmpty(),
            obj?.optString("subdir").orEmpty(),
        )
    }
}

/** What the notifications show: the job's code in the shade and on the lock screen, a done alert. */
data class NotifyConfig(@JvmField val codeInShade: Boolean, @JvmField val codeOnLock: Boolean, @JvmField val doneAlert: Boolean) {
    /**
     * A value counts only if it is a Boolean; anything else takes the default: true for
     * codeInShade and doneAlert, false for codeOnLock.
     */
    companion object {
        @JvmStatic
        fun create(map: Map<String, Any?>?): NotifyConfig = NotifyConfig(
            map?.get("codeInShade") as? Boolean ?: true,
            map?.get("codeOnLock") as? Boolean ?: false,
            map?.get("doneAlert") as? Boolean ?: true,
        )
    }
}

/** An app update the backend requires, and when it was first required. */
data class UpdateInfo(@JvmField val required: Boolean, @JvmField val version: String, @JvmField val at: Long)
