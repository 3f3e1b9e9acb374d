// Stands in for kotlinx StateFlow's private EMPTY_RESUMES: no continuations to resume.
package unnamed

import kotlin.coroutines.Continuation

object ResumeList {
    @JvmField
    val EMPTY = arrayOfNulls<Continuation<Unit>?>(0)
}
