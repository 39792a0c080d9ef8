/*
 * Writes one JSON object through JsonReadWriteHelper's writeValue overloads and reads it back with
 * the matching read methods. The values include NaN, both infinities, a null, an enum, a byte
 * array, a date and a colour. A second test shows that asking for a field under the wrong name
 * fails.
 */
package de.selnenia.ui.json;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import javafx.scene.paint.Color;

import org.junit.jupiter.api.Test;

class JsonReadWriteHelperTest {

	/**
	 * Builds the object with one field per value kind, in a fixed order that the readers below
	 * follow.
	 */
	private static String write() throws IOException {
		StringWriter out = new StringWriter();
		JsonWriter writer = new JsonWriter(out);
		writer.beginObject();
		JsonReadWriteHelper.writeValue(writer, "nan", Double.NaN);
		JsonReadWriteHelper.writeValue(writer, "pinf", Double.POSITIVE_INFINITY);
		JsonReadWriteHelper.writeValue(writer, "ninf", Float.NEGATIVE_INFINITY);
		// The cast picks the Integer overload, so a null boxed integer is written under "none".
		JsonReadWriteHelper.writeValue(writer, "none", (Integer) null);
		JsonReadWriteHelper.writeValue(writer, "unit", ChronoUnit.DAYS);
		// The negative byte checks that the sign survives the round trip.
		JsonReadWriteHelper.writeValue(writer, "bytes", new byte[] { 1, -2, 3 });
		// A leap day checks that the date is stored as a full date.
		JsonReadWriteHelper.writeValue(writer, "date", LocalDate.of(2024, 2, 29));
		JsonReadWriteHelper.writeValue(writer, "color", Color.RED);
		writer.endObject();
		writer.close();
		return out.toString();
	}

	@Test
	void writtenRecordReadsBack() throws IOException {
		// JsonReader streams, so each field must be read in the order write put it, one read call
		// per field.
		JsonReader reader = new JsonReader(new StringReader(write()));
		reader.beginObject();
		assertEquals(Double.NaN, JsonReadWriteHelper.readDouble("nan", reader));
		assertEquals(Double.POSITIVE_INFINITY, JsonReadWriteHelper.readDoubleObj("pinf", reader));
		// readFloatObj, readLocalDate and readColor are called without a field name, each where
		// its field stands.
		assertEquals(Float.NEGATIVE_INFINITY, JsonReadWriteHelper.readFloatObj(reader));
		assertNull(JsonReadWriteHelper.readInteger("none", reader));
		assertEquals(ChronoUnit.DAYS, JsonReadWriteHelper.readEnum("unit", reader, ChronoUnit.class));
		assertArrayEquals(new byte[] { 1, -2, 3 }, JsonReadWriteHelper.readBytes("bytes", reader));
		assertEquals(LocalDate.of(2024, 2, 29), JsonReadWriteHelper.readLocalDate(reader));
		assertEquals(Color.RED, JsonReadWriteHelper.readColor(reader));
		reader.endObject();
	}

	@Test
	void wrongFieldNameIsRefused() throws IOException {
		JsonReader reader = new JsonReader(new StringReader(write()));
		reader.beginObject();
		// The first field is "nan", so asking for "pinf" there must throw an IOException.
		assertThrows(IOException.class, () -> JsonReadWriteHelper.readDouble("pinf", reader));
	}
}
