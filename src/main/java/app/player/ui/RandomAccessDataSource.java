/*
 * Serves two roles through the same two fields. Built from a file, source is an open
 * RandomAccessFile and size is its byte length, and readAt and close serve the media player. Built
 * from a timestamp and a TransportContext, updateContext writes that timestamp as next_request_ms
 * to the row for the context's backend name and priority, inserting the row if none matched.
 */
package app.player.ui;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import app.persistence.TransportStore;
import app.priority.PriorityMapping;
import app.transport.TransportContext;
import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

/**
 * Reads media from a file; when built with a timestamp and a transport context, the same
 * fields serve {@link #updateContext} instead.
 */
public class RandomAccessDataSource implements IMediaDataSource, TransportStore.DatabaseFunction
{
    /**
     * Holds a RandomAccessFile or a TransportContext depending on the constructor; each method
     * casts to the type its role needs, so a method of the other role throws ClassCastException.
     */
    public Object source;
    /**
     * Byte length of the file, or the next_request_ms value, per constructor.
     */
    public long size;
    @Override
    public void close() throws IOException
    {
        // After close, source is null, so readAt must not be called again.
        this.size = 0;
        ((RandomAccessFile) this.source).close();
        this.source = null;
    }

    @Override
    public long getSize()
    {
        return this.size;
    }

    @Override
    public int readAt (long position, byte[] buffer, int offset, int size) throws IOException
    {
        // Seeking only when the pointer differs skips the seek on sequential reads.
        if (((RandomAccessFile) this.source).getFilePointer() != position)
            ((RandomAccessFile) this.source).seek(position);
        if (size == 0)
            return 0;
        // Returns the count actually read, which may be less than size, or -1 at end of file.
        return ((RandomAccessFile) this.source).read(buffer, offset, size);
    }

    public RandomAccessDataSource(File f) throws IOException
    {
        this.source = new RandomAccessFile(f, "r");
        this.size = ((RandomAccessFile) this.source).length();
    }

    @Override
    public Object updateContext(Object db) {
        long nextRequestMs=this.size;
        TransportContext transportContext=(TransportContext)this.source;
        SQLiteDatabase sqLiteDatabase=(SQLiteDatabase)db;
        ContentValues localContentValues=new ContentValues();
        localContentValues.put("next_request_ms",Long.valueOf(nextRequestMs));
        // update returns the number of matching rows changed; priority is compared as its integer
        // mapping.
        int updatedRows=sqLiteDatabase.update(
                "transport_contexts",
                localContentValues,
                "backend_name = ? and priority = ?",
                new String[]{transportContext.getBackendName(), String.valueOf(PriorityMapping.toInt(transportContext.getPriority()))}
        );
        // No row yet for this backend and priority: insert one
        if (updatedRows < 1)
        {
            // The insert reuses the ContentValues already holding next_request_ms, so the new row
            // gets all three columns.
            localContentValues.put("backend_name", transportContext.getBackendName());
            localContentValues.put("priority", PriorityMapping.toInt(transportContext.getPriority()));
            sqLiteDatabase.insert("transport_contexts", null, localContentValues);
        }
        return null;
    }

    public RandomAccessDataSource(long size, TransportContext source)
    {
        this.size = size;
        this.source = source;
    }
}
