/*
 * NullPointerException subtype, open for subclassing, built with or without a message.
 */
package app.lang

public open class NullValueException : NullPointerException {

    public constructor() : super() {}

    public constructor(s: String?) : super(s) {}
}
