package de.selnenia.ui.fx.cells.editable;

import java.text.DecimalFormat;

/**
 * Table cell containing a numeric text field which accepts Float values.
 *
 * @see NumericFieldTableCell
 * @param <S>
 * @param <T>
 */
public class FloatFieldTableCell<S,T extends Number> extends NumericFieldTableCell<S,T> {

   /**
    * Float.class tells NumericField which Number type to produce; decimalFormat formats and parses
    * the text.
    */
   public FloatFieldTableCell(DecimalFormat decimalFormat) {
      super(Float.class,decimalFormat);
   }

   public FloatFieldTableCell(DecimalFormat decimalFormat, boolean positiveOnly) {
      super(Float.class,decimalFormat,positiveOnly);
   }
}
