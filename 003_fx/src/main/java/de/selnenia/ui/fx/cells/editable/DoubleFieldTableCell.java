package de.selnenia.ui.fx.cells.editable;

import java.text.DecimalFormat;

/**
 * Table cell containing a numeric text field which accepts Double values.
 *
 * @see NumericFieldTableCell
 * @param <S>
 * @param <T>
 */
public class DoubleFieldTableCell<S,T extends Number> extends NumericFieldTableCell<S,T> {

   /**
    * Double.class tells NumericField which Number type to produce; decimalFormat formats and
    * parses the text.
    */
   public DoubleFieldTableCell(DecimalFormat decimalFormat) {
      super(Double.class,decimalFormat);
   }

   public DoubleFieldTableCell(DecimalFormat decimalFormat, boolean positiveOnly) {
      super(Double.class,decimalFormat,positiveOnly);
   }

}
