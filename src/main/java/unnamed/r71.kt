package unnamed

import kotlinx.coroutines.sync.Mutex

/** kotlinx's Mutex() (MutexImpl) under the obfuscated name InitTaskRunner gives it. */
class r71 : p71, Mutex by Mutex()
