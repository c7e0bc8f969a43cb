package sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.CancellationSignal;

import java.io.Closeable;
import java.util.List;

/**
 * A handle to a SQLite database that can be queried, updated and used in transactions.
 */
public interface SupportDatabase extends Closeable {

    /**
     * Executes the given SQL statement with the given bind arguments.
     */
    void execSql(String sql, Object[] bindingArgs);

    /**
     * Runs the provided SQL and returns a {@link Cursor} over the result set.
     *
     * @param query The SQL query.
     */
    Cursor query(String query);

    /**
     * Runs the given query and returns a {@link Cursor} over the result set.
     */
    Cursor query(SqliteQuery query);

    /**
     * Runs the given query and returns a {@link Cursor} over the result set; the query
     * can be cancelled through the given signal.
     */
    Cursor query(SqliteQuery query, CancellationSignal cancellationSignal);

    /**
     * Updates rows of the given table.
     *
     * @param table             the table to update
     * @param conflictAlgorithm for conflict resolution
     * @param values            the new column values
     * @return the number of rows affected
     */
    int update(String table, int conflictAlgorithm, ContentValues values,
               String whereClause, Object[] whereArgs);

    /**
     * Starts a transaction on the calling thread. Each call should be closed by a matching
     * endTransaction, usually in a finally block.
     */
    void beginTransaction();

    /**
     * Marks the current transaction to be kept when endTransaction runs; call it only after all
     * the transaction's work has succeeded.
     */
    void setTransactionSuccessful();

    /**
     * Ends the current transaction, keeping its changes only if setTransactionSuccessful was
     * called first.
     */
    void endTransaction();

    /**
     * @return true if the current thread has a transaction pending.
     */
    boolean inTransaction();

    /**
     * @return true if the current thread is holding an active connection to the database.
     */
    boolean isDbLockedByCurrentThread();

    /**
     * @return a list of attached databases.
     */
    List getAttachedDbs();

    /**
     * @return the path to the database file.
     */
    String getPath();

    /**
     * @return true if the database is open.
     */
    boolean isOpen();

    void release();

    /**
     * Executes a SQL statement that has no bind arguments.
     */
    void execPragma(String sql);

    /**
     * Build statement
     * @param sql which will be compiled.
     * @return new statement.
     */
    SqliteStatement compileStatement(String sql);

}
