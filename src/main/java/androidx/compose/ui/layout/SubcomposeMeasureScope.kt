package androidx.compose.ui.layout

import androidx.compose.runtime.Composable

/**
 * Receiver scope being used by the subcompose measure and layout methods.
 *
 * Note: this scope extends the default [MeasureScope] and provides additional possibility
 * to create additional sub compositions providing fixed scope in which new items are composed.
 *
 * The scope doesn't extend the [androidx.compose.ui.layout.Layout]Scope and the content lambda
 * passed into [subcompose] won't be able to access it.
 * This is an intentional restriction since [androidx.compose.ui.layout.Layout]Scope is usually
 * used by the ChildLayoutModifiers applied to the children and generally represent
 * the structure of the parent layout and should not be used in lambdas like `content`.
 */
interface SubcomposeMeasureScope : MeasureScope {
    /**
     * Used to subcompose slot with given [slotId] and [content].
     *
     * This makes possible to build a higher level components based on [Layout] APIs, allowing
     * to compose items during the composition or layout phase, for example during the measurement.
     *
     * One of the possible use cases is to build lazy layouts which need to compose and measure
     * items on demand depending on the amount of space they have.
     *
     * Another one is reading the state during the layout phase, allowing to defer reading
     * of the states to the layout and therefore authoring side effects like
     * [withFrameNanos {}][androidx.compose.runtime.withFrameNanos] which will start a new layout
     * pass.
     *
     * @param slotId unique id which represents the slot, can be used to compare between
     * emitted slots during [measure][SubcomposeLayout] block to dispose or reuse
     * the previous composition.
     * @param content Composable content defining the slot.
     *
     * @return
     * List of [Measurable]s in the order of composition. Empty list will be returned if no
     * children emitted.
     *
     * @throws IllegalArgumentException in case nested subcomposition is detected. This means you
     * are trying to call this function during [measure][SubcomposeLayout] block for the
     * slot which had the same slotId previously on which you are trying to call this function.
     */
    fun subcompose(slotId: Any?, content: @Composable () -> Unit): List<Measurable>
}
