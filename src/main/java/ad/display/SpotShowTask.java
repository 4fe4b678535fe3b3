/*
 * Captures every argument of one spot's show call and replays them unchanged when execute runs, so
 * showing the ad can be queued as an AdConfig step.
 */
package ad.display;

import android.app.Activity;
import android.graphics.Point;
import android.view.ViewGroup;

public final class SpotShowTask extends AdConfig {

    public final AdConfig fetchTask;
    public final Activity activity;
    public final Point point;
    public final boolean animate;
    public final ViewGroup container;
    public final AdLoader loader;
    public final LoadSettings loadSettings;
    public final AdRequest2 spot;
    public final Boolean  force;
    public final boolean fullScreen;
    public final boolean silent;
        
    @Override
    public final void execute(){
        
        spot.show( activity, fetchTask, point, animate, container, loader, loadSettings, force, fullScreen, silent );
    }
    
    /**
     * The AdRequestParams argument is not stored. g becomes fetchTask and the other arguments map
     * one-to-one onto the fields, with f passed through even when null.
     */
    public SpotShowTask( AdRequestParams as, AdRequest2 p, Activity act, AdConfig g, Point pp, boolean an, ViewGroup c, AdLoader l, LoadSettings ls, Boolean f, boolean fs, boolean s ){
        
        spot = p;
        activity = act;
        fetchTask = g;
        point = pp;
        animate = an;
        container = c;
        loader = l;
        loadSettings = ls;
        force = f;
        fullScreen = fs;
        silent = s;
    }
    
    // end SpotShowTask
}
