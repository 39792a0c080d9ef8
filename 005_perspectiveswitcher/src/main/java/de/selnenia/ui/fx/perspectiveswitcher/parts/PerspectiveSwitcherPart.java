/*
 * Builds the perspective switcher inside the injected group. postConstruct collects the window's
 * direct perspective stacks and builds one segmented row of radio buttons for their perspectives.
 * It then registers a callback that rebuilds the row for the changed stack alone. Each button is
 * registered with SwitcherController so that model selection events can update it. Clicking a
 * button asks the part service to switch perspective.
 */
package de.selnenia.ui.fx.perspectiveswitcher.parts;

import de.selnenia.ui.fx.perspectiveswitcher.controller.SwitcherController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;

import javax.inject.Inject;

import org.controlsfx.control.SegmentedButton;
import org.eclipse.e4.ui.model.application.ui.MElementContainer;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspectiveStack;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.modeling.EPartService;

public class PerspectiveSwitcherPart {

	@Inject
	private EPartService partService;

	private Group group;
	
	@Inject
	public void postConstruct(Group group, MWindow window) throws IOException {
		
		this.group = group;
		
		List<MPerspectiveStack> stacks = getMatchingChildren(window, MPerspectiveStack.class);
		
		this.group.getChildren().setAll(createSwitcher(stacks));
		
		SwitcherController.INSTANCE.addPerspectivesChangedCallback(stack -> {
			
			// setAll discards the previous row. The new buttons re-register under the same
			// perspectives, which replaces the old entries in the controller.
			this.group.getChildren().setAll(createSwitcher(Arrays.asList(stack)));
			
		});
	}

	private Node createSwitcher(List<MPerspectiveStack> stacks) {
		HBox hbox = new HBox(10);
		hbox.setId("de-selnenia-ui-fx-perspectiveswitcher-box");
		
		ObservableList<ToggleButton> tbs = FXCollections.observableArrayList();
		
		ToggleGroup tg = new ToggleGroup();
        for (MPerspectiveStack perspectiveStack : stacks) {
			for (MPerspective perspective : perspectiveStack.getChildren()) {
				// radio buttons styled as toggle buttons
				RadioButton rbtn = new RadioButton(perspective.getLocalizedLabel());
				// The radio button is styled as a toggle button but keeps radio behaviour, so
				// clicking the selected button does not deselect it.
				rbtn.getStyleClass().remove("radio-button");
				rbtn.getStyleClass().add("toggle-button");
				SwitcherController.INSTANCE.registerPerspective(perspective, rbtn);
				
				
				String iconUri = perspective.getIconURI();
				if(iconUri != null) {
					rbtn.setGraphic(new ImageView(iconUri));
				}

				// This marks the stack's current perspective when the row is built and lets the
				// controller apply its selected icon.
				if(perspectiveStack.getSelectedElement() == perspective) {
					rbtn.setSelected(true);
					SwitcherController.INSTANCE.selectPerspective(perspective);
				}
				// The click only requests the switch. Icons change later, when the model's
				// selection event reaches the controller.
				rbtn.setOnAction(event -> {
					partService.switchPerspective(perspective);
				});

				tg.getToggles().add(rbtn);
				tbs.add(rbtn);
			}
		}
		
        SegmentedButton sb = new SegmentedButton(tbs);
        sb.setToggleGroup(tg);

		hbox.getChildren().add(sb);
		return hbox;
	}
	
	
	public static <T extends MUIElement> List<T> getMatchingChildren(MElementContainer<?> container, Class<T> type) {
	    List<T> matchingChildren = new ArrayList<>();
	    for (Object child : container.getChildren()) {
	        // Only direct children are tested, so stacks nested deeper are not returned.
	        if (type.isInstance(child)) {
	            matchingChildren.add((T) child);
	        }
	    }
	    return matchingChildren;
	}
	
	public static boolean isSelectedElement(MUIElement element) {
		MElementContainer<?> parent = element.getParent();
		// This returns true only if each container, from the element up to a window, is selected
		// in its parent. For example, a perspective selected in an unselected stack yields false.
		if (parent.getSelectedElement() == element) {
			if (!(parent instanceof MWindow)) {
				return isSelectedElement(parent);
			} else {
				return true;
			}
		}
		return false;
	}
}
