package lorritra.videoview;

import java.util.ArrayList;

import lorritra.note.Note;

/**
 * What RoboExoPlayerView reports to the screen that hosts it.
 */
public interface VideoEventListener {

    /**
     * The play button was tapped: true when there was no player yet (the host must start one),
     * false after an existing player was toggled.
     */
    void onPlayToggled(boolean startPlayer);

    /**
     * The revision button was tapped; isAdded tells whether the video is already a revision.
     */
    void onRevisionRequested(boolean isAdded, String title);

    /**
     * The full-screen button was tapped; true asks for full screen.
     */
    void onFullscreenToggled(boolean isFullscreen);

    /**
     * A v-note was added, edited or deleted in the v-note dialog (isChanged), giving the whole
     * list, the note itself, the content code and the action performed.
     */
    void onVNoteRequested(ArrayList<Note> vNotes, Note vNote, boolean isChanged, String productContentCode,
                          String actionPerformed);

    /**
     * Playback reached the end of the video.
     */
    void onVideoEnded(long currentPosition, long totalDuration);

    /**
     * A solution video passed the end time it is limited to.
     */
    void onSolutionLimitReached();
}
