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
 * Shows one full-board ad. The showing is registered in a_2.a under an instance id, which the
 * intent carries as "instanceId"; its events go to the showing's session listener.
 */
public class NendAdFullBoardActivity extends Activity {

    /**
     * A showing registered for the activity.
     */
    public interface b_2 {
    }

    /**
     * The registered showings by instance id.
     */
    public static class a_2 {
        public static final SparseArray<b_2> a = new SparseArray<>();
    }

    public int instanceId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instanceId = getIntent().getIntExtra("instanceId", 0);
        b_2 entry = a_2.a.get(instanceId);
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
        b(this);
        super.onBackPressed();
    }

    public static int a(NendAdFullBoardActivity activity) {
        return activity.instanceId;
    }

    /**
     * Runs before the activity finishes on its close button: the showing is closed and
     * unregistered.
     */
    public static void b(NendAdFullBoardActivity activity) {
        b_2 entry = a_2.a.get(activity.instanceId);
        if (entry instanceof FullBoardEntry) {
            send(((FullBoardEntry) entry).session, InterstitialVideoScreen.VideoEvent.CLOSE);
        }
        a_2.a.remove(activity.instanceId);
    }

    public static void send(FullBoardSession session, InterstitialVideoScreen.VideoEvent event) {
        if (session.listener instanceof FullBoardSessionListener) {
            ((FullBoardSessionListener) session.listener).ad.resultReceiver.send(event.ordinal(), null);
        }
    }
}
