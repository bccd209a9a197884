package app.transport;

/** A backend and the priority its events are sent with. */
public interface TransportContext
{
    /**
     * Order matters: PriorityMapping stores the ordinal, so DEFAULT is 0, VERY_LOW 1 and HIGHEST
     * 2.
     */
    enum Priority { DEFAULT, VERY_LOW, HIGHEST }

    String getBackendName();

    Priority getPriority();
}
