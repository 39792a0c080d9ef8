package de.selnenia.ui.handlers.part;

import de.selnenia.ui.utils.e4.PartUtils;

import java.lang.reflect.InvocationTargetException;

import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.services.IServiceConstants;

/**
 * The RefreshHandler refreshes the part that is in focus.
 * 
 * @see de.selnenia.ui.di.Refresh
 * @see de.selnenia.ui.di.CanRefresh
 */
public class RefreshHandler {

	/**
	 * The parameter id of the refresh key.
	 */
	public static final String PARAMETER_ID = "de.selnenia.ui.handlers.part.refreshhandler.refreshkey";

	@Execute
	public void execute(@Named(IServiceConstants.ACTIVE_PART) MPart part)
			throws IllegalAccessException, IllegalArgumentException,
			InvocationTargetException {
		PartUtils.refreshPart(part, null);
	}

	/**
	 * Will check if the Part can be refreshed.
	 * 
	 * @param part
	 *            The {@link MPart} to check.
	 * @return Is part refreshable.
	 */
	@CanExecute
	public boolean canExecute(
			@Optional @Named(IServiceConstants.ACTIVE_PART) MPart part)
			throws IllegalAccessException, IllegalArgumentException,
			InvocationTargetException {
		// @Optional lets enablement be checked with no active part, so a null part may reach
		// canRefreshPart.
		return PartUtils.canRefreshPart(part, null);
	}
}
