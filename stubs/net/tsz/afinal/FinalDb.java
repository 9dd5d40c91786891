// Stand-in for afinal's FinalDb (net.tsz.afinal): a small SQLite store for @Table pojos.
package net.tsz.afinal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Each pojo class is one table, created on first use: named by @Table (else the class name with
 * '.' turned into '_'), one column per field of the class itself. Stored field types: String,
 * Integer/int, Long/long, Boolean/boolean (as 1/0), java.util.Date (as milliseconds) and enums (as
 * their name); static, @Transient and other fields (lists, BigDecimal) are not stored. The key is
 * the @Id field, else the field named "id" or "_id". The where and orderBy strings go into the SQL
 * as given and use the field names as column names.
 */
public class FinalDb {

	private static final String DB_NAME = "afinal.db";

	private SQLiteDatabase db;

	private Set<String> createdTables = Collections.synchronizedSet(new HashSet<String>());

	private FinalDb(Context context) {
		db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
	}

	/** opens (creating if needed) the database file afinal.db of the application */
	public static FinalDb create(Context context) {
		return new FinalDb(context);
	}

	/**
	 * Inserts a row from the non-null fields. An id that is set (not null or 0) is stored as
	 * given and replaces a row with the same id; without one the database numbers the row.
	 */
	public void save(Object entity) {
		Class<?> clazz = entity.getClass();
		checkTable(clazz);
		ContentValues values = toValues(entity, true);
		db.insertWithOnConflict(tableName(clazz), null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** updates the row with the entity's id from its non-null fields */
	public void update(Object entity) {
		Class<?> clazz = entity.getClass();
		checkTable(clazz);
		Field idField = idField(clazz);
		Object id = get(idField, entity);
		if (id == null) {
			throw new IllegalArgumentException("update of " + clazz.getName() + " without an id");
		}
		ContentValues values = toValues(entity, false);
		db.update(tableName(clazz), values, quote(idField.getName()) + "=?", new String[] { String.valueOf(id) });
	}

	/** the row with this id, or null */
	public <T> T findById(Object id, Class<T> clazz) {
		checkTable(clazz);
		Cursor cursor = db.query(tableName(clazz), null, quote(idField(clazz).getName()) + "=?",
				new String[] { String.valueOf(id) }, null, null, null);
		List<T> list = toList(cursor, clazz);
		return list.isEmpty() ? null : list.get(0);
	}

	/** all rows, in the given order; an empty list when there are none */
	public <T> List<T> findAll(Class<T> clazz, String orderBy) {
		checkTable(clazz);
		return toList(db.query(tableName(clazz), null, null, null, null, null, orderBy), clazz);
	}

	/** the rows matching the where clause, in the given order; an empty list when there are none */
	public <T> List<T> findAllByWhere(Class<T> clazz, String where, String orderBy) {
		checkTable(clazz);
		return toList(db.query(tableName(clazz), null, where, null, null, null, orderBy), clazz);
	}

	public void deleteAll(Class<?> clazz) {
		checkTable(clazz);
		db.delete(tableName(clazz), null, null);
	}

	public void deleteByWhere(Class<?> clazz, String where) {
		checkTable(clazz);
		db.delete(tableName(clazz), where, null);
	}

	private void checkTable(Class<?> clazz) {
		String table = tableName(clazz);
		if (createdTables.contains(table)) {
			return;
		}
		Field idField = idField(clazz);
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
		sql.append(quote(table)).append(" (").append(quote(idField.getName()));
		if (isInteger(idField.getType())) {
			sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
		} else {
			sql.append(" TEXT PRIMARY KEY");
		}
		for (Field field : columns(clazz)) {
			if (field.equals(idField)) {
				continue;
			}
			sql.append(", ").append(quote(field.getName()));
			sql.append(isInteger(field.getType()) || isBoolean(field.getType()) || field.getType() == Date.class
					? " INTEGER" : " TEXT");
		}
		sql.append(")");
		db.execSQL(sql.toString());
		createdTables.add(table);
	}

	private static String tableName(Class<?> clazz) {
		Table table = clazz.getAnnotation(Table.class);
		if (table != null && table.name().length() > 0) {
			return table.name();
		}
		return clazz.getName().replace('.', '_');
	}

	private static String quote(String name) {
		return "\"" + name + "\"";
	}

	private static Field idField(Class<?> clazz) {
		Field named = null;
		for (Field field : columns(clazz)) {
			if (field.getAnnotation(Id.class) != null) {
				return field;
			}
			if (named == null && (field.getName().equals("id") || field.getName().equals("_id"))) {
				named = field;
			}
		}
		if (named == null) {
			throw new IllegalArgumentException(clazz.getName() + " has no @Id, id or _id field");
		}
		return named;
	}

	/** the fields of the class that are stored */
	private static List<Field> columns(Class<?> clazz) {
		List<Field> list = new ArrayList<Field>();
		for (Field field : clazz.getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers()) || field.getAnnotation(Transient.class) != null) {
				continue;
			}
			Class<?> type = field.getType();
			if (type == String.class || isInteger(type) || isBoolean(type) || type == Date.class || type.isEnum()) {
				field.setAccessible(true);
				list.add(field);
			}
		}
		return list;
	}

	private static boolean isInteger(Class<?> type) {
		return type == Integer.class || type == int.class || type == Long.class || type == long.class;
	}

	private static boolean isBoolean(Class<?> type) {
		return type == Boolean.class || type == boolean.class;
	}

	private static Object get(Field field, Object entity) {
		try {
			return field.get(entity);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/** non-null fields as column values; withId leaves the id out unless it is set (not 0) */
	private static ContentValues toValues(Object entity, boolean withId) {
		Field idField = idField(entity.getClass());
		ContentValues values = new ContentValues();
		for (Field field : columns(entity.getClass())) {
			Object value = get(field, entity);
			if (value == null) {
				continue;
			}
			if (field.equals(idField)) {
				if (!withId || (value instanceof Number && ((Number) value).longValue() == 0)) {
					continue;
				}
			}
			String name = field.getName();
			if (value instanceof Integer) {
				values.put(name, (Integer) value);
			} else if (value instanceof Long) {
				values.put(name, (Long) value);
			} else if (value instanceof Boolean) {
				values.put(name, ((Boolean) value).booleanValue() ? 1 : 0);
			} else if (value instanceof Date) {
				values.put(name, ((Date) value).getTime());
			} else if (value instanceof Enum) {
				values.put(name, ((Enum<?>) value).name());
			} else {
				values.put(name, value.toString());
			}
		}
		return values;
	}

	private static <T> List<T> toList(Cursor cursor, Class<T> clazz) {
		List<T> list = new ArrayList<T>();
		try {
			List<Field> fields = columns(clazz);
			while (cursor.moveToNext()) {
				T entity = clazz.newInstance();
				for (Field field : fields) {
					int index = cursor.getColumnIndex(field.getName());
					if (index < 0 || cursor.isNull(index)) {
						continue;
					}
					field.set(entity, readColumn(cursor, index, field.getType()));
				}
				list.add(entity);
			}
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object readColumn(Cursor cursor, int index, Class<?> type) {
		if (type == Integer.class || type == int.class) {
			return cursor.getInt(index);
		}
		if (type == Long.class || type == long.class) {
			return cursor.getLong(index);
		}
		if (isBoolean(type)) {
			return cursor.getInt(index) != 0;
		}
		if (type == Date.class) {
			return new Date(cursor.getLong(index));
		}
		if (type.isEnum()) {
			return Enum.valueOf((Class<Enum>) type, cursor.getString(index));
		}
		return cursor.getString(index);
	}
}
