package de.selnenia.ui.fx.controls;

import de.selnenia.ui.fx.utils.FXUtils;

import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.IndexRange;
import javafx.scene.control.Label;
import javafx.scene.control.Skin;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.scene.text.Text;

import org.controlsfx.validation.ValidationSupport;
import org.controlsfx.validation.Validator;
import org.controlsfx.validation.decoration.CompoundValidationDecoration;
import org.controlsfx.validation.decoration.GraphicValidationDecoration;
import org.controlsfx.validation.decoration.StyleClassValidationDecoration;

/**
 * This class implements a TextField capable to handle numeric inputs only.
 * The used symbols are:
 * <ul>
 * <li>0-9</li>
 * <li>- (minus)</li>
 * <li>e/E following optionally a minus.</li>
 * </ul>
 * Parsing is done with the given {@code DecimalFormat}.
 * 
 * Note that you can set a nullable type {@code Integer}, {@code Long}, etc.
 * If you await a nullable number, simply set the {@code NumericField} within
 * class initialization {@link #NumericField(Class, String)}.
 * 
 * The following (plain numeric) types are currently supported:
 * Byte/byte, Short/short, Integer/int, Long/long, Float/float, Double/double
 * and BigInteger.
 * 
 * Addtionally a suffix can be added to the text field. If doing, a label with
 * a caption can be added. The location of this label can be changed.
 * The {@link SuffixOrientation#Right} means, that the label is aligned on the
 * right side of the text filed. {@link SuffixOrientation#ValueFloating} means,
 * that the label start location corresponds to the end of the text value.
 * 
 */
public class NumericField extends TextField {
    /* Validation support of this field, so it is released with the field */
    private final ValidationSupport validationSupport = new ValidationSupport();
    
    /**
     * LongValidator handles the integral types and BigInteger; DoubleValidator handles float,
     * double and any other class. For an unsupported class, castNumber throws, so every non-empty
     * input is rejected.
     */
    private final NumericValidator value;
    private DecimalFormat format;
    private boolean positiveOnly;
    /**
     * True while formatText writes the text, so the text listener does not parse its own output
     * back into the value.
     */
    private boolean formatting;
    private Class<? extends Number> cls;
    private final Label suffixLabel;
    private final AnchorPane suffixPane;
    private final ObjectProperty<SuffixOrientation> suffixOrientation;
    
    public NumericField(Class<? extends Number> cls, String pattern) {
        this(cls, pattern, null);
    }
    
    public NumericField(Class<? extends Number> cls, DecimalFormat format) {
        this(cls, format, null);
    }
    
    public NumericField(Class<? extends Number> cls, String pattern,
            List<Validator<Number>> validators) {
        this(cls, new DecimalFormat(pattern), validators);
    }
    
    public NumericField(Class<? extends Number> cls, DecimalFormat format,
            List<Validator<Number>> validators) {
        validationSupport
        .setValidationDecorator(
            new CompoundValidationDecoration(
                        new GraphicValidationDecoration(),
                        new StyleClassValidationDecoration()));
        
        positiveOnly = false;
        formatting = false;
        
        suffixLabel = new Label();
        suffixPane = new AnchorPane(suffixLabel);
        suffixOrientation = new SimpleObjectProperty<>(SuffixOrientation.ValueFloating);

        getStyleClass().add("numeric-field");
        suffixLabel.getStyleClass().add("suffix-label");
        
        this.cls = cls;
        
        // Wrapper types and BigInteger are nullable, so empty text yields null. Primitive types
        // get an Integer 0 instead. BigInteger values are held as Long, so they are limited to the
        // long range.
        if (cls == byte.class ||
            cls == Byte.class ||
            cls == short.class ||
            cls == Short.class ||
            cls == int.class ||
            cls == Integer.class ||
            cls == long.class ||
            cls == Long.class ||
            cls == BigInteger.class)
    
            value = new LongValidator(this, !cls.isPrimitive());
        else
            value = new DoubleValidator(this, !cls.isPrimitive());
        
        // format impacts the underlying ValueProperty too!
        setFormat(format);
        
        // every change in text has to be considered
        textProperty().addListener(new InvalidationListener() {
            @Override
            public void invalidated(Observable observable) {
                if (formatting)
                    return;

                String text = getText();

                // A lone minus or a trailing "e" or "e-" is still being typed. The value keeps its
                // previous number until the text parses.
                if (!positiveOnly && "-".equals(text))
                    return;

                if (text != null && (text.toLowerCase().endsWith("e") || text.toLowerCase().endsWith("e-")))
                    return;

                value.setValue(value.toNumber(getText()));
            }
        });
        
        if (validators != null)
            for (Validator<Number> validator : validators)
                validationSupport.<String>registerValidator(this, (c, text) -> validator.apply(c, getValue()));

        // Losing focus replaces the text with the formatted value. Pending input such as a
        // trailing "e", which never reached the value, is dropped.
        focusedProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue == false) {
                formatText();
            }
        });
        
        // setOnKeyPressed holds a single handler, and both factory methods below replace this one,
        // which drops the caret move.
        setOnKeyPressed((javafx.scene.input.KeyEvent event) -> {
            if (event.getCode() == KeyCode.ENTER) {
                formatText();
                positionCaret(getText() != null ? getText().length() : 0);
            }
        });
    }
    
    public void setShowAllFractionDigits(boolean showAllFractionDigits) {
        // Changes only the displayed digits, never the value. With pattern "0.00" and value
        // 1.23456, true shows 1.23456; false limits the digits to the minimum of 2 and shows 1.23.
        format.setMaximumFractionDigits(showAllFractionDigits ?
            340 :
                format.getMinimumFractionDigits());
        
        formatText();
    }
    
    @Override
    protected Skin<?> createDefaultSkin() {
        Skin<?> skin = super.createDefaultSkin();
        getChildren().add(suffixPane);

        /* try to find the text of the skin */
        Pane pane = FXUtils.findChild(this, Pane.class);
        Text text;
        
        if (pane != null)
            text = FXUtils.findChild(pane, Text.class);
        else
            text = null;
        
        // Repositioning happens only when the text bounds, the field width or the orientation
        // change. Without a Text node, the label stays 5 px from the right.
        if (text != null) {
            // suffix have to be moved if the orientation == ValueFloating
            // if the text has chanded it's size
            Runnable recomputeAnchor = () -> {
                SuffixOrientation orientation = getSuffixOrientation();
                if (orientation == null)
                    orientation = SuffixOrientation.ValueFloating;

                // Clearing first matters: switching orientation would otherwise leave both the
                // left and the right anchor set.
                AnchorPane.clearConstraints(suffixLabel);

                if (orientation == SuffixOrientation.ValueFloating) {
                    // Example: text at x 4 and 30 wide, field 100 wide, label 20 wide gives edge
                    // 34, limit 75, anchor 39. A 90-wide text gives 99, which is clamped to 75 so
                    // the label stays inside.
                    double textRightEdge = text.getX() + text.getLayoutBounds().getWidth();
                    double maxValue = getWidth() - 5.0d - suffixLabel.getWidth();
                    double leftAnchor = Math.max(0.0d, Math.min(textRightEdge + 5.0d, maxValue));

                    AnchorPane.setLeftAnchor(suffixLabel, leftAnchor);
                }
                else // default: SuffixOrientation.Right
                    AnchorPane.setRightAnchor(suffixLabel, 0.0d);
            };

            // invoked if the layout bounds of the text change
            text.layoutBoundsProperty().addListener((InvalidationListener) il -> recomputeAnchor.run());
            // invoked if NumericField::width changes
            widthProperty().addListener((InvalidationListener) il -> recomputeAnchor.run());
            // invoked, if orientation is changing
            suffixOrientationProperty().addListener((InvalidationListener) il -> recomputeAnchor.run());
        }
        else
            AnchorPane.setRightAnchor(suffixLabel, 5.0d);
        
        return skin;
    }
    
    public String getSuffixText() {
        return suffixLabel.getText();
    }
    
    public void setSuffixText(String suffix) {
        suffixLabel.setText(suffix);
    }
    
    public final ObjectProperty<SuffixOrientation> suffixOrientationProperty() {
        return suffixOrientation;
    }
    
    public final SuffixOrientation getSuffixOrientation() {
        return suffixOrientationProperty().get();
    }
    
    public final void setSuffixOrientation(SuffixOrientation suffixOrientation) {
        suffixOrientationProperty().set(suffixOrientation);
    }
    
    public DecimalFormat getFormat() {
        return format;
    }

    /**
     * passing a format to the NumericField has big impact on the value
     * The suffix will be dropped (cut for parsing (back and forth)) and shown
     * in the suffix label, and the negative prefix is set to a plain minus.
     * 
     * @param format The given format has to be compatible with the internal type
     *               {@code cls}.
     */
    public void setFormat(DecimalFormat format) {
        // The format is cloned so the suffix and prefix changes below do not alter the caller's
        // format. A null format throws here.
        this.format = (DecimalFormat) format.clone();
        
        /* additional text is simply cutted for formatting */
        String suffixText = this.format.getPositiveSuffix();
        if (suffixText != null &&
                !suffixText.equals(this.format.getNegativeSuffix()))
            
            suffixText = null;
        
        // remove the suffix from the text field
        this.format.setPositiveSuffix("");
        this.format.setNegativeSuffix("");
        // The negative prefix becomes a plain "-" to match the minus that replaceValid and the
        // text listener accept while typing.
        this.format.setNegativePrefix("-");
        // the suffix is shown in the suffix label instead
        if (suffixText != null)
            setSuffixText(suffixText.trim());
        formatText();
    }
    
    public boolean isPositiveOnly() {
        return positiveOnly;
    }
    
    public void setPositiveOnly(boolean positiveOnly) {
        // This only affects later edits; a negative value that is already set stays.
        this.positiveOnly = positiveOnly;
    }
    
    public final ObservableValue<Number> valueProperty() {
        return value;
    }
    
    public Number getValue() {
        return value.getValue();
    }
    
    public void setValue(Number value) {
        // The value is stored as given: it is not passed through castNumber and not checked
        // against positiveOnly.
        this.value.setValue(value);
        formatText();
    }

    protected void formatText() {
        // The caret is restored afterwards, clamped to the new length. For a null value, the text
        // becomes null and the caret is not touched.
        int caretPosition = getCaretPosition();
        // Without this flag, the text listener would parse the formatted text. With "0.00", the
        // value 1.23456 shows as 1.23 and would be overwritten by 1.23.
        formatting = true;
        
        Number value = this.value.getValue();
        if (value == null)
            setText(null);
        else {
            setText(format != null ? format.format(value) : value.toString());
        }
        
        if (getText() != null)
            positionCaret(Math.min(caretPosition,  getText().length()));
        formatting = false;
    }
    
    @Override
    public void replaceText(int start, int end, String text) {
        if (replaceValid(start, end, text))
            super.replaceText(start, end, text);
    }
    
    @Override
    public void replaceSelection(String text) {
        IndexRange range = getSelection();
        if (replaceValid(range.getStart(), range.getEnd(), text))
            super.replaceSelection(text);
    }
    
    /**
     * @param start The start index of the text fragment (included in new string)
     * @param end   The end index (exclusively) of the text to be replaced
     * @param fragment The text snippet which replaces the text between start and end
     * @return true if the new string is valid (e.g. could be casted to a valid number)
     *         false if the new string is invalid (this means, an 
     *         exception was thrown)
     */
    private Boolean replaceValid(int start, int end, String fragment) {
        // A minus typed at position 0 is allowed without parsing the resulting text, unless the
        // text after it already starts with a minus.
        try {
            // if negative sign is in range and is inPlace, and no minus follows it
            if (start == 0 && "-".equals(fragment))
                return !positiveOnly && (getText() == null || !getText().startsWith("-", end));
            
            String oldText = getText();
            if (oldText == null)
                oldText = "";
            
            String newText =
                    oldText.substring(0, start) + fragment + oldText.substring(end);
            
            if (newText.isEmpty())
                    return true;
            if (!positiveOnly && "-".equals(newText))
                    return true;
            
            // an incomplete exponent (e.g. 12.3e) cannot be parsed yet,
            // but is accepted while typing
            if ((newText.toLowerCase().endsWith("e") || newText.toLowerCase().endsWith("e-")) &&
                    newText.chars().filter(c -> c == 'e').count() == 1)
                return true;
            
            // Only a thrown exception matters here; the parsed number is discarded. The text
            // listener does the real conversion.
            value.toNumber(newText.replace('e', 'E'));
        }
        catch (NumberFormatException e) {
            // invalid input => do nothing
            return false;
        }
        catch (Throwable exc) {
            exc.printStackTrace();
            return false;
        }
        
        return true;
    }
    
    /**
     * Generates a NumericEditor for a double property using the given format.
     * The property is updated on focus loss and on ENTER.
     */
    public static NumericField createDoubleField(
            DecimalFormat format, DoubleProperty property) {
        
        NumericField numericEditor = new NumericField(double.class, format);
        
        // A double field is not nullable, so getValue() below is never null once it is set here;
        // empty input becomes 0.
        numericEditor.setValue(property.get());
        
        numericEditor.focusedProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue == false)
                property.set(numericEditor.getValue().doubleValue());
            
            // While focused, all fraction digits are shown for editing. When unfocused, the
            // display is trimmed to the pattern's minimum.
            numericEditor.setShowAllFractionDigits(newValue);
        });
        
        // This replaces the constructor's ENTER handler, so the caret is no longer moved to the
        // end.
        numericEditor.setOnKeyPressed((KeyEvent event) -> {
            if (event.getCode() == KeyCode.ENTER) {
                property.set(numericEditor.getValue().doubleValue());
                numericEditor.formatText();
            }
        });
        
        return numericEditor;
    }

    /**
     * Generates a NumericEditor for a nullable double property using the given
     * format. The property is updated on focus loss and on ENTER, and changes
     * of the property are shown in the field.
     */
    public static NumericField createNullableDoubleField(
            DecimalFormat format, ObjectProperty<Double> property) {

        NumericField numericEditor = new NumericField(Double.class, format);

        numericEditor.setValue(property.get());

        numericEditor.focusedProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue == false) {
                if (numericEditor.getValue() != null) {
                    double newNumber = numericEditor.getValue().doubleValue();
                    // For an unchanged number, the property is not set again; only the display is
                    // trimmed.
                    if (property.get() != null && property.get().equals(newNumber)) {
                        numericEditor.setShowAllFractionDigits(false);
                        return;
                    }

                    property.set(newNumber);
                }
                else
                    property.set(null);
            }

            numericEditor.setShowAllFractionDigits(newValue);
        });

        numericEditor.setOnKeyPressed((KeyEvent event) -> {
            if (event.getCode() != KeyCode.ENTER)
                return;

            Number value = numericEditor.getValue();
            if (value != null)
                property.set(value.doubleValue());
            else
                property.set(null);

            numericEditor.formatText();
        });

        // keep the field in sync with the property
         property.addListener((InvalidationListener) o -> {
           // An external change overwrites whatever is being typed. Writes from this field come
           // back here too, which only reformats the text.
           numericEditor.setValue(property.get());
         });

        return numericEditor;
    }

    /**
     * The whole input must be consumed: "12abc" stops at index 2, not 5, and throws
     * NumberFormatException. The result may be a Long or a Double, as DecimalFormat decides.
     */
    public Number parseCompleteString(String input) {
        input = input.replace('e', 'E');

        ParsePosition pp = new ParsePosition(0);
        Number result = format.parse(input, pp);

        if (pp.getIndex() == input.length())
            return result;

        throw new NumberFormatException();
    }
    
    /**
     * Narrowing wraps or truncates without error: 300 as Byte gives 44, and 1.9 as Integer gives
     * 1.
     */
    private Number castNumber(Number value) {
        /*
         * cast to Byte, Short, Float (...)
         */
        if (cls == byte.class || cls == Byte.class)
            return value.byteValue();
        
        if (cls == short.class || cls == Short.class)
            return value.shortValue();
        
        if (cls == int.class || cls == Integer.class)
            return value.intValue();

        if (cls == long.class || cls == Long.class ||
                cls == BigInteger.class)
            
            return value.longValue();
        
        if (cls == float.class || cls == Float.class)
            return value.floatValue();
        
        if (cls == double.class || cls == Double.class)
            return value.doubleValue();
        
        throw new NumberFormatException();
    }
    
    private interface NumericValidator extends ObservableValue<Number> {
        void setValue(Number value);
        Number toNumber(String value);
    }
    
    private class LongValidator 
        extends SimpleObjectProperty<Number> implements NumericValidator {
        
        private boolean nullable;
        
        public LongValidator(NumericField field, boolean nullable) {
            super(field, "value");
            this.nullable = nullable;
        }

        @Override
        public Number toNumber(String input) {
            // The 0 here is an Integer and is not passed through castNumber.
            if (input == null || input.trim().isEmpty())
                return nullable ? null : 0;
            
            String d = input.trim();
            // trim() removes only characters up to U+0020, so one trailing no-break space is
            // stripped separately.
            if (d.endsWith("\u00a0"))
                d = d.substring(0, d.length() - 1);
            
            if (format == null)
                return new Long(d);
            
            return castNumber(NumericField.this.parseCompleteString(d));
        }
    }

    private class DoubleValidator extends SimpleObjectProperty<Number> implements NumericValidator {
        private boolean nullable;
        
        public DoubleValidator(NumericField field, boolean nullable) {
            super(field, "value");
            this.nullable = nullable;
        }
        
        @Override
        public Number toNumber(String input) {
            if (input == null || input.trim().isEmpty())
                return nullable ? null : 0;

            String d = input.trim();
            if (d.endsWith("\u00a0"))
                d = d.substring(0, d.length() - 1);
            
            // Double parsing accepts a trailing f, F, d or D, so these are rejected explicitly.
            if (d.endsWith("f") || d.endsWith("d") ||
                    d.endsWith("F") || d.endsWith("D"))

                throw new NumberFormatException("There should be no alpha symbols");
            
            // drop a trailing decimal point (e.g. "5.")
            if (d.endsWith("."))
                d = d.substring(0, d.length() - 1);
            if (format == null)
                return new Double(d);

            return castNumber(NumericField.this.parseCompleteString(d));
        }
    }
    
    public enum SuffixOrientation {
        ValueFloating,
        Right;
    }
}
