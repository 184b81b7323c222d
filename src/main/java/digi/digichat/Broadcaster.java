package digi.digichat;

/**
 * This interface is to be used by any class that wants to take the responsibility of sending a broadcast message.
 */
public interface Broadcaster {
   /**
    * roomID selects the target room. The ChatAdmin implementation does not send broadcastMethod.
    */
   public void broadcast(String broadcastMethod, String message, int roomID);
}
