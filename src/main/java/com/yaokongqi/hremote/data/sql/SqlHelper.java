package com.yaokongqi.hremote.data.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.yaokongqi.hremote.data.ContextWrap;
import com.yaokongqi.hremote.data.sql.model.Base;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the model classes in remote.db. Table = simple class name in lower case,
 * columns = the public int and String fields.
 */
public class SqlHelper {

	private static SQLiteDatabase open() {
		return SQLiteDatabase.openOrCreateDatabase(ContextWrap.getContext().getDatabasePath("remote.db"), null);
	}

	private static String tableOf(Class<?> c) {
		return c.getSimpleName().toLowerCase();
	}

	/** The public instance fields, one per column. */
	private static List<Field> columnsOf(Class<?> c) {
		List<Field> fields = new ArrayList<Field>();
		for (Field f : c.getFields()) {
			if (!Modifier.isStatic(f.getModifiers())) {
				fields.add(f);
			}
		}
		return fields;
	}

	public static List<Base> readFromDb(Class<?> c) {
		return readFromDb(c, null, null, null, null);
	}

	/** The matching rows as model objects; empty when nothing matches. */
	public static List<Base> readFromDb(Class<?> c, String selection, String[] selectionArgs, String groupBy, String orderBy) {
		List<Base> result = new ArrayList<Base>();
		List<Field> fields = columnsOf(c);
		SQLiteDatabase db = open();
		Cursor cursor = null;
		try {
			cursor = db.query(tableOf(c), null, selection, selectionArgs, groupBy, null, orderBy);
			while (cursor.moveToNext()) {
				Base row = (Base) c.getDeclaredConstructor().newInstance();
				for (Field f : fields) {
					int index = cursor.getColumnIndex(f.getName());
					// A NULL column keeps the field's default.
					if (index < 0 || cursor.isNull(index)) {
						continue;
					}
					if (f.getType() == int.class) {
						f.setInt(row, cursor.getInt(index));
					} else {
						f.set(row, cursor.getString(index));
					}
				}
				result.add(row);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return result;
	}

	/** The fields as column values; the key is left out when leaveOutKey or when it is 0. */
	private static ContentValues valuesOf(Base row, boolean leaveOutKey) throws Exception {
		ContentValues values = new ContentValues();
		for (Field f : columnsOf(row.getClass())) {
			String name = f.getName();
			if (name.equals(row.keyColumn()) && (leaveOutKey || f.getInt(row) == 0)) {
				continue;
			}
			if (f.getType() == int.class) {
				values.put(name, f.getInt(row));
			} else {
				values.put(name, (String) f.get(row));
			}
		}
		return values;
	}

	private static String[] keyArgOf(Base row) throws Exception {
		return new String[] { String.valueOf(row.getClass().getField(row.keyColumn()).getInt(row)) };
	}

	/** Inserts the rows; a key of 0 lets the database choose it. */
	public static void insertToDb(List<? extends Base> rows) throws Exception {
		SQLiteDatabase db = open();
		try {
			for (Base row : rows) {
				db.insertOrThrow(tableOf(row.getClass()), null, valuesOf(row, false));
			}
		} finally {
			db.close();
		}
	}

	/** Writes every column of each row to the row with the same key. */
	public static void updateDb(List<? extends Base> rows) throws Exception {
		SQLiteDatabase db = open();
		try {
			for (Base row : rows) {
				db.update(tableOf(row.getClass()), valuesOf(row, true), row.keyColumn() + "=?", keyArgOf(row));
			}
		} finally {
			db.close();
		}
	}

	/** Deletes the rows with the keys of the given rows. */
	public static void deleteFromDb(List<? extends Base> rows) throws Exception {
		SQLiteDatabase db = open();
		try {
			for (Base row : rows) {
				db.delete(tableOf(row.getClass()), row.keyColumn() + "=?", keyArgOf(row));
			}
		} finally {
			db.close();
		}
	}
}
