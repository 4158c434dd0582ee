// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves: no share
// platform is linked, so every share reports that its platform is unavailable.
package com.umeng.socialize.shareboard;

/**
 * Look of the share board; the stand-in shows no board.
 */
public class ShareBoardConfig {
    public static final int SHAREBOARD_POSITION_CENTER = 1;
    public static final int BG_SHAPE_CIRCULAR = 1;

    public void setShareboardPostion(int position) {
    }

    public void setMenuItemBackgroundShape(int shape) {
    }

    public void setCancelButtonVisibility(boolean visible) {
    }
}
