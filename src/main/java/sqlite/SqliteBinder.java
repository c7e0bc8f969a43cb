package sqlite;

import java.io.Closeable;

/**
 * A {@code SqliteBinder} binds values to the parameters of a SQLite statement.
 */
public interface SqliteBinder extends Closeable {

    /**
     * Parameter indexes start at 1, as in SQLite's own numbering.
     */
    void bindBlob(int index, byte[] value);

    void bindLong(int index, long value);

    void bindDouble(int index, double value);

    void bindString(int index, String value);

    /**
     * Bind {@code null}.
     */
    void bindNull(int index);
}
