package de.selnenia.ui.handlers.toolbar;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.workbench.IWorkbench;

/**
 * Toolbar button interface for "exit application".
 */
public class ExitHandler {

	@Execute
	public void execute(IWorkbench workbench) {
		// Closes the whole workbench. No check for dirty parts is made here.
		workbench.close();
	}
}
