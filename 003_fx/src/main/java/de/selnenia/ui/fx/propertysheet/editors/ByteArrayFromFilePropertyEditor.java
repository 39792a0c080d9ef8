/*
 * Shows a byte array property as read-only text and lets the user replace it with the full
 * contents of a file picked in a FileChooser. The item must be a ByteArrayFromFilePropertyItem,
 * which supplies the converter for the text, the filters and the starting location. Loading a file
 * only sets the item's value, and a listener on that value then refreshes the text through
 * setValue and forces validation.
 */
package de.selnenia.ui.fx.propertysheet.editors;

import de.selnenia.ui.fx.propertysheet.ByteArrayFromFilePropertyItem;

import java.io.File;
import java.io.FileInputStream;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.stage.FileChooser;

import org.apache.commons.io.IOUtils;
import org.controlsfx.control.PropertySheet;
import org.controlsfx.property.editor.PropertyEditor;

public class ByteArrayFromFilePropertyEditor implements PropertyEditor<byte[]> {

	private final ByteArrayFromFilePropertyItem propertyItem;
	private final Node editor;
	private final TextField text;
	private File initialDirectory;
	private String initialFilename;

	public ByteArrayFromFilePropertyEditor(PropertySheet.Item item) {
		// Any other item type fails here with a ClassCastException.
		propertyItem = (ByteArrayFromFilePropertyItem) item;
		text = new TextField();
		text.setEditable(false);
		if(propertyItem.getValue() != null) {
			text.setText(propertyItem.getConverter().toString((byte[]) item.getValue()));
		}
		HBox.setHgrow(text, Priority.ALWAYS);
		Button browseBtn = new Button("\u2026");
		browseBtn.disableProperty().bind(propertyItem.readOnlyProperty());
		HBox box = new HBox(5, text, browseBtn);
		propertyItem.valueProperty().addListener((o, oV, nV) -> {
			setValue(nV);
			propertyItem.forceValidate();
		});
		// These are read once here, so later changes to the item's initial directory or file name
		// do not reach the chooser.
		initialDirectory = propertyItem.getInitialDirectory();
		initialFilename = propertyItem.getInitialFilename();
		browseBtn.setOnAction(e -> {
			FileChooser fileChooser = new FileChooser();
			// Extension filters are optional; null means the chooser shows all files.
			if(propertyItem.getExtensionFilters() != null) {
				for(final FileChooser.ExtensionFilter filter : propertyItem.getExtensionFilters()) {
					fileChooser.getExtensionFilters().add(filter);
				}
			}
			fileChooser.setInitialDirectory(initialDirectory);
			fileChooser.setInitialFileName(initialFilename);
			// The dialog is owned by the button's window, so the editor must be in a shown scene
			// when clicked; a cancelled dialog returns null and changes nothing.
			File file = fileChooser.showOpenDialog(browseBtn.getScene().getWindow());
			if (file != null) {  
			    try (FileInputStream in = new FileInputStream(file)) {
					propertyItem.setValue(IOUtils.toByteArray(in));
				} catch (Exception e2) {
					// the value stays unchanged
					e2.printStackTrace();
				}
			}
		});
		editor = box;
	}
	
	@Override
	public Node getEditor() {
		return editor;
	}

	@Override
	public byte[] getValue() {
		return null;
	}

	@Override
	public void setValue(byte[] bytes) {
		text.setText(bytes != null ? propertyItem.getConverter().toString(bytes) : null);
	}
}
