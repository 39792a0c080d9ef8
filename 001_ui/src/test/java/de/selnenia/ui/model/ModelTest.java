/*
 * Checks how model elements sort, both by their natural order and by UIModelElement.COMPARATOR.
 * Also checks that a full id string leads back to an object of the same class and id, and that
 * containsChild searches a whole tree.
 */
package de.selnenia.ui.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class ModelTest {

	/**
	 * A minimal structured element with an id, an optional visual position and no parent; toString
	 * gives the label, such as "n1".
	 */
	public static class Node implements UIStructuredElement<Node> {
		private final Integer id;
		private final Integer position;
		/**
		 * LinkedHashSet keeps the children in the order they were added.
		 */
		private final Set<Node> children = new LinkedHashSet<>();

		public Node(int id) {
			this(id, null);
		}

		Node(Integer id, Integer position) {
			this.id = id;
			this.position = position;
		}

		@Override
		public Integer getId() {
			return id;
		}

		@Override
		public Integer getVisualOrderPosition() {
			return position;
		}

		@Override
		public IdObject getParent() {
			return null;
		}

		@Override
		public Set<Node> getChildren() {
			return children;
		}

		@Override
		public String toString() {
			return "n" + id;
		}
	}

	@Test
	void elementsSortByPositionThenLabel() {
		Node a = new Node(1, null), b = new Node(2, 5), c = new Node(3, 1), d = new Node(0, null);
		List<Node> sorted = new ArrayList<>(Arrays.asList(a, b, c, d));
		// The natural order puts positioned elements first by position, c (1) before b (5). After
		// them come those without a position, by label: d "n0" before a "n1".
		Collections.sort(sorted);
		assertEquals(Arrays.asList(c, b, d, a), sorted);
		sorted.sort(UIModelElement.COMPARATOR);
		// COMPARATOR instead puts elements without a position first, d and a, then c (1) and b
		// (5).
		assertEquals(Arrays.asList(d, a, c, b), sorted);
		// A non-null element compares greater than null.
		assertEquals(1, a.compareTo(null));
	}

	@Test
	void fullIdRoundTrip() {
		Node node = new Node(42);
		IdObject back = IdObject.getObjectByFullId(getClass().getClassLoader(), node.getFullId());
		assertEquals(Node.class, back.getClass());
		assertEquals(42, back.getId());
		// A class that cannot be found gives null rather than an exception.
		assertNull(IdObject.getObjectByFullId(getClass().getClassLoader(), "{class='no.Such', id=1}"));
	}

	@Test
	void containsChildSearchesTheWholeSubtree() {
		Node root = new Node(1), child = new Node(2), grandChild = new Node(3);
		root.getChildren().add(child);
		child.getChildren().add(grandChild);
		assertTrue(root.containsChild(grandChild));
		// containsChild counts the node itself as well as its children and grandchildren; it never
		// looks upward to a parent.
		assertTrue(root.containsChild(root));
		assertFalse(child.containsChild(root));
	}
}
