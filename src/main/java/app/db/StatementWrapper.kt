/*
 * Adapts an Android SQLiteStatement to the SqliteStatement interface, forwarding insert and
 * update-delete calls straight to it; StatementBase receives the same delegate.
 */
package app.db

import android.database.sqlite.SQLiteStatement
import sqlite.SqliteStatement

class StatementWrapper(private val delegate: SQLiteStatement) :
  StatementBase(delegate),
  SqliteStatement {
  override fun executeInsert(): Long = delegate.executeInsert()

  override fun executeUpdateDelete(): Int = delegate.executeUpdateDelete()
}
