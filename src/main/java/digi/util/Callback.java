package digi.util;

/**
 * Implemented by whoever wants to hear back from a window it opened,
 * such as an AlertDialog's button or a dialog that was disposed.
 */
public interface Callback {
   public void callback(Object source, Object arg);
}
