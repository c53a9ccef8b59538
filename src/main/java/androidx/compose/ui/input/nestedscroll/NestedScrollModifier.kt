package androidx.compose.ui.input.nestedscroll

import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.platform.debugInspectorInfo

/**
 * Connect a [NestedScrollConnection] and a [NestedScrollDispatcher] to participate in nested
 * scrolling.
 *
 * [NestedScrollConnection] is used to receive callbacks for each scroll phase, and parent
 * (such as a scrollable container that is the parent to the composable you apply this modifier on)
 * can participate in nested scrolling.
 *
 * [NestedScrollDispatcher] allows the composable you applied this element on to dispatch nested
 * scrolls (to its parent), when a scrollable child "bubbled up" scrolls to the composable you apply
 * this element on.
 *
 * @param connection connection to dispatch in response to scroll events
 * @param dispatcher instance of creating dispatcher in your composable if you like to dispatch
 * scrolls yourself, `null` when you don't want to participate in dispatching scrolls
 */
fun Modifier.nestedScroll(
    connection: NestedScrollConnection,
    dispatcher: NestedScrollDispatcher? = null
): Modifier = composed(
    inspectorInfo = debugInspectorInfo {
        name = "nestedScroll"
        properties["connection"] = connection
        properties["dispatcher"] = dispatcher
    }
) {
    val coroutineScope = rememberCoroutineScope()
    // Remembered so a dispatcher created here stays the same instance across recompositions; a new
    // one each time would also change the key below and rebuild the modifier.
    val dispatcherOrNew = dispatcher ?: remember { NestedScrollDispatcher() }
    // Rebuilt only when the connection, the dispatcher in use or the coroutine scope changes.
    remember(connection, dispatcherOrNew, coroutineScope) {
        NestedScrollModifier(dispatcherOrNew, connection, coroutineScope)
    }
}
