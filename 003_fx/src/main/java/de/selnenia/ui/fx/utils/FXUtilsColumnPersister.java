/*
 * Saves and restores the width, visibility and order of table columns in Eclipse instance-scope
 * preferences, recursing into nested columns. Saving writes one node per column id holding width
 * and visibility, plus one node per column list holding the ids joined with "#", and flushes each
 * node. Loading reads the order node first and sorts the list, then applies width and visibility
 * and recurses. Both directions build their node names from persisterKey and column ids, so the
 * same key and stable ids are needed for a saved state to come back.
 */
package de.selnenia.ui.fx.utils;

import java.util.Comparator;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.TableColumnBase;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.service.prefs.BackingStoreException;

public class FXUtilsColumnPersister
{
    /**
     * Holds the column's current width on save; on load it becomes the preferred width.
     */
    private static final String DEFAULT_WIDTH = "defaultWight";
    private static final String VISIBILITY = "visible";
    private static final String ORDER = "order";

    public static <T extends TableColumnBase<?, ?>> void persistColumnsState(String persisterKey,
            ObservableList<T> rootColumns) throws BackingStoreException
    {
        persistColumnRecursive(persisterKey, null, rootColumns);
    }

    private static <T extends TableColumnBase<?, ?>> void persistColumnRecursive(String persisterKey,
            String rootColumnId, ObservableList<T> rootColumns) throws BackingStoreException
    {
        String columnOrder = "";
        for (T column : rootColumns)
        {
            // For columns with ids a and b this yields "a#b#".
            columnOrder += column.getId() + "#";
            if (!column.getColumns().isEmpty())
            {
                // Child lists are saved before this column's own entry, under an order node
                // prefixed with this column's id.
                persistColumnRecursive(persisterKey, column.getId(), column.getColumns());
            }
            IEclipsePreferences preferences = InstanceScope.INSTANCE
                    .getNode("ColumnPersistedState#" + persisterKey + "#" + column.getId());
            preferences.putDouble(DEFAULT_WIDTH, column.getWidth());
            preferences.putBoolean(VISIBILITY, column.isVisible());
            preferences.flush();
        }

        // The parent id comes before persisterKey here, unlike in the per-column node name;
        // loadColumnRecursive must build exactly the same name.
        IEclipsePreferences preferences = InstanceScope.INSTANCE
                .getNode("ColumnOrderPersistedState#" + (rootColumnId != null ? rootColumnId + "#" : "") + persisterKey);
        preferences.put(ORDER, columnOrder);
        preferences.flush();
    }

    public static <T extends TableColumnBase<?, ?>> void loadColumnsState(String persisterKey,
            ObservableList<T> rootColumns)
    {
        loadColumnRecursive(persisterKey, null, rootColumns);
    }

    private static <T extends TableColumnBase<?, ?>> void loadColumnRecursive(String persisterKey, String rootColumnId,
            ObservableList<T> rootColumns)
    {
        IEclipsePreferences preferences = InstanceScope.INSTANCE
                .getNode("ColumnOrderPersistedState#" + (rootColumnId != null ? rootColumnId + "#" : "") + persisterKey);
        final String columnOrder = preferences.get(ORDER, null);

        // With no saved order the list keeps its current order.
        if (columnOrder != null)
        {
            // Example: saved "a#b#" becomes "#a#b#", where "#a#" is found at 0 and "#b#" at 2, so
            // a sorts before b.
            FXCollections.sort(rootColumns, new Comparator<T>() {
                @Override
                public int compare(T o1, T o2)
                {
                    // Columns are ranked by where "#id#" appears in "#" + the saved string, so an id
                    // never matches the end of a longer one. Ids that were never saved get -1 and
                    // move in front of the saved ones.
                    return Integer.compare(("#" + columnOrder).indexOf("#" + o1.getId() + "#"),
                            ("#" + columnOrder).indexOf("#" + o2.getId() + "#"));
                }
            });
        }

        for (T column : rootColumns)
        {
            if (!column.getColumns().isEmpty())
            {
                loadColumnRecursive(persisterKey, column.getId(), column.getColumns());
            }
            preferences = InstanceScope.INSTANCE
                    .getNode("ColumnPersistedState#" + persisterKey + "#" + column.getId());
            // A missing key falls back to the column's current value, so columns never saved keep
            // their settings.
            column.setPrefWidth(preferences.getDouble(DEFAULT_WIDTH, column.getPrefWidth()));
            column.setVisible(preferences.getBoolean(VISIBILITY, column.isVisible()));
        }
    }

}
