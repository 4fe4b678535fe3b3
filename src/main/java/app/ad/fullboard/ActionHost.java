package app.ad.fullboard;

/**
 * Something that runs the actions of an MRAID page. ActionType's ordinal is the result code of the
 * log messages a page sends through its ResultReceiver.
 */
public interface ActionHost {

    enum ActionType {
        LOGGING
    }
}
