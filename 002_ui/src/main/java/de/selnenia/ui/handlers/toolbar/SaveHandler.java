/*
 * Saves the part in focus through the part service, and enables itself only while that part
 * reports unsaved changes.
 */
package de.selnenia.ui.handlers.toolbar;

import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.MDirtyable;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.e4.ui.workbench.modeling.EPartService;

/**
 * Toolbar button interface for "save part".
 * 
 * @see EPartService#savePart(MPart, boolean)
 */
public class SaveHandler {

	@Execute
	public void execute(EPartService partService,
			@Named(IServiceConstants.ACTIVE_PART) MPart part) {
		// Passing false saves without first asking the user to confirm.
		partService.savePart(part, false);
	}

	@CanExecute
	public boolean canExecute(
			@Named(IServiceConstants.ACTIVE_PART) MDirtyable dirtyable) {
		// A null dirtyable yields false instead of a NullPointerException.
		return dirtyable == null ? false : dirtyable.isDirty();
	}
}
