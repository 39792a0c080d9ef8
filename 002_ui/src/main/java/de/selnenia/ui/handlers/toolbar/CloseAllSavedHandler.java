/*
 * Closes the parts in the part stacks tagged "editors" within the active perspective or shared
 * area, keeping any part that is dirty or not closeable. canExecute runs the same search with the
 * field-injected model service and enables the command as soon as one matching part exists.
 * execute repeats the search with the services passed to it and hides each match.
 */
package de.selnenia.ui.handlers.toolbar;

import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MPartStack;
import org.eclipse.e4.ui.model.application.ui.basic.MStackElement;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;

/**
 * Toolbar button interface for "close all saved parts".
 * 
 * @see EPartService#hidePart(MPart, boolean)
 */
public class CloseAllSavedHandler {

	@Inject
	private EModelService modelService;

	@Inject
	private EPartService partService;

	@CanExecute
	public boolean canExecute(EPartService partService, MApplication app) {
		// The two flags are OR-ed, so a stack matches if it lies in the active perspective or in
		// the shared area.
		List<MPartStack> partStacks = modelService.findElements(app,
				MPartStack.class, EModelService.IN_ACTIVE_PERSPECTIVE | EModelService.IN_SHARED_AREA,
				e -> e.getTags().contains("editors"));
		for (MPartStack partStack : partStacks) {
			for (MStackElement element : partStack.getChildren()) {
				if (element instanceof MPart) {
					MPart part = (MPart) element;
					// This filter matches the one in execute, so the button is enabled exactly
					// when execute would close something.
					if (!part.isDirty() && part.isCloseable()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@Execute
	public void execute(EPartService partService, EModelService modelService,
			MApplication app) {
		List<MPartStack> partStacks = modelService.findElements(app,
				MPartStack.class, EModelService.IN_ACTIVE_PERSPECTIVE | EModelService.IN_SHARED_AREA,
				e -> e.getTags().contains("editors"));
		for (MPartStack partStack : partStacks) {
			// Matches are collected first and hidden afterwards, because hiding with force removes
			// a part from this stack's children while the loop is still walking that list.
			List<MPart> partsToClose = new LinkedList<>();
			for (MStackElement element : partStack.getChildren()) {
				if (element instanceof MPart) {
					MPart part = (MPart) element;
					if (!part.isDirty() && part.isCloseable()) {
						partsToClose.add(part);
					}
				}
			}
			for (MPart part : partsToClose) {
				// Passing true removes the part from the model rather than only hiding it.
				partService.hidePart(part, true);
			}
		}
	}
}
