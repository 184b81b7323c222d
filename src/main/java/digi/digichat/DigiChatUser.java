/*
 * Lets code send a Message without depending on the concrete client class; ChatAdmin implements
 * it.
 */
package digi.digichat;

public interface DigiChatUser {
   public void sendMessage(Message msg);
}
