package app.room;

/**
 * What a channel list is told about its host: the classic channel screen (PinnableFragment) that
 * holds the current selection and the chat target.
 */
public interface SelectionModel {
}
