package de.selnenia.ui.fx.cells.editable;

import java.text.DecimalFormat;

/**
 * Table cell containing a numeric text field which accepts Integer values.
 *
 * @see NumericFieldTableCell
 * @param <S>
 * @param <T>
 */
public class IntegerFieldTableCell<S,T extends Number> extends NumericFieldTableCell<S,T> {

   /**
    * Integer.class tells NumericField which Number type to produce; decimalFormat formats and
    * parses the text.
    */
   public IntegerFieldTableCell(DecimalFormat decimalFormat) {
      super(Integer.class,decimalFormat);
   }

   public IntegerFieldTableCell(DecimalFormat decimalFormat, boolean positiveOnly) {
      super(Integer.class,decimalFormat,positiveOnly);
   }
}
