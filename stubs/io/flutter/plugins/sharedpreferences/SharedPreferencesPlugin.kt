// Stands in for the shared_preferences Flutter plugin's plugin class and its pigeon set-up
// (SharedPreferencesAsyncApi.setUp; not served here): one message channel
// dev.flutter.pigeon.shared_preferences_android.SharedPreferencesAsyncApi.<method>.<suffix> per
// method for each backend, suffix "data_store" (SettingsRepository, the served DataStore) and
// "shared_preferences" (PreferencesStore, SharedPreferences). A message is the method's argument
// list, the options last as [fileName, useDataStore]; the reply is [result], or
// [code, message, details] on failure. Each call runs through the app's own fragments where the
// tree has them.
package io.flutter.plugins.sharedpreferences

import android.util.Log
import io.flutter.plugin.common.StandardMessageCodec
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import unnamed.ChannelMessageHandler
import unnamed.Coordinator
import unnamed.CoroutineBlock
import unnamed.FlutterPlugin
import unnamed.FlutterPluginBinding
import unnamed.NetworkCheckCoroutine
import unnamed.PageLoadTask
import unnamed.PreferencesStore
import unnamed.PutStringLambda
import unnamed.SettingsRepository
import unnamed.SharedPreferencesPigeonEncrypter
import unnamed.SharedPrefsReadCoroutine
import unnamed.StoreProvider
import unnamed.TaskContinuation

class SharedPreferencesPlugin : FlutterPlugin {
    private var channels = ArrayList<Coordinator>()

    override fun onAttachedToEngine(binding: FlutterPluginBinding) {
        val dataStore = SettingsRepository(binding.applicationContext)
        val preferences = PreferencesStore(binding.applicationContext)
        for (method in METHODS) {
            // The setters and clear answer nothing: pigeon's reply to a void method is [null].
            val void = method.startsWith("set") || method == "clear"
            listen(binding, "$method.data_store") { args -> runBlocking { dataStoreCall(dataStore, method, args) }.takeUnless { void } }
            listen(binding, "$method.shared_preferences") { args -> runBlocking { preferencesCall(preferences, method, args) }.takeUnless { void } }
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPluginBinding) {
        for (channel in channels) channel.setMessageHandler(null)
        channels.clear()
    }

    private fun listen(binding: FlutterPluginBinding, name: String, call: (List<*>) -> Any?) {
        // A message channel is Coordinator's kind 4 role: messenger, name, codec.
        val channel = Coordinator(binding.binaryMessenger, "$PREFIX$name", StandardMessageCodec.INSTANCE, 4)
        channel.setMessageHandler(ChannelMessageHandler { message, reply ->
            reply.reply(
                try {
                    listOf(call(message as List<*>))
                } catch (e: Throwable) {
                    listOf(e.javaClass.simpleName, e.toString(), "Cause: " + e.cause + ", Stacktrace: " + Log.getStackTraceString(e))
                }
            )
        })
        channels.add(channel)
    }

    private suspend fun preferencesCall(store: PreferencesStore, method: String, args: List<*>): Any? {
        val options = options(args.last())
        val key = args[0] as? String
        val prefs = store.getPreferences(options)
        return when (method) {
            "setBool" -> prefs.edit().putBoolean(key, args[1] as Boolean).apply()
            "setString" -> run(PutStringLambda(store, options, key, args[1] as String, null, 0))
            "setInt" -> prefs.edit().putLong(key, (args[1] as Number).toLong()).apply()
            "setDouble" -> prefs.edit().putString(key, SharedPreferencesPigeonEncrypter.DOUBLE_PREFIX + args[1]).apply()
            "setEncodedStringList" -> prefs.edit().putString(key, args[1] as String).apply()
            "setDeprecatedStringList" -> run(TaskContinuation(store, args[1] as List<*>, options, key, null))
            "getBool" -> read(store, options, key, 0)
            "getDouble" -> read(store, options, key, 1)
            "getInt" -> read(store, options, key, 2)
            "getPlatformEncodedStringList" -> read(store, options, key, 3)
            "getString" -> read(store, options, key, 4)
            "getStringList" -> (read(store, options, key, 5) as StringListResult?)?.toList()
            "clear" -> {
                val allow = args[0] as List<*>?
                val editor = prefs.edit()
                for (name in prefs.all.keys) if (allow == null || allow.contains(name)) editor.remove(name)
                editor.commit()
            }
            "getAll" -> storedValues(store, options, args[0] as List<*>?)
            else -> storedValues(store, options, args[0] as List<*>?).keys.toList()
        }
    }

    private suspend fun read(store: PreferencesStore, options: SharedPreferencesPigeonOptions, key: String?, kind: Int): Any? =
        run(SharedPrefsReadCoroutine(store, options, key, null, kind))

    private fun storedValues(store: PreferencesStore, options: SharedPreferencesPigeonOptions, allow: List<*>?): Map<String, Any> {
        val values = LinkedHashMap<String, Any>()
        for ((name, value) in store.getPreferences(options).all) {
            if (value != null && (allow == null || allow.contains(name))) {
                values[name] = SharedPreferencesPigeonEncrypter.decode(value, store.listEncoder)
            }
        }
        return values
    }

    private suspend fun dataStoreCall(store: SettingsRepository, method: String, args: List<*>): Any? {
        val options = options(args.last())
        val key = args[0] as? String
        return when (method) {
            "setBool" -> store.setBool(key, args[1] as Boolean, options)
            "setString", "setEncodedStringList" -> suspendCoroutineUninterceptedOrReturn { c -> store.setString(key, args[1] as String, c) }
            "setInt" -> store.put(key, (args[1] as Number).toLong())
            "setDouble" -> NetworkCheckCoroutine(key!!, store, (args[1] as Number).toDouble()).invoke(null)
            "setDeprecatedStringList" -> suspendCoroutineUninterceptedOrReturn<Any?> { c ->
                CoroutineBlock(store, args[1], key, c as Continuation<Any?>, 13).invokeSuspend(Result.success(Unit))
            }
            "getDouble" -> store.getDouble(key, options)
            "getBool" -> stored(store, key) as Boolean?
            "getInt" -> stored(store, key) as Long?
            "getString" -> stored(store, key) as String?
            "getPlatformEncodedStringList" -> {
                val value = stored(store, key) as String?
                if (value == null || !value.startsWith(SharedPreferencesPigeonEncrypter.LIST_PREFIX)
                    || value.startsWith(SharedPreferencesPigeonEncrypter.JSON_LIST_PREFIX)) null
                else SharedPreferencesPigeonEncrypter.decode(value, store.listEncoder)
            }
            "getStringList" -> {
                val value = stored(store, key) as String?
                when {
                    value == null -> null
                    value.startsWith(SharedPreferencesPigeonEncrypter.JSON_LIST_PREFIX) ->
                        StringListResult(value, StringListLookupResultType.JSON_ENCODED).toList()
                    value.startsWith(SharedPreferencesPigeonEncrypter.LIST_PREFIX) ->
                        StringListResult(null, StringListLookupResultType.PLATFORM_ENCODED).toList()
                    else -> StringListResult(null, StringListLookupResultType.UNEXPECTED_STRING).toList()
                }
            }
            "clear" -> PageLoadTask(store, args[0] as List<*>?, 0).run(null)
            "getAll" -> PageLoadTask(store, args[0] as List<*>?, 1).run(null)
            else -> store.getKeys(args[0] as List<*>?)
        }
    }

    private suspend fun stored(store: SettingsRepository, key: String?): Any? =
        StoreProvider.get(store.context).data.first().asMap().entries.firstOrNull { it.key.name == key }?.value

    /** Runs one of the app's suspend lambdas (they take no receiver) in this coroutine. */
    private suspend fun run(block: (Any?, Any?) -> Any?): Any? = suspendCoroutineUninterceptedOrReturn { c -> block(null, c) }

    companion object {
        private const val PREFIX = "dev.flutter.pigeon.shared_preferences_android.SharedPreferencesAsyncApi."
        private val METHODS = listOf(
            "setBool", "setString", "setInt", "setDouble", "setEncodedStringList", "setDeprecatedStringList",
            "getString", "getBool", "getDouble", "getInt", "getPlatformEncodedStringList", "getStringList",
            "clear", "getAll", "getKeys"
        )

        /** Pigeon sends the options as their fields in order. */
        private fun options(raw: Any?): SharedPreferencesPigeonOptions {
            val fields = raw as List<*>
            return SharedPreferencesPigeonOptions(fields[0] as String?, fields[1] as Boolean)
        }
    }
}
