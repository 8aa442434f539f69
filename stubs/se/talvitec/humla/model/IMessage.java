// Stand-in for Humla's IMessage (a text message in the chat log).
package se.talvitec.humla.model;

public interface IMessage {
    String getMessage();
    String getActorName();
    long getReceivedTime();
}
