/*
 * Renders a FileChooserControl as a text field and a browse button in one row. The field is bound
 * both ways to the control's path property. The button opens an open-file dialog whose start
 * location comes from the current path. A chosen file's absolute path is written back to the
 * control, and the binding then shows it in the field.
 */
package de.selnenia.ui.fx.controls.skins;

import de.selnenia.ui.fx.controls.FileChooserControl;

import java.io.File;

import javafx.scene.control.Button;
import javafx.scene.control.SkinBase;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.stage.FileChooser;

public class FileChooserControlSkin extends SkinBase<FileChooserControl> {

    private HBox pane;
    private TextField path = new TextField();
    private Button browse = new Button("Durchsuchen ...");

    public FileChooserControlSkin(FileChooserControl control) {
        super(control);
        // The path field takes all the extra width in the row, and the button keeps its preferred
        // size.
        HBox.setHgrow(path, Priority.ALWAYS);
        browse.setOnAction(event -> {
            FileChooser fileChooser = new FileChooser();
            fileChooser.setTitle("Datei auswählen");

            File file = null;
            if (control.getPath() != null) {
                file = new File(control.getPath());
            }

            // An existing directory is used as the start directory. An existing file starts in its
            // parent with its name preselected. A null path, or one that names nothing on disk,
            // falls back to the user's home directory.
            if (file != null && file.isDirectory()) {
                fileChooser.setInitialDirectory(file);
            } else if (file != null && file.isFile()) {
                fileChooser.setInitialDirectory(file.getParentFile());
                fileChooser.setInitialFileName(file.getName());
            } else {
                fileChooser.setInitialDirectory(new File(System.getProperty("user.home")));
            }

            // With a null owner the dialog is not tied to any window. If the dialog is cancelled
            // it returns null, and the current path stays unchanged.
            File newFile = fileChooser.showOpenDialog(null);
            if (newFile != null) {
                control.setPath(newFile.getAbsolutePath());
            }
        });
        path.textProperty().bindBidirectional(control.pathProperty());
        pane = new HBox(5, path, browse);
        getChildren().add(pane);
    }
}
