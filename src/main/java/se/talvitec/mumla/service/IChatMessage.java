/*
 * Marker interface with two immutable holders: InfoMessage pairs a severity Type with a plain
 * string, and TextMessage wraps an IMessage from the voice library. The interface declares no
 * methods, so code that handles an item has to check which holder it is.
 */
package se.talvitec.mumla.service;

import se.talvitec.humla.model.IMessage;

/** An item of the chat page: a text message, or an info/warning/error line from the service log. */
public interface IChatMessage {

    class InfoMessage implements IChatMessage {
        public enum Type {
            INFO, WARNING, ERROR
        }

        private final Type mType;
        private final String mMessage;

        public InfoMessage(Type type, String message) {
            mType = type;
            mMessage = message;
        }

        public Type getType() {
            return mType;
        }

        public String getMessage() {
            return mMessage;
        }
    }

    class TextMessage implements IChatMessage {
        private final IMessage mMessage;

        public TextMessage(IMessage message) {
            mMessage = message;
        }

        public IMessage getMessage() {
            return mMessage;
        }
    }
}
