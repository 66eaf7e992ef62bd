// Plain stand-in for ExoPlayer 2.9-2.11 (no served version has this API): only the members this app
// calls; written from the callers. A frame that holds the player. It renders no video and has no
// controller of its own: the controller is the view's children, as the layout places them (for
// instance the exo_controller and exo_progress views that the app looks up). showController shows them,
// setUseController(false) hides them; onPause/onResume do nothing.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import com.google.android.exoplayer2.Player;

public class PlayerView extends FrameLayout {
    private Player player;
    private boolean useController = true;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Player getPlayer() {
        return player;
    }

    /**
     * Only stored here; ExoPlayer's PlayerView also hands the player to its controller and renders
     * its video.
     */
    public void setPlayer(Player player) {
        this.player = player;
    }

    public boolean getUseController() {
        return useController;
    }

    public void setUseController(boolean useController) {
        this.useController = useController;
        setControllerVisibility(useController ? View.VISIBLE : View.GONE);
    }

    public void showController() {
        if (useController) setControllerVisibility(View.VISIBLE);
    }

    public void onPause() {
    }

    public void onResume() {
    }

    private void setControllerVisibility(int visibility) {
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setVisibility(visibility);
    }
}
