/*
 * Stand-in for the JavaFX renderer of the e4 workbench, which no registry serves. Rendering a
 * window or perspective gives it a context; rendering a part gives it a context of its own, a
 * BorderPane as its widget (also in its context) and its object, made by the contribution
 * factory. Windows, perspectives and stacks get a BorderPane of their own, which nothing shows,
 * and render their children that are to be rendered.
 */
package de.selnenia.ui.stubs.e4;

import javafx.scene.layout.BorderPane;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.services.contributions.IContributionFactory;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.model.application.MApplicationElement;
import org.eclipse.e4.ui.model.application.ui.MContext;
import org.eclipse.e4.ui.model.application.ui.MElementContainer;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.IPresentationEngine;
import org.eclipse.e4.ui.workbench.UIEvents;

public class PresentationEngineStub implements IPresentationEngine {

	/**
	 * Like a renderer that makes a tab for each part added to a shown stack, a part added to a
	 * rendered container is rendered, and so is any other element added there (a perspective,
	 * say).
	 */
	public PresentationEngineStub(IEventBroker eventBroker) {
		eventBroker.subscribe(UIEvents.ElementContainer.TOPIC_CHILDREN, event -> {
			if (UIEvents.isADD(event) && event.getProperty(UIEvents.EventTags.NEW_VALUE) instanceof MUIElement element
					&& element.isToBeRendered() && element.getWidget() == null && element.getParent() != null
					&& element.getParent().getWidget() != null) {
				createGui(element);
			}
		});
	}

	@Override
	public Object createGui(MUIElement element, Object parentWidget, IEclipseContext parentContext) {
		if (element instanceof MPart part) {
			if (part.getWidget() != null) {
				return part.getWidget();
			}
			IEclipseContext context = parentContext.createChild(part.getElementId());
			context.set(MPart.class, part);
			BorderPane pane = new BorderPane();
			context.set(BorderPane.class, pane);
			part.setContext(context);
			part.setWidget(pane);
			if (part.getObject() == null && part.getContributionURI() != null) {
				part.setObject(context.get(IContributionFactory.class).create(part.getContributionURI(), context));
			}
			return pane;
		}
		IEclipseContext context = parentContext;
		if ((element instanceof MWindow || element instanceof MPerspective) && ((MContext) element).getContext() == null) {
			context = parentContext.createChild(element.getElementId());
			if (element instanceof MWindow window) {
				context.set(MWindow.class, window);
			} else {
				context.set(MPerspective.class, (MPerspective) element);
			}
			((MContext) element).setContext(context);
		} else if (element instanceof MContext contextElement && contextElement.getContext() != null) {
			context = contextElement.getContext();
		}
		if (element.getWidget() == null) {
			element.setWidget(new BorderPane());
		}
		if (element instanceof MElementContainer<?> container) {
			for (MUIElement child : container.getChildren()) {
				if (child.isToBeRendered()) {
					createGui(child, element, context);
				}
			}
		}
		return element;
	}

	@Override
	public Object createGui(MUIElement element) {
		return createGui(element, null, parentContext(element));
	}

	@Override
	public void removeGui(MUIElement element) {
		if (element.getWidget() == null) {
			element.setWidget(new BorderPane());
		}
		if (element instanceof MElementContainer<?> container) {
			for (MUIElement child : container.getChildren()) {
				removeGui(child);
			}
		}
		if (element instanceof MPart part && part.getContext() != null) {
			IEclipseContext context = part.getContext();
			if (part.getObject() != null) {
				ContextInjectionFactory.uninject(part.getObject(), context);
			}
			part.setObject(null);
			part.setContext(null);
			context.dispose();
		}
		element.setWidget(null);
	}

	@Override
	public void focusGui(MUIElement element) {
		if (element.getWidget() instanceof BorderPane pane) {
			pane.requestFocus();
		}
	}

	/**
	 * The host shows the window itself.
	 */
	@Override
	public Object run(MApplicationElement uiRoot, IEclipseContext appContext) {
		return null;
	}

	@Override
	public void stop() {
	}

	private static IEclipseContext parentContext(MUIElement element) {
		// the search ends at the application at the latest
		for (MUIElement parent = element.getParent(); parent != null; parent = parent.getParent()) {
			if (parent instanceof MContext contextParent && contextParent.getContext() != null) {
				return contextParent.getContext();
			}
		}
		return null;
	}
}
