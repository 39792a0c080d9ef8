/*
 * Static helpers that read and write single named JSON members through Gson's streaming reader and
 * writer, one overload per value type. Each read consumes a member name and then its value, so
 * calls must follow the exact member order the matching write calls produced. Nullable readers
 * turn a JSON null into a Java null, and each writer emits nullValue for null arguments.
 * Non-finite doubles and floats travel as marker strings, instants as epoch milliseconds, byte
 * arrays as Base64 text, and enums, dates and colors as strings.
 */
package de.selnenia.ui.json;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Base64;

import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;

public class JsonReadWriteHelper {
    /**
     * Marker strings that stand in for non-finite numbers, because JSON has no literal for NaN or
     * infinity; both the number writers and readers depend on these exact values.
     */
    public static final String NaN = "NaN";
    public static final String PositiveInfinity = "+Inf";
    public static final String NegativeInfinity = "-Inf";

    /**
     * A null expected name skips the check, so any member name is accepted; this is how every
     * overload without a name parameter reuses the named version.
     */
    public static void readName(String name, JsonReader reader) throws IOException {
        String s = reader.nextName();
        if (name != null && !name.equals(s)) {
            throw new IOException(String.format("%s does not match expected token %s", s, name));
        }
    }

    /**
     * Returns null for a JSON null; otherwise nextInt fails on a value that is not an integer.
     */
    public static Integer readInteger(String name,  JsonReader reader) throws IOException {
        readName(name, reader);
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        return reader.nextInt();
    }

    public static Integer readInteger(JsonReader reader) throws IOException {
        return readInteger(null, reader);
    }

    /**
     * Primitive variant without a null check, so a JSON null makes nextInt throw instead of
     * returning a default.
     */
    public static int readInt(String name, JsonReader reader) throws IOException {
        readName(name, reader);
        return reader.nextInt();
    }

    public static int readInt(JsonReader reader) throws IOException {
        return readInt(null, reader);
    }

    public static long readLong(String name, JsonReader reader) throws IOException {
        readName(name, reader);
        return reader.nextLong();
    }

    public static long readLong(JsonReader reader) throws IOException {
        return readLong(null, reader);
    }

    /**
     * Boxed counterpart of readLong: it consumes and maps a JSON null to null where readLong would
     * throw.
     */
    public static Long readLongObj(String name, JsonReader reader) throws IOException {
        readName(name, reader);
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        return reader.nextLong();
    }

    public static Long readLongObj(JsonReader reader) throws IOException {
        return readLongObj(null, reader);
    }

    /**
     * Collapses every null result to NaN, so a JSON null, an unknown marker string and a real NaN
     * all read back identically.
     */
    public static double readDouble(String name, JsonReader reader) throws IOException {
        Double d = readDoubleObj(name, reader);
        if (d == null) {
            return Double.NaN;
        }
        return d;
    }

    public static double readDouble(JsonReader reader) throws IOException {
        return readDouble(null, reader);
    }

    /**
     * Mirrors the Double writer: a marker string yields its non-finite value, any other string
     * yields null, and a number is read normally.
     */
    public static Double readDoubleObj(String name, JsonReader reader) throws IOException {
        readName(name, reader);
        JsonToken t = reader.peek();
        switch (t) {
            case STRING:
                String s = reader.nextString();
                // A string such as "12.5" is not parsed as a number here; it falls through to
                // null.
                switch (s) {
                    case NaN:
                        return Double.NaN;
                    case PositiveInfinity:
                        return Double.POSITIVE_INFINITY;
                    case NegativeInfinity:
                        return Double.NEGATIVE_INFINITY;
                }
                return null;
            case NUMBER:
                return reader.nextDouble();
            // Only a JSON null is consumed cleanly here; for another token, such as a boolean,
            // nextNull throws.
            default:
                reader.nextNull();
                return null;
        }
    }

    public static Double readDoubleObj(JsonReader reader) throws IOException {
        return readDoubleObj(null, reader);
    }

    /**
     * Like readDouble, turns null into NaN, but there is no named overload, so the member name is
     * never checked.
     */
    public static float readFloat(JsonReader reader) throws IOException {
        Float f = readFloatObj(reader);
        if (f == null) {
            return Float.NaN;
        }
        return f;
    }

    /**
     * Same mapping as readDoubleObj, with the number read as a double and narrowed to float, so
     * precision beyond float is lost.
     */
    public static Float readFloatObj(JsonReader reader) throws IOException {
        // skip name
        reader.nextName();
        JsonToken t = reader.peek();
        switch (t) {
            case STRING:
                String s = reader.nextString();
                switch (s) {
                    case NaN:
                        return Float.NaN;
                    case PositiveInfinity:
                        return Float.POSITIVE_INFINITY;
                    case NegativeInfinity:
                        return Float.NEGATIVE_INFINITY;
                }
                return null;
            case NUMBER:
                return (float) reader.nextDouble();
            default:
                reader.nextNull();
                return null;
        }
    }

    public static String readString(String name, JsonReader reader) throws IOException {
        readName(name, reader);
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        return reader.nextString();
    }

    public static String readString(JsonReader reader) throws IOException {
        return readString(null, reader);
    }

    public static <T extends Enum<T>> T readEnum(String name, JsonReader reader, Class<T> toValueOf)
            throws IOException {
        readName(name, reader);
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        return Enum.valueOf(toValueOf, reader.nextString());
    }

    public static <T extends Enum<T>> T readEnum(JsonReader reader, Class<T> toValueOf)
            throws IOException {
        return readEnum(null, reader, toValueOf);
    }

    public static boolean readBool(String name, JsonReader reader) throws IOException {
        readName(name, reader);
        return reader.nextBoolean();
    }

    /**
     * Unlike readBool(String, JsonReader), this takes the name straight from nextName and never
     * checks it.
     */
    public static boolean readBool(JsonReader reader) throws IOException {
        reader.nextName();
        return reader.nextBoolean();
    }

    public static Boolean readBoolean(String name, JsonReader reader) throws IOException {
        readName(name, reader);
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        return reader.nextBoolean();
    }

    public static Boolean readBoolean(JsonReader reader) throws IOException {
        reader.nextName();
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        return reader.nextBoolean();
    }

    /**
     * Expects the ISO-8601 text that LocalDate.toString writes; other text makes parse throw
     * DateTimeParseException.
     */
    public static LocalDate readLocalDate(JsonReader reader) throws IOException {
        // skip name
        reader.nextName();
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        return LocalDate.parse(reader.nextString());
    }

    public static LocalDateTime readLocalDateTime(JsonReader reader)
            throws IOException {
        // skip name
        reader.nextName();
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        return LocalDateTime.parse(reader.nextString());
    }

    /**
     * Reads the epoch-millisecond long written by the Instant writer, so any sub-millisecond part
     * was already dropped on write.
     */
    public static Instant readInstant(String name, JsonReader reader) throws IOException {
        readName(name, reader);
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        return Instant.ofEpochMilli(reader.nextLong());
    }

    public static Instant readInstant(JsonReader reader) throws IOException {
        // skip name
        reader.nextName();
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        return Instant.ofEpochMilli(reader.nextLong());
    }

    /**
     * Reads the color as a string and turns it back into a Color through Paint.valueOf, which
     * reverses the toString form the Color writer stores.
     */
    public static Color readColor(JsonReader reader) throws IOException {
        String colorString = readString(reader);
        if (colorString == null) {
            return null;
        }
        return (Color)Paint.valueOf(colorString);
    }

    /**
     * Truncates through the byte cast rather than range-checking: a stored 300 reads back as 44,
     * since only the low eight bits are kept.
     */
    public static Byte readByte(JsonReader reader) throws IOException {
        // skip name
        reader.nextName();
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        return (byte)reader.nextInt();
    }
    /**
     * Decodes with the standard Base64 decoder, which throws IllegalArgumentException on text that
     * is not valid Base64.
     */
    public static byte[] readBytes(String name, JsonReader reader) throws IOException {
        readName(name, reader);
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        return Base64.getDecoder().decode(reader.nextString());
    }

    public static byte[] readBytes(JsonReader reader) throws IOException {
        return readBytes(null, reader);
    }

    /**
     * Every writeValue overload writes the name first, so the member is always present and a null
     * argument becomes an explicit JSON null rather than an omitted member.
     */
    public static void writeValue(JsonWriter writer, String name, Integer value)
            throws IOException {
        writer.name(name);
        if (value != null) {
            writer.value(value);
        } else {
            writer.nullValue();
        }
    }

    public static void writeValue(JsonWriter writer, String name, Long value) throws IOException {
        writer.name(name);
        if (value != null) {
            writer.value(value);
        } else {
            writer.nullValue();
        }
    }

    /**
     * Non-finite values are written as marker strings because Gson's writer rejects NaN and
     * infinities in strict mode; readDoubleObj maps the markers back.
     */
    public static void writeValue(JsonWriter writer, String name, Double value) throws IOException {
        writer.name(name);
        if (value != null) {
            if (value.isNaN()) {
                writer.value(NaN);
            } else if (value.doubleValue() == Double.POSITIVE_INFINITY) {
                writer.value(PositiveInfinity);
            } else if (value.doubleValue() == Double.NEGATIVE_INFINITY) {
                writer.value(NegativeInfinity);
            } else {
                // A finite value goes through as a number, so only the three special values are
                // ever written as strings.
                writer.value(value);
            }
        } else {
            writer.nullValue();
        }
    }

    /**
     * Uses the same markers as the Double writer, so a float written here can also be read back
     * with readDoubleObj.
     */
    public static void writeValue(JsonWriter writer, String name, Float value) throws IOException {
        writer.name(name);
        if (value != null) {
            if (value.isNaN()) {
                writer.value(NaN);
            } else if (value.floatValue() == Float.POSITIVE_INFINITY) {
                writer.value(PositiveInfinity);
            } else if (value.floatValue() == Float.NEGATIVE_INFINITY) {
                writer.value(NegativeInfinity);
            } else {
                writer.value(value);
            }
        } else {
            writer.nullValue();
        }
    }

    /**
     * Writes the constant's name(), which is exactly what Enum.valueOf in readEnum needs to
     * resolve it back.
     */
    public static <T extends Enum<T>> void writeValue(JsonWriter writer, String name, Enum<T> e)
            throws IOException {
        writer.name(name);
        if (e != null) {
            writer.value(e.name());
        } else {
            writer.nullValue();
        }
    }

    public static void writeValue(JsonWriter writer, String name, String value) throws IOException {
        writer.name(name);
        if (value != null) {
            writer.value(value);
        } else {
            writer.nullValue();
        }
    }

    public static void writeValue(JsonWriter writer, String name, Boolean value) throws IOException {
        writer.name(name);
        if (value != null) {
            writer.value(value);
        } else {
            writer.nullValue();
        }
    }

    /**
     * LocalDate.toString yields ISO-8601 text, the format readLocalDate parses.
     */
    public static void writeValue(JsonWriter writer, String name, LocalDate localDate)
            throws IOException {
        writer.name(name);
        if (localDate != null) {
            writer.value(localDate.toString());
        } else {
            writer.nullValue();
        }
    }

    public static void writeValue(JsonWriter writer, String name, LocalDateTime localDateTime)
            throws IOException {
        writer.name(name);
        if (localDateTime != null) {
            writer.value(localDateTime.toString());
        } else {
            writer.nullValue();
        }
    }

    /**
     * Any nanoseconds below one millisecond are dropped: an instant 1.5 ms after the epoch is
     * written as 1; toEpochMilli throws ArithmeticException if the value overflows a long.
     */
    public static void writeValue(JsonWriter writer, String name, Instant instant)
            throws IOException {
        writer.name(name);
        if (instant != null) {
            // stored as epoch millis
            writer.value(instant.toEpochMilli());
        } else {
            writer.nullValue();
        }
    }

    /**
     * Delegates to the String writer so a null color becomes a JSON null; the stored text is what
     * readColor passes to Paint.valueOf.
     */
    public static void writeValue(JsonWriter writer, String name, Color color) throws IOException {
        writeValue(writer, name, color != null ? color.toString() : null);
    }

    /**
     * Writes the signed int value, so a byte of -1 is stored as -1 and readByte casts it back
     * unchanged.
     */
    public static void writeValue(JsonWriter writer, String name, Byte b) throws IOException {
        writer.name(name);
        if (b != null) {
            writer.value(b.intValue());
        } else {
            writer.nullValue();
        }
    }

    /**
     * Standard Base64 text, matching the decoder in readBytes; an empty array becomes an empty
     * string rather than null.
     */
    public static void writeValue(JsonWriter writer, String name, byte[] bytes) throws IOException {
        writer.name(name);
        if (bytes != null) {
            writer.value(Base64.getEncoder().encodeToString(bytes));
        } else {
            writer.nullValue();
        }
    }

    /**
     * Writes a member whose value is always null, regardless of type; a nullable reader for that
     * member returns null.
     */
    public static void writeNullValue(JsonWriter writer, String name) throws IOException {
        writer.name(name);
        writer.nullValue();
    }
}
