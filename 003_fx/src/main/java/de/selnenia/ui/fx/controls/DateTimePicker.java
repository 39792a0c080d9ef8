package de.selnenia.ui.fx.controls;

import de.selnenia.ui.formats.TimeFormatType;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.DatePicker;
import javafx.util.StringConverter;

/**
 * A date picker whose text holds a date with a time. The date is picked from the calendar popup
 * or typed with the time; picking a date keeps the time of day.
 */
public class DateTimePicker extends DatePicker {

	private DateTimeFormatter formatter = TimeFormatType.DateTimeHM.getFormatter();
	private final ObjectProperty<LocalDateTime> dateTimeValue = new SimpleObjectProperty<>(this, "dateTimeValue");

	public DateTimePicker() {
		setConverter(new StringConverter<LocalDate>() {
			@Override
			public String toString(LocalDate date) {
				LocalDateTime dateTime = getDateTimeValue();
				return date == null ? "" : formatter.format(dateTime != null ? date.atTime(dateTime.toLocalTime()) : date.atStartOfDay());
			}

			@Override
			public LocalDate fromString(String text) {
				if (text == null || text.isBlank()) {
					setDateTimeValue(null);
					return null;
				}
				LocalDateTime dateTime = LocalDateTime.parse(text.trim(), formatter);
				setDateTimeValue(dateTime);
				return dateTime.toLocalDate();
			}
		});
		valueProperty().addListener((o, oldDate, date) -> {
			LocalDateTime dateTime = getDateTimeValue();
			if (date == null) {
				setDateTimeValue(null);
			} else if (dateTime == null || !date.equals(dateTime.toLocalDate())) {
				setDateTimeValue(dateTime != null ? date.atTime(dateTime.toLocalTime()) : date.atStartOfDay());
			}
		});
		dateTimeValue.addListener((o, oldDateTime, dateTime) -> {
			setValue(dateTime != null ? dateTime.toLocalDate() : null);
			// the time may have changed on the same date
			getEditor().setText(getConverter().toString(getValue()));
		});
	}

	/**
	 * @param format a DateTimeFormatter pattern with date and time, e.g. "dd.MM.yyyy HH:mm"
	 */
	public void setFormat(String format) {
		formatter = DateTimeFormatter.ofPattern(format);
		getEditor().setText(getConverter().toString(getValue()));
	}

	public final ObjectProperty<LocalDateTime> dateTimeValueProperty() {
		return dateTimeValue;
	}

	public final LocalDateTime getDateTimeValue() {
		return dateTimeValue.get();
	}

	public final void setDateTimeValue(LocalDateTime dateTimeValue) {
		this.dateTimeValue.set(dateTimeValue);
	}
}
