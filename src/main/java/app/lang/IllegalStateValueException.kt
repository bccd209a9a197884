/*
 * Unchecked exception type whose single constructor takes an optional, nullable message.
 */
package app.lang

public class IllegalStateValueException : RuntimeException {

    public constructor(s: String?) : super(s) {}
}
