/*
 * Part of the stand-in server (see StubServer): its state, tables of records kept as JSON in a
 * data folder so a restart keeps them, and the seed data read from the seed folder.
 */
package com.lorsatro.stubserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class Store {

	private static final Gson GSON = new Gson();
	private static final Type TABLES = new TypeToken<LinkedHashMap<String, List<Map<String, Object>>>>() {}.getType();
	private static final Type SEED = new TypeToken<LinkedHashMap<String, Object>>() {}.getType();

	private final File stateFile;
	private final File seedDir;
	private Map<String, List<Map<String, Object>>> tables;

	Store(File dataDir, File seedDir) throws IOException {
		this.seedDir = seedDir;
		dataDir.mkdirs();
		this.stateFile = new File(dataDir, "state.json");
		if (stateFile.isFile()) {
			Reader in = new InputStreamReader(new FileInputStream(stateFile), StandardCharsets.UTF_8);
			try {
				tables = GSON.fromJson(in, TABLES);
			} finally {
				in.close();
			}
		}
		if (tables == null) {
			tables = new LinkedHashMap<String, List<Map<String, Object>>>();
		}
	}

	/** One seed file, e.g. seed("app") reads seed/app.json. */
	public Map<String, Object> seed(String name) throws IOException {
		Reader in = new InputStreamReader(new FileInputStream(new File(seedDir, name + ".json")), StandardCharsets.UTF_8);
		try {
			return GSON.fromJson(in, SEED);
		} finally {
			in.close();
		}
	}

	public synchronized List<Map<String, Object>> table(String name) {
		List<Map<String, Object>> rows = tables.get(name);
		if (rows == null) {
			rows = new ArrayList<Map<String, Object>>();
			tables.put(name, rows);
		}
		return rows;
	}

	/** The first record of the table whose field equals the value (compared as text). */
	public synchronized Map<String, Object> find(String table, String field, String value) {
		for (Map<String, Object> row : table(table)) {
			Object v = row.get(field);
			if (v != null && text(v).equals(value)) {
				return row;
			}
		}
		return null;
	}

	public Map<String, Object> userByToken(String token) {
		Map<String, Object> row = find("tokens", "token", token);
		if (row == null || (row.get("expires") != null && ((Number) row.get("expires")).longValue() < System.currentTimeMillis())) {
			return null;
		}
		return find("users", "user_id", text(row.get("user_id")));
	}

	/** Adds a record with the table's next id under idField and saves. */
	public synchronized Map<String, Object> insert(String table, String idField, Map<String, Object> row) {
		int next = 1;
		for (Map<String, Object> r : table(table)) {
			Object v = r.get(idField);
			if (v != null) {
				next = Math.max(next, (int) Double.parseDouble(text(v)) + 1);
			}
		}
		row.put(idField, next);
		table(table).add(row);
		save();
		return row;
	}

	/** Writes the state to the data folder; call after changing records in place. */
	public synchronized void save() {
		try {
			Writer out = new OutputStreamWriter(new FileOutputStream(stateFile), StandardCharsets.UTF_8);
			try {
				GSON.toJson(tables, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A stored value as text; Gson reads numbers back as doubles, so 3.0 reads "3". */
	public static String text(Object value) {
		if (value instanceof Double && ((Double) value) == Math.rint((Double) value)) {
			return String.valueOf(((Double) value).longValue());
		}
		return String.valueOf(value);
	}
}
