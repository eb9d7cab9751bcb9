package bookreader.listeners;

/**
 * Implemented by the reader screen that AppConfig serves.
 */
public interface ReaderCallbacks {
}
