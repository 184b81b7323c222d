package digi.awt;

import java.awt.Scrollbar;

/**
 * Scrollbar whose getMaximum() behaves the same on every
 * implementation, regardless of whether the visible amount
 * is included in the maximum.
 */
public class DigiScrollbar extends Scrollbar {
  // true if this Scrollbar implementation does not subtract the visible amount from the maximum
  private static final boolean hackIt = new Scrollbar(Scrollbar.VERTICAL,100,50,0,100).getValue() == 100;

  public DigiScrollbar(int orientation) {
    super(orientation);
  }

  public void setValues (int value, int visible, int min, int max) {
    // Where the maximum includes the visible amount, max is reduced first so both kinds behave
    // alike.
    if(hackIt) max -= visible;
    int i = visible-getLineIncrement();
    if(i < 1) i = 1;
    setPageIncrement(i);
    super.setValues(value,visible,min,max);
  }

  public void setValue(int i) {
    // Passes the raw super maximum so the stored range does not shrink on every call.
    super.setValues(i,getVisible(),getMinimum(),super.getMaximum());
  }

  /**
   * Returns the highest reachable value; otherwise subtracts visible, floored at 0. Max 100 with
   * visible 20 gives 80.
   */
  public int getMaximum() {
    int i = super.getMaximum();
    if(!hackIt) {
      int j = getVisible();
      if(i > j) i -= j;
      else i = 0;
    }
    return i;
  }
}
