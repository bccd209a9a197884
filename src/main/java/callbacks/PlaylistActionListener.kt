package callbacks

/** Passed along the playlist dialogs by their callers. */
interface PlaylistActionListener
