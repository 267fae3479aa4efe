// Stand-in for anko's SQLite helpers (anko is served by no registry): the table helpers and column
// types that DBHelper calls, run on SQLiteDatabase for real.
package org.jetbrains.anko.db

import android.database.sqlite.SQLiteDatabase

interface SqlTypeModifier {
    val modifier: String
}

interface SqlType {
    val name: String

    operator fun plus(m: SqlTypeModifier): SqlType = SqlTypeImpl("$name ${m.modifier}")
}

private class SqlTypeImpl(override val name: String) : SqlType

private class SqlTypeModifierImpl(override val modifier: String) : SqlTypeModifier

val TEXT: SqlType = SqlTypeImpl("TEXT")
val INTEGER: SqlType = SqlTypeImpl("INTEGER")
val PRIMARY_KEY: SqlTypeModifier = SqlTypeModifierImpl("PRIMARY KEY")

fun SQLiteDatabase.createTable(tableName: String, ifNotExists: Boolean = false, vararg columns: Pair<String, SqlType>) {
    val ifNotExistsText = if (ifNotExists) "IF NOT EXISTS" else ""
    val columnsText = columns.joinToString(", ") { "`${it.first}` ${it.second.name}" }
    execSQL("CREATE TABLE $ifNotExistsText `$tableName`($columnsText);")
}

fun SQLiteDatabase.dropTable(tableName: String, ifExists: Boolean = false) {
    val ifExistsText = if (ifExists) "IF EXISTS" else ""
    execSQL("DROP TABLE $ifExistsText `$tableName`;")
}
