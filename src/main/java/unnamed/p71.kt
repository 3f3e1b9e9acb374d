package unnamed

import kotlinx.coroutines.sync.Mutex

/** kotlinx's Mutex under the obfuscated name the datastore files give it: e() locks, a(owner) unlocks. */
interface p71 : Mutex {
    suspend fun e() = lock(null)

    fun a(owner: Any?) = unlock(owner)
}
