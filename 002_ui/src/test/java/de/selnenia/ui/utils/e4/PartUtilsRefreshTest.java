/*
 * Checks how PartUtils finds the refresh and can-refresh methods of a part's object. These may be
 * private methods in a superclass or overloads that take the refresh argument. A can-refresh
 * answer of false stops the matching refresh.
 */
package de.selnenia.ui.utils.e4;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.selnenia.ui.di.CanRefresh;
import de.selnenia.ui.di.Refresh;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.e4.ui.model.application.ui.basic.MBasicFactory;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.junit.jupiter.api.Test;

class PartUtilsRefreshTest {

	/**
	 * The methods here are private and take no argument; they serve a refresh with a null
	 * argument.
	 */
	static class BaseView {
		int plainRefreshes;
		boolean allowed = true;

		@Refresh
		private void refresh() {
			plainRefreshes++;
		}

		@CanRefresh
		private boolean canRefresh() {
			return allowed;
		}
	}

	/**
	 * The String overloads differ in parameters from the base methods, so both sets stay in use.
	 */
	static class View extends BaseView {
		final List<String> refreshedWith = new ArrayList<>();

		@Refresh
		void refresh(String text) {
			refreshedWith.add(text);
		}

		@CanRefresh
		boolean canRefresh(String text) {
			return !text.isEmpty();
		}
	}

	private static MPart part(Object object) {
		MPart part = MBasicFactory.INSTANCE.createPart();
		part.setObject(object);
		return part;
	}

	@Test
	void refreshCallsTheMatchingInheritedOrTypedMethod() throws Exception {
		View view = new View();
		MPart part = part(view);
		// A null argument goes to the parameterless refresh of the base class.
		PartUtils.refreshPart(part, null);
		assertEquals(1, view.plainRefreshes);
		// A String goes only to the String overload; the base count stays 1.
		PartUtils.refreshPart(part, "abc");
		assertEquals(List.of("abc"), view.refreshedWith);
		assertEquals(1, view.plainRefreshes);
		// No can-refresh method takes an Integer, so 42 gives false.
		assertFalse(PartUtils.canRefreshPart(part, 42));
	}

	@Test
	void canRefreshSayingNoStopsTheRefresh() throws Exception {
		View view = new View();
		// allowed = false blocks a null refresh, and an empty text blocks the String one.
		view.allowed = false;
		MPart part = part(view);
		assertFalse(PartUtils.canRefreshPart(part, null));
		PartUtils.refreshPart(part, null);
		PartUtils.refreshPart(part, "");
		assertEquals(0, view.plainRefreshes);
		assertTrue(view.refreshedWith.isEmpty());
		// The String check is separate from allowed, so "x" is still allowed.
		assertTrue(PartUtils.canRefreshPart(part, "x"));
		// A part without an object cannot be refreshed.
		assertFalse(PartUtils.canRefreshPart(part(null), null));
	}
}
