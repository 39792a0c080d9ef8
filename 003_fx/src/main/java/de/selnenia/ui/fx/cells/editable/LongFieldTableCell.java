package de.selnenia.ui.fx.cells.editable;

import java.text.DecimalFormat;

/**
 * Table cell containing a numeric text field which accepts Long values.
 *
 * @see NumericFieldTableCell
 * @param <S>
 * @param <T>
 */
public class LongFieldTableCell<S,T extends Number> extends NumericFieldTableCell<S,T> {

   /**
    * Long.class tells NumericField which Number type to produce; decimalFormat formats and parses
    * the text.
    */
   public LongFieldTableCell(DecimalFormat decimalFormat) {
      super(Long.class,decimalFormat);
   }

   public LongFieldTableCell(DecimalFormat decimalFormat, boolean positiveOnly) {
      super(Long.class,decimalFormat,positiveOnly);
   }
}
