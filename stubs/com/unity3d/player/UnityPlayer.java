// Stand-in for Unity's com.unity3d.player.UnityPlayer (the game view): only the members this project calls.
// UnitySendMessage keeps every message sent to the game, so a run or a test can see them.
package com.unity3d.player;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {

    /** Every message sent, as {game object, method, argument}. */
    public static final List<String[]> sent = new ArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String argument) {
        sent.add(new String[]{gameObject, method, argument});
    }
}
