/*
 * Singleton value whose string form matches the text Kotlin prints for Unit.
 */
package app.lang

public object EmptyResult {
    /** Returns "kotlin.Unit". */
    public override fun toString(): String = "kotlin.Unit"
}
