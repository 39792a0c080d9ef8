/*
 * Connects workbench model events to the shared switcher controller. After injection,
 * hookListeners subscribes one handler to selected-element changes and one to children changes,
 * and unhookListeners removes both before disposal. Both handlers drop events whose element is not
 * a perspective stack or is not to be rendered. They then pass the stack to
 * SwitcherController.INSTANCE, either to mark its selected perspective or to fire the
 * perspectives-changed callbacks.
 */
package de.selnenia.ui.fx.perspectiveswitcher.addons;

import de.selnenia.ui.fx.perspectiveswitcher.controller.SwitcherController;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;

import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspectiveStack;
import org.eclipse.e4.ui.workbench.UIEvents;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

public class Init {

	@Inject
	IEventBroker eventBroker;
	@Inject
	EModelService modelService;

	private EventHandler selectionHandler = new EventHandler() {
		@Override
		public void handleEvent(Event event) {
			MUIElement changedElement = (MUIElement) event.getProperty(UIEvents.EventTags.ELEMENT);
			// These topics report changes on every kind of element container, so only perspective
			// stacks get past this check.
			if (changedElement instanceof MPerspectiveStack perspectiveStack) {
				if (!perspectiveStack.isToBeRendered()) {
					return;
				}
			} else {
				return;
			}

			// The selection is read from the stack, not from the event. If it is null, no button
			// is marked selected and the buttons show their plain icons.
			MPerspective selectedElement = perspectiveStack.getSelectedElement();
			SwitcherController.INSTANCE.selectPerspective(selectedElement);
		}
	};

	private EventHandler perspectivesChangedHandler = new EventHandler() {
		@Override
		public void handleEvent(Event event) {
			MUIElement changedElement = (MUIElement) event.getProperty(UIEvents.EventTags.ELEMENT);
			if (changedElement instanceof MPerspectiveStack perspectiveStack) {
				if (!perspectiveStack.isToBeRendered()) {
					return;
				}
			} else {
				return;
			}

			// Listeners get the whole stack so they can rebuild from its current children.
			SwitcherController.INSTANCE.firePerspectivesChangedCallback(perspectiveStack);

		}
	};

	@PostConstruct
	void hookListeners() {
		eventBroker.subscribe(UIEvents.ElementContainer.TOPIC_SELECTEDELEMENT, selectionHandler);
		eventBroker.subscribe(UIEvents.ElementContainer.TOPIC_CHILDREN, perspectivesChangedHandler);
	}

	@PreDestroy
	void unhookListeners() {
		eventBroker.unsubscribe(selectionHandler);
		eventBroker.unsubscribe(perspectivesChangedHandler);
	}
}
