package app.priority;

import app.transport.TransportContext;

/** The number a priority is stored as. */
public final class PriorityMapping
{
    public static int toInt(TransportContext.Priority priority)
    {
        // The stored number is the enum position, so reordering Priority changes what stored
        // values mean.
        return priority.ordinal();
    }
}
