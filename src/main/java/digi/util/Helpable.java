package digi.util;

/**
 * Implemented by components that can tell the help panel what
 * the control under the mouse does.
 */
public interface Helpable {
   public String getHelpString(Object target);
}
