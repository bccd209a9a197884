package app.persistence;

/** The store of transport contexts that RandomAccessDataSource writes through. */
public interface TransportStore
{
    /** A unit of work run against the store's database. */
    interface DatabaseFunction
    {
        /**
         * This receives the database and returns the work's result, both untyped.
         */
        Object updateContext(Object db);
    }
}
