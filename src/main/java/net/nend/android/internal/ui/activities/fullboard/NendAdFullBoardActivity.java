package net.nend.android.internal.ui.activities.fullboard;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseArray;

import app.ad.fullboard.FullBoardEntry;
import app.ad.fullboard.FullBoardSession;
import app.ad.fullboard.FullBoardSessionListener;
import app.fullboard.FinishClickListener;
import app.fullboard.FullBoardListener;
import app.interstitial.video.InterstitialVideoScreen;

import jp.co.daldaro.android.lib.R;

import net.nend.android.NendAdFullBoardView;

/**
 * Shows one full-board ad. The showing is registered in Registry.showings under an instance id,
 * which the intent carries as "instanceId"; its events go to the showing's session listener.
 */
public class NendAdFullBoardActivity extends Activity {

    /**
     * A showing registered for the activity.
     */
    public interface Showing {
    }

    /**
     * The registered showings by instance id.
     */
    public static class Registry {
        public static final SparseArray<Showing> showings = new SparseArray<>();
    }

    public int instanceId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instanceId = getIntent().getIntExtra("instanceId", 0);
        Showing entry = Registry.showings.get(instanceId);
        if (!(entry instanceof FullBoardEntry)) {
            finish();
            return;
        }
        FullBoardSession session = ((FullBoardEntry) entry).session;
        NendAdFullBoardView view = (NendAdFullBoardView) getLayoutInflater().inflate(R.layout.ad_full_board, null);
        setContentView(view);
        view.a(session.ad, session.image, session.logo);
        view.setOnAdClickListener(new FullBoardListener(this));
        view.a(new FinishClickListener(this));
        send(session, InterstitialVideoScreen.VideoEvent.SHOWN);
    }

    @Override
    public void onBackPressed() {
        closeShowing(this);
        super.onBackPressed();
    }

    public static int getInstanceId(NendAdFullBoardActivity activity) {
        return activity.instanceId;
    }

    /**
     * Runs before the activity finishes on its close button or on back: the showing is closed and
     * unregistered.
     */
    public static void closeShowing(NendAdFullBoardActivity activity) {
        Showing entry = Registry.showings.get(activity.instanceId);
        if (entry instanceof FullBoardEntry) {
            send(((FullBoardEntry) entry).session, InterstitialVideoScreen.VideoEvent.CLOSE);
        }
        Registry.showings.remove(activity.instanceId);
    }

    public static void send(FullBoardSession session, InterstitialVideoScreen.VideoEvent event) {
        if (session.listener instanceof FullBoardSessionListener) {
            ((FullBoardSessionListener) session.listener).ad.resultReceiver.send(event.ordinal(), null);
        }
    }
}
