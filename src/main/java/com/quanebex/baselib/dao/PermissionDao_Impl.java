/*
 * Implements PermissionDao on Room. It writes PermissionDTO rows into the permission table, clears
 * the table, and reads rows back either all at once or filtered by url. A shared
 * PermissionConverter turns each DTO's children list into one string column on write and back into
 * a list on read, so nested permissions are stored inside their parent's row. Writes run inside a
 * database transaction that commits only if no exception is thrown. Reads close their cursor and
 * release their pooled query in finally blocks.
 */
package com.quanebex.baselib.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quanebex.baselib.data.domain.PermissionConverter;
import com.quanebex.baselib.data.domain.PermissionDTO;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class PermissionDao_Impl implements PermissionDao {
  private final RoomDatabase __db;

  /**
   * Holds the insert statement for PermissionDTO; it is built once in the constructor.
   */
  private final EntityInsertionAdapter __insertionAdapterOfPermissionDTO;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final PermissionConverter __permissionConverter = new PermissionConverter();

  public PermissionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPermissionDTO = new EntityInsertionAdapter<PermissionDTO>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that breaks a uniqueness constraint replaces the old row instead
        // of failing. bind() fills the four ? places in this column order.
        return "INSERT OR REPLACE INTO `permission`(`children`,`id`,`name`,`url`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PermissionDTO value) {
        final String _tmp;
        // children is converted to text first because the column holds a string; a null result is
        // stored as SQL NULL.
        _tmp = __permissionConverter.objectToString(value.getChildren());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUrl());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM permission";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(PermissionDTO dto) {
    // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the insert
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPermissionDTO.insert(dto);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is borrowed from a shared pool and must be released in finally, even when the
    // delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<PermissionDTO> getAll() {
    final String _sql = "SELECT * FROM permission";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfChildren = _cursor.getColumnIndexOrThrow("children");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      // Column positions are looked up once before the loop, and getCount presizes the list. An
      // empty table yields an empty list, never null.
      final List<PermissionDTO> _result = new ArrayList<PermissionDTO>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PermissionDTO _item;
        final List<PermissionDTO> _tmpChildren;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfChildren);
        // The converter rebuilds the nested children list from the stored text.
        _tmpChildren = __permissionConverter.stringToObject(_tmp);
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        _item = new PermissionDTO(_tmpChildren,_tmpId,_tmpName,_tmpUrl);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PermissionDTO> findPermissionByURL(String url) {
    // With one bound value, IN (?) acts as url equality. Binding null matches no rows, since in
    // SQL a comparison with NULL is never true.
    final String _sql = "SELECT * FROM permission WHERE url IN (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (url == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, url);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfChildren = _cursor.getColumnIndexOrThrow("children");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final List<PermissionDTO> _result = new ArrayList<PermissionDTO>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PermissionDTO _item;
        final List<PermissionDTO> _tmpChildren;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfChildren);
        // Rows are mapped exactly as in getAll.
        _tmpChildren = __permissionConverter.stringToObject(_tmp);
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        _item = new PermissionDTO(_tmpChildren,_tmpId,_tmpName,_tmpUrl);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
