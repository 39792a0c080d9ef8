/*
 * Edits a String item holding a text file's contents: a Browse button reads a chosen file as UTF-8
 * into the item, and FileEditor shows the text in a read-only field with a clear button.
 * FileEditor's fileContent property is the value the ControlsFX base class observes, so setValue,
 * the clear button and the displayed text all go through it. The item must be a
 * FileTextPropertyItem, which supplies the optional extension filters.
 */
package de.selnenia.ui.fx.propertysheet.editors;

import de.selnenia.ui.fx.propertysheet.FileTextPropertyItem;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.stage.FileChooser;

import jidefx.scene.control.decoration.DecorationUtils;
import jidefx.scene.control.decoration.Decorator;
import jidefx.scene.control.decoration.PredefinedDecorators;

import org.controlsfx.control.PropertySheet;
import org.controlsfx.property.editor.AbstractPropertyEditor;

public class FileTextPropertyEditor extends AbstractPropertyEditor<String, FileTextPropertyEditor.FileEditor> {

	public FileTextPropertyEditor(PropertySheet.Item item) {
		super(item, new FileEditor(), false);
		FileTextPropertyItem fileTextItem = (FileTextPropertyItem) item;
		getEditor().browse.setOnAction(event -> {
			FileChooser fileChooser = new FileChooser();
			if(fileTextItem.getExtensionFilters() != null) {
				for(final FileChooser.ExtensionFilter filter : fileTextItem.getExtensionFilters()) {
					fileChooser.getExtensionFilters().add(filter);
				}
			}
			// The chooser is owned by the button's window, and cancelling returns null and leaves
			// the value as it is.
			File file = fileChooser.showOpenDialog(getEditor().browse.getScene().getWindow());
			if (file != null) {  
				try {
					Path path = Paths.get(file.getPath());
					// The whole file is read into memory before it is decoded as UTF-8.
					byte[] bytes = Files.readAllBytes(path);
					fileTextItem.setValue(new String(bytes, StandardCharsets.UTF_8));
				} catch (IOException e) {
					// A read error clears the value rather than keeping the old text.
					fileTextItem.setValue(null);
				}
			}
  
		});
	}

	@Override
	protected StringProperty getObservableValue() {
		return getEditor().fileContent;
	}

	@Override
	public void setValue(String value) {
		getEditor().fileContent.set(value);
	}

	static class FileEditor extends HBox
    {
		/**
		 * This is made on first use by clearButtonVisibleProperty, and its invalidated hook
		 * installs or removes the clear button decoration.
		 */
		private BooleanProperty _clearbuttonVisibleProperty;
        private Decorator<Button> _clearButtonDecorator;
        
        public BooleanProperty clearButtonVisibleProperty() {
            if (_clearbuttonVisibleProperty == null) {
                _clearbuttonVisibleProperty = new SimpleBooleanProperty(this, "clearButtonVisible") {
                    @Override
                    protected void invalidated() {
                        super.invalidated();

                        if (get()) {
                            showClearButton();
                        } else {
                            hideClearButton();
                        }
                    }
                };
            }
            return _clearbuttonVisibleProperty;
        }

        /**
         * Whether the Clear the value button in the TextField is visible.
         *
         * @return if the button is visible
         */
        public boolean isClearButtonVisible() {
            return clearButtonVisibleProperty().get();
        }

        /**
         * Sets if the "Clear the value" button for the editor is visible.
         *
         * @param clearButtonVisible whether the button is displayed
         */
        public void setClearButtonVisible(boolean clearButtonVisible) {
            clearButtonVisibleProperty().set(clearButtonVisible);
        }

        /**
         * The decorator is made once and reused. Its button is disabled together with this box and
         * clears fileContent, which empties the bound field and reaches the item through the base
         * class.
         */
        final void showClearButton() {
            if (_clearButtonDecorator == null) {
                _clearButtonDecorator = PredefinedDecorators.getInstance().getClearButtonDecoratorSupplier().get();
                _clearButtonDecorator.getNode().disableProperty().bind(disabledProperty());
                _clearButtonDecorator.getNode().setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent evt) {
                        if (!isDisabled()) {
                            fileContent.set(null);
                        }
                    }
                });
            }
            DecorationUtils.install(contentText, _clearButtonDecorator);
        }

        final void hideClearButton() {
            // There is nothing to remove if the button was never shown.
            if (_clearButtonDecorator != null) {
                DecorationUtils.uninstall(contentText, _clearButtonDecorator);
            }
        }
		
        /**
         * Field initializers run before the constructor body, so fileContent and contentText exist
         * when showClearButton is called there.
         */
        private final SimpleStringProperty fileContent = new SimpleStringProperty();
        final TextField contentText = new TextField();
        private final Button browse = new Button("Browse ...");
        
        public FileEditor() {
        	super(5d);
			contentText.setMaxWidth(Double.MAX_VALUE);
			contentText.setEditable(false);
			// The field is bound one way, so its text can only change through fileContent, and
			// setting it directly would throw.
			contentText.textProperty().bind(fileContent);
			HBox.setHgrow(contentText, Priority.ALWAYS);
			// The clear button is shown from the start.
			showClearButton();
			getChildren().addAll(contentText, browse);
        }
        
    }
}
