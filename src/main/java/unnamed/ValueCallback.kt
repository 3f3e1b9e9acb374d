/*
 * invoke ignores the current stored value and returns whatever ref holds at that moment; kind
 * plays no part in it.
 */
package unnamed

/**
 * An update step for a settings store; ref is read when the step runs. Kind 7, the only one in
 * use, replaces the stored value with the one in ref.
 */
class ValueCallback(val kind: Int, val ref: ValueRef) : suspend (Any?) -> Any? {
    override suspend fun invoke(current: Any?): Any? = ref.value
}
