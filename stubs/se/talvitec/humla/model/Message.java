// Stand-in for Humla's Message (a text message sent or received on the voice server).
package se.talvitec.humla.model;

public class Message implements IMessage {
    private final int mActor;
    private final String mActorName;
    private final String mMessage;
    private final long mReceivedTime = System.currentTimeMillis();

    public Message(int actor, String actorName, String message) {
        mActor = actor;
        mActorName = actorName;
        mMessage = message;
    }

    public int getActor() {
        return mActor;
    }

    @Override
    public String getActorName() {
        return mActorName;
    }

    @Override
    public String getMessage() {
        return mMessage;
    }

    @Override
    public long getReceivedTime() {
        return mReceivedTime;
    }
}
