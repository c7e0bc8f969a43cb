package sqlite;

/**
 * A pre-compiled SQLite statement.
 * Obtain instance from {@link SupportDatabase#compileStatement(String)}.
 */
public interface SqliteStatement extends SqliteBinder {

    /**
     * Execute this SQL statement, for example an UPDATE or DELETE statement.
     * <p>
     * For INSERT statements, use {@link SqliteStatement#executeInsert()}.
     *
     * @return the number of rows affected by this SQL statement execution.
     */
    int executeUpdateDelete();

    /**
     * Execute this SQL statement and return the ID of the row inserted due to this call.
     * The SQL statement should be an INSERT for this to be a useful call.
     *
     * @return the row ID of the inserted row.
     */
    long executeInsert();

}
