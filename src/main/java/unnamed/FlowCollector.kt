package unnamed

/**
 * kotlinx's FlowCollector under the name CoroutineBlock gives it, with the element type fixed to
 * Any? so the file can name it without type arguments.
 */
typealias FlowCollector = kotlinx.coroutines.flow.FlowCollector<Any?>
