/*
 * Keeps the signed-in session in a local SQLite database, where one table holds the access token
 * as primary key alongside the user's id, role, supervisor, name, email and creation time. insert
 * stores a LoginData, getUser reads a row back into a LoginData, and logout clears every row.
 * onCreate builds the table, and onUpgrade drops and rebuilds it, discarding any stored session.
 */
package com.welvarex.service.database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.welvarex.service.model.data.LoginData
import com.welvarex.service.model.data.UserData

import org.jetbrains.anko.db.INTEGER
import org.jetbrains.anko.db.PRIMARY_KEY
import org.jetbrains.anko.db.TEXT
import org.jetbrains.anko.db.createTable
import org.jetbrains.anko.db.dropTable

class DBHelper(context: Context?, factory: SQLiteDatabase.CursorFactory?,version:Int) : SQLiteOpenHelper(context,"welvarex.db",factory,1) {
    override fun onCreate(db: SQLiteDatabase?) {
        db?.createTable(LoginData.TABLE_AUTH, true,
                LoginData.TOKEN to TEXT + PRIMARY_KEY,
                UserData.ID to INTEGER,
                UserData.ROLE_ID to INTEGER,
                UserData.SUPERVISOR_ID to INTEGER,
                UserData.NAME to TEXT,
                UserData.EMAIL to TEXT,
                UserData.CREATED_AT to TEXT)
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        db?.dropTable(LoginData.TABLE_AUTH,true)
        onCreate(db)
    }

    fun insert(data: LoginData){
        val db = this.writableDatabase
        val contentValues = ContentValues()
        // The token column is the primary key, so inserting a token that is already stored fails;
        // SQLiteDatabase.insert reports this by returning -1 rather than throwing.
        contentValues.put(LoginData.TOKEN,data.access_token)
        contentValues.put(UserData.ID,data.user.id)
        contentValues.put(UserData.ROLE_ID,data.user.role_id)
        contentValues.put(UserData.SUPERVISOR_ID,data.user.supervisor_id)
        contentValues.put(UserData.NAME,data.user.name)
        contentValues.put(UserData.EMAIL,data.user.email)
        contentValues.put(UserData.CREATED_AT,data.user.created_at)
        db.insert(LoginData.TABLE_AUTH,null,contentValues)
    }

    fun getUser(): LoginData? {
        val db = this.writableDatabase
        val cursor: Cursor
        // An empty LoginData is returned when no user is stored
        var obj: LoginData? = LoginData()
        cursor = db.rawQuery("SELECT * FROM TABLE_AUTH",null)
        var user = UserData()
        // Only the first row is read, so if several sessions were stored, the others are ignored.
        if (cursor.moveToFirst()){
            cursor.moveToFirst()
            // Columns are read by position, so indexes 0 to 6 must match the column order in
            // onCreate: token, id, role, supervisor, name, email, created_at.
            val token = cursor.getString(0)
            val id = cursor.getInt(1)
            val roleId = cursor.getInt(2)
            val supervisor = cursor.getInt(3)
            val name = cursor.getString(4)
            val email = cursor.getString(5)
            val created_at = cursor.getString(6)

            // UserData takes its arguments in a different order from the columns, so supervisor
            // and roleId are passed fourth and fifth here.
            user = UserData(id,name,email,supervisor,roleId,created_at)
            obj = LoginData(user, token)
        }
        cursor.close()
        db.close()

        return obj
    }

    fun logout(){
        val db = this.writableDatabase
        db.execSQL("delete from TABLE_AUTH")
        db.close()
    }
}
