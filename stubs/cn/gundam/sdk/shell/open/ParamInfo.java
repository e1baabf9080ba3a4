// Stand-in for the UC/Aligames game SDK's ParamInfo (cn.gundam.sdk.shell.open), which no registry
// serves: the game's ids and options handed to initSdk under the "gameParams" key.
package cn.gundam.sdk.shell.open;

public class ParamInfo {
    private int cpId;
    private int gameId;
    private int serverId;
    private boolean enableUserChange;
    private UCOrientation orientation = UCOrientation.PORTRAIT;

    public void setCpId(int cpId) {
        this.cpId = cpId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getGameId() {
        return gameId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setEnableUserChange(boolean enableUserChange) {
        this.enableUserChange = enableUserChange;
    }

    public void setOrientation(UCOrientation orientation) {
        this.orientation = orientation;
    }

    @Override
    public String toString() {
        return "ParamInfo{cpId=" + cpId + ", gameId=" + gameId + ", serverId=" + serverId
                + ", enableUserChange=" + enableUserChange + ", orientation=" + orientation + "}";
    }
}
