/*
 * Checks a Sankey chart on a small four-node diagram: each test builds the same chart through
 * diagram(), lays it out at a fixed size, then reads node positions, node heights, link path ends
 * and labels. Node values come from the links' value properties, so changing a link value,
 * toggling link labels or dragging a node must still give a consistent layout. Chart construction
 * and changes go through runFx, and the last test checks that a null node is refused with a given
 * message.
 */
package de.selnenia.ui.fx.charts.sankey;

import static de.selnenia.ui.FxTestSupport.onFx;
import static de.selnenia.ui.FxTestSupport.runFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.selnenia.ui.FxTestSupport;
import de.selnenia.ui.fx.charts.Messages;

import javafx.beans.property.SimpleDoubleProperty;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;
import javafx.scene.shape.CubicCurveTo;
import javafx.scene.shape.MoveTo;
import javafx.scene.shape.Path;
import javafx.scene.text.Text;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SankeyFXChartTest {

	/**
	 * Set by diagram() in each test; JUnit's default lifecycle gives each test method a fresh
	 * instance, so no chart carries over between tests.
	 */
	SankeyFXChart chart;
	SankeyFXNode a, b, c, d;
	SankeyFXLink ab, ac, bd;

	@BeforeAll
	static void startFx() throws InterruptedException {
		FxTestSupport.startFx();
	}

	private SankeyFXLink link(SankeyFXNode source, SankeyFXNode target, double value) {
		// The value sits in a property so a later setValue on the link can change it; the link is
		// added to the chart before it is returned.
		SankeyFXLink link = new SankeyFXLink(source, target, new SimpleDoubleProperty(value), null);
		chart.addLink(link);
		return link;
	}

	/** A (3) B (3) D and A (2) C, laid out on 600 x 400. */
	private void diagram() throws Exception {
		runFx(() -> {
			chart = new SankeyFXChart();
			// The scene only serves as the chart's parent: applyCss in layout() needs the chart to
			// belong to a scene.
			new Scene(chart, 600, 400);
			a = new SankeyFXNode(null, "A", null);
			b = new SankeyFXNode(null, "B", null);
			c = new SankeyFXNode(null, "C", null);
			d = new SankeyFXNode(null, "D", null);
			for (SankeyFXNode node : new SankeyFXNode[] { a, b, c, d }) {
				node.setFill(Color.STEELBLUE);
				chart.addNode(node);
			}
			ab = link(a, b, 3);
			ac = link(a, c, 2);
			bd = link(b, d, 3);
			layout();
		});
	}

	private void layout() {
		// Resizing first fixes the 600 x 400 area the layout fills; CSS is applied before layout
		// so styled sizes are known when positions are computed.
		chart.resize(600, 400);
		chart.applyCss();
		chart.layout();
	}

	private static MoveTo left(SankeyFXLink link) {
		// A link's path starts with a MoveTo at its source end; the cast fails if the first child
		// or element has another type.
		return (MoveTo) ((Path) link.getChildren().get(0)).getElements().get(0);
	}

	private static CubicCurveTo right(SankeyFXLink link) {
		// The second path element is the curve whose end point is the link's target end.
		return (CubicCurveTo) ((Path) link.getChildren().get(0)).getElements().get(1);
	}

	@Test
	void nodesStandInColumnsAndRowsWithHeightsByValue() throws Exception {
		diagram();
		assertEquals(0, a.getHorizontalPosition());
		assertEquals(1, b.getHorizontalPosition());
		assertEquals(1, c.getHorizontalPosition());
		assertEquals(2, d.getHorizontalPosition());
		assertEquals(0, b.getVerticalPosition());
		assertEquals(1, c.getVerticalPosition());
		assertTrue(a.getX() < b.getX() && b.getX() == c.getX() && c.getX() < d.getX());
		assertTrue(b.getY() < c.getY());
		// A's value is the sum of its outgoing links, 3 + 2 = 5, while B holds 3, hence the height
		// ratio 5 / 3.
		assertEquals(5.0, a.getValue());
		assertEquals(5.0 / 3.0, a.getHeight() / b.getHeight(), 1e-9);
		assertEquals(b.getHeight(), d.getHeight(), 1e-9);
		assertEquals(b.getHeight() + c.getHeight(), a.getHeight(), 1e-9);

		// link ends lie on their nodes' sides, stacked on A's right side
		assertEquals(a.getX() + a.getWidth(), left(ab).getX(), 1e-9);
		assertEquals(a.getY(), left(ab).getY(), 1e-9);
		// The AB band is as high as B, since both carry 3, so AC starts that far below A's top.
		assertEquals(a.getY() + b.getHeight(), left(ac).getY(), 1e-9);
		assertEquals(c.getX(), right(ac).getX(), 1e-9);
		assertEquals(c.getY(), right(ac).getY(), 1e-9);
		assertEquals(d.getY(), right(bd).getY(), 1e-9);
	}

	@Test
	void valueChangeLaysOutAgainAndLabelsFollow() throws Exception {
		diagram();
		runFx(() -> {
			chart.setShowLinkValues(true);
			// Raising AC from 2 to 6 makes C 6 and A 3 + 6 = 9, so C becomes twice as high as B.
			ac.setValue(6);
			layout();
		});
		assertEquals(6.0, c.getValue());
		assertEquals(9.0, a.getValue());
		assertEquals(2.0, c.getHeight() / b.getHeight(), 1e-9);
		assertTrue(ac.getChildren().stream().anyMatch(n -> n instanceof Text && ((Text) n).getText().equals("6.0")));
		assertTrue(a.lookupAll(".label").stream().anyMatch(l -> ((Label) l).getText().equals("A (9.0)")));

		// No layout() follows here: the link text and node label must update from the property
		// change alone.
		runFx(() -> chart.setShowLinkValues(false));
		assertFalse(ac.getChildren().stream().anyMatch(Text.class::isInstance));
		assertTrue(a.lookupAll(".label").stream().anyMatch(l -> ((Label) l).getText().equals("A")));
	}

	@Test
	void draggedNodeTakesItsLinksAlong() throws Exception {
		diagram();
		double x = b.getX(), y = b.getY();
		runFx(() -> {
			// Pressing at (100, 100) and dragging to (140, 130) is a move of 40 by 30; the primary
			// button is marked down in both events.
			b.fireEvent(new MouseEvent(MouseEvent.MOUSE_PRESSED, 100, 100, 0, 0, MouseButton.PRIMARY, 1, false, false,
					false, false, true, false, false, false, false, false, null));
			b.fireEvent(new MouseEvent(MouseEvent.MOUSE_DRAGGED, 140, 130, 0, 0, MouseButton.PRIMARY, 1, false, false,
					false, false, true, false, false, false, false, false, null));
			// The layout after the drag must keep B where it was dragged rather than putting it
			// back into its column.
			layout();
		});
		assertEquals(x + 40, b.getX(), 1e-9);
		assertEquals(y + 30, b.getY(), 1e-9);
		assertEquals(b.getX(), right(ab).getX(), 1e-9);
		assertEquals(b.getY(), right(ab).getY(), 1e-9);
		assertEquals(b.getX() + b.getWidth(), left(bd).getX(), 1e-9);
	}

	@Test
	void nullNodeIsRefused() throws Exception {
		diagram();
		NullPointerException e = assertThrows(NullPointerException.class, () -> chart.addNode(null));
		// The exception's message must equal the constant from Messages.
		assertEquals(Messages.sankey_SankeyFXChart_NodeCannotBeNull, e.getMessage());
	}
}
