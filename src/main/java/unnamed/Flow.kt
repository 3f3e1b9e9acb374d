package unnamed

/**
 * kotlinx's Flow under the name CoroutineBlock gives it, with the element type fixed to Any? so
 * the file can name it without type arguments.
 */
typealias Flow = kotlinx.coroutines.flow.Flow<Any?>
