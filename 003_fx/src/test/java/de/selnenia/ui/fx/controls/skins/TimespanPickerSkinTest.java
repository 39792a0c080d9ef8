/*
 * Checks that the TimespanPicker skin lays out one region per timespan and one per gap in time
 * order, with widths set by duration. rectangles reads the HBox that is the picker's first child
 * and casts each of its children to Region.
 */
package de.selnenia.ui.fx.controls.skins;

import static de.selnenia.ui.FxTestSupport.onFx;
import static de.selnenia.ui.FxTestSupport.runFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.selnenia.ui.FxTestSupport;
import de.selnenia.ui.fx.controls.TimespanPicker;
import de.selnenia.ui.fx.controls.TimespanPicker.Timespan;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TimespanPickerSkinTest {

	@BeforeAll
	static void startFx() throws InterruptedException {
		FxTestSupport.startFx();
	}

	/**
	 * Midnight UTC on the given day of January 2020, so differences are whole days.
	 */
	static OffsetDateTime day(int day) {
		return OffsetDateTime.of(2020, 1, day, 0, 0, 0, 0, ZoneOffset.UTC);
	}

	static List<Region> rectangles(TimespanPicker picker) {
		HBox box = (HBox) ((Parent) picker.getChildrenUnmodifiable().get(0));
		return box.getChildren().stream().map(Region.class::cast).collect(Collectors.toList());
	}

	@Test
	void oneRectanglePerSpanAndAClickReportsIt() throws Exception {
		Timespan first = new Timespan(day(1), day(5), "first");
		Timespan second = new Timespan(day(7), day(9), "second");
		List<Timespan> clicked = new ArrayList<>();
		TimespanPicker picker = onFx(() -> {
			TimespanPicker p = new TimespanPicker();
			// Added out of order; the assertions require the layout to order them by start.
			p.getTimespans().addAll(second, first);
			p.setOnTimespanClicked(clicked::add);
			new Scene(p, 600, 40);
			p.applyCss();
			p.layout();
			return p;
		});
		// first, the gap, second
		List<Region> rects = onFx(() -> rectangles(picker));
		assertEquals(3, rects.size());
		// A synthetic primary single click at 0,0 on the third region, the second span.
		runFx(() -> rects.get(2).fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
				false, false, false, false, false, false, false, false, false, false, null)));
		assertEquals(List.of(second), clicked);
		// The callback must get the very Timespan instance, not an equal copy.
		assertSame(second, clicked.get(0));

		// a window that starts inside the first span and ends inside the second
		runFx(() -> {
			// The window cuts both spans: the first to days 3 to 5 and the second to days 7 to 8.
			picker.setFrom(day(3));
			picker.setTo(day(8));
			picker.layout();
		});
		List<Double> widths = onFx(() -> rectangles(picker).stream().map(Region::getPrefWidth).collect(Collectors.toList()));
		assertEquals(3, widths.size());
		// A zero width would hide a clipped span, so every region must stay wider than zero.
		assertTrue(widths.stream().allMatch(w -> w > 0), widths.toString());
		// two days, the gap of two days, one day
		assertEquals(2.0, widths.get(0) / widths.get(2), 1e-9);
		assertEquals(widths.get(0), widths.get(1), 1e-9);
		// The region for the first span is a BorderPane.
		assertTrue(rects.get(0) instanceof BorderPane);
	}
}
