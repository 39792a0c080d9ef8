/*
 * Captures the id, width and visibility of an ordered list of table columns. Each column that has
 * child columns gets its own nested instance. The saved state can later be reapplied to a column
 * list, matched by id. toString writes the whole tree with Java object serialization and encodes
 * it as Base64, and parse reverses this, accepting only the class names in the allowed set. The
 * usual order is persistColumns on live columns, then toString for storage, later parse, then
 * restoreColumnsState.
 */
package de.selnenia.ui.fx.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Set;

import javafx.collections.ObservableList;
import javafx.scene.control.TableColumnBase;

/**
 * Utility class used to store the state of columns. Can store and restore column width, column position, visibility
 * column substate in one serializable object.
 */
public class ColumnsPersistedState implements Serializable {
	
	private static final long serialVersionUID = -8251672861616291985L;
	
	/**
	 * Map key for one column. It does not override equals or hashCode, so lookups only succeed
	 * with the same instance that was stored.
	 */
	private static class ColumnState implements Serializable {
		private static final long serialVersionUID = 6779301656338195420L;
		String id;
		double width;
		boolean visible = true;
	}
	
	/**
	 * These are the only class descriptors parse lets the stream resolve. Any other class makes
	 * reading fail.
	 */
	private static final Set<String> PERSISTED_CLASS_NAMES = new HashSet<>(Arrays.asList(
			ColumnsPersistedState.class.getName(),
			ColumnState.class.getName(),
			LinkedHashMap.class.getName(),
			HashMap.class.getName()));
	
	/**
	 * Insertion order records column position. The value is the nested state of child columns, or
	 * null for a leaf column.
	 */
	private final LinkedHashMap<ColumnState, ColumnsPersistedState> columns = new LinkedHashMap<>();
	
	/**
	 * @param columns
	 *            the columns to store the state
	 */
	@SuppressWarnings("unchecked")
	public <T extends TableColumnBase<?, ?>> void persistColumns(ObservableList<T> columns) {
		for (T column : columns) {
			ColumnState state = new ColumnState();
			state.id = column.getId();
			// The width is taken from the actual rendered width but is restored as the preferred
			// width.
			state.width = column.getWidth();
			state.visible = column.isVisible();
			ColumnsPersistedState substate = null;
			if (!column.getColumns().isEmpty()) {
				substate = new ColumnsPersistedState();
				substate.persistColumns(column.getColumns());
			}
			this.columns.put(state, substate);
		}
	}
	
	/**
	 * @param columns
	 *            the columns to restore the state to
	 */
	@SuppressWarnings("unchecked")
	public <T extends TableColumnBase<?, ?>> void restoreColumnsState(ObservableList<T> columns) {
		// If two columns share an id, statesById keeps the last state, while ids.indexOf later
		// finds the first position.
		LinkedHashMap<String, ColumnState> statesById = new LinkedHashMap<>();
		LinkedList<String> ids = new LinkedList<>();
		for (ColumnState state : this.columns.keySet()) {
			statesById.put(state.id, state);
			ids.add(state.id);
		}
		// Columns are ordered by stored position. A column whose id is not stored gets -1 and moves
		// in front of the stored ones, keeping its order among the other such columns.
		columns.sort(new Comparator<T>() {
			@Override
			public int compare(T o1, T o2) {
				// With stored ids [a,b,c] and columns [c,x,a], the indices are 2, -1 and 0, so the
				// sorted result is x, a, c.
				return Integer.compare(ids.indexOf(o1.getId()), ids.indexOf(o2.getId()));
			}
		});
		for (T column : columns) {
			ColumnState state = statesById.get(column.getId());
			if (state != null) {
				// The state object comes from this.columns' own keys, so this identity-based
				// lookup finds it.
				ColumnsPersistedState substate = this.columns.get(state);
				// Nested state is only applied when the live column still has children. Columns
				// that have no stored id are left unchanged.
				if (substate != null && !column.getColumns().isEmpty()) {
					substate.restoreColumnsState(column.getColumns());
				}
				column.setPrefWidth(state.width);
				column.setVisible(state.visible);
			}
		}
	}
	
	public String toString() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos;
		try {
			oos = new ObjectOutputStream(baos);
			oos.writeObject(this);
			oos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// The encoded text is what parse expects as input.
		return Base64.getEncoder().encodeToString(baos.toByteArray());
	}
	
	public static ColumnsPersistedState parse(String encoded) {
		
		// Invalid Base64 throws IllegalArgumentException here, outside the try block, so the
		// caller sees the exception instead of null.
		ByteArrayInputStream bais = new ByteArrayInputStream(Base64.getDecoder().decode(encoded));
		
		ObjectInputStream ois;
		try {
			ois = new ObjectInputStream(bais) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					// resolveClass is called for each class descriptor in the stream, so this
					// check runs before any class is loaded for the object graph.
					if (!PERSISTED_CLASS_NAMES.contains(desc.getName())) {
						throw new InvalidClassException(desc.getName(), "Unexpected class in column state");
					}
					return super.resolveClass(desc);
				}
			};
			Object o = ois.readObject();
			ois.close();
			bais.close();
			return (ColumnsPersistedState) o;
		} catch (Exception e) {
			e.printStackTrace();
			// A stream error, a rejected class or a failed cast all end here and give null.
			return null;
		}
	}
}
