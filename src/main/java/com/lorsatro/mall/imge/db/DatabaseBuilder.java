/*
 * Abstract two-way mapping between one cursor row and an object of type T.
 */
package com.lorsatro.mall.imge.db;

import android.content.ContentValues;
import android.database.Cursor;

public abstract class DatabaseBuilder<T> {
    public abstract T build(Cursor c);
    public abstract ContentValues deconstruct(T t);
}
