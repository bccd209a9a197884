package com.google.android.exoplayer2.ui.model;

/** The stream type of the player last chosen (the app's own class, kept under the name its callers import). */
public final class PlayerSelectedSinglton {
    /**
     * Created eagerly when the class loads; every caller shares it.
     */
    private static final PlayerSelectedSinglton INSTANCE = new PlayerSelectedSinglton();
    /**
     * Null until setPlayerType is first called.
     */
    private String playerType;

    public static PlayerSelectedSinglton getInstance() {
        return INSTANCE;
    }

    public String getPlayerType() {
        return playerType;
    }

    public void setPlayerType(String playerType) {
        this.playerType = playerType;
    }
}
