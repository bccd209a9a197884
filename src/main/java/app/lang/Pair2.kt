package app.lang

/**
 * Immutable covariant pair, and the data class supplies equals, hashCode and componentN.
 */
public data class Pair2<out A, out B>(
    public val first: A,
    public val second: B
) : java.io.Serializable {

    /**
     * Returns string representation of the [Pair2] including its [first] and [second] values.
     */
    public override fun toString(): String = "($first, $second)"

}
