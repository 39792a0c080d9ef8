/*
 * Stand-in for the e4 workbench, whose real one needs OSGi and a renderer: closing it runs the
 * host's close action once.
 */
package de.selnenia.ui.stubs.e4;

import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.workbench.IWorkbench;

public class WorkbenchStub implements IWorkbench {

	private final MApplication application;
	private final Runnable onClose;
	private boolean closed;

	public WorkbenchStub(MApplication application, Runnable onClose) {
		this.application = application;
		this.onClose = onClose;
	}

	@Override
	public boolean close() {
		if (!closed) {
			closed = true;
			onClose.run();
		}
		return true;
	}

	public boolean isClosed() {
		return closed;
	}

	@Override
	public MApplication getApplication() {
		return application;
	}

	@Override
	public String getId() {
		return application.getElementId();
	}

	@Override
	public boolean restart() {
		return false;
	}
}
