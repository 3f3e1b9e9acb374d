package unnamed

import kotlinx.coroutines.sync.Mutex

/** kotlinx's Mutex under the name the files give it. */
class Mutex2 : Mutex by Mutex()
