/*
 * A SQLiteOpenHelper subclass notes, under its own lock, every thread that asks for the writable
 * database before returning it. Subclasses still supply the schema callbacks.
 */
package com.braridex.flipbeats.connection;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.WeakHashMap;

/**
 * A SQLiteOpenHelper implementation with SQLite multithreading support.
 */
public abstract class MultiThreadSQLiteOpenHelper extends SQLiteOpenHelper {

	/**
	 * Weak keys let an entry vanish once its thread is garbage-collected, so finished threads are
	 * not kept alive.
	 */
	public final WeakHashMap<Thread, Boolean> states = new WeakHashMap<Thread, Boolean>();

	public MultiThreadSQLiteOpenHelper(Context context, String name,
                                       SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public SQLiteDatabase getWritableDatabase() {
		// Holding the helper's lock makes the map update and the open a single step for concurrent
		// callers.
		synchronized (this) {
			final Thread thread = Thread.currentThread();
			this.states.put(thread, true);
			return super.getWritableDatabase();
		}
	}
}
