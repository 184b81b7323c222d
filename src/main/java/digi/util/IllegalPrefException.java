package digi.util;

/**
 * Thrown by a preference panel whose settings cannot be saved; the message
 * is shown to the user.
 */
public class IllegalPrefException extends RuntimeException {
   public IllegalPrefException(String message) {
      super(message);
   }
}
