/*
 * Builds a transparent, clickable RelativeLayout around an HtmlRenderer that has JavaScript
 * enabled and a JS callback bound to the spot. It then drives the page with script calls. render
 * runs ShowAdBefore at once when the page is ready, or otherwise stores a ShowScriptTask in
 * templateSettings to run later. reset runs ShowComplete and marks the ad DISPLAING. createLayout
 * supplies the activity that render requires, and static helpers resize the views or clear and
 * release held state.
 */
package ad.display;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Date;

import common.logging.CrashReporter;

// AdController showing its ad in an HtmlRenderer inside a RelativeLayout
public final class WebAd extends AdController {
    
    public Activity activity = null;
    public RelativeLayout container;

    public WebAd(AdRequest2 spot, Context c, AdConfig fetchTask, boolean cr ){
        
        super(fetchTask);
        container = new RelativeLayout(c);
        container.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        container.setId(985478646);
        // Alpha 0 makes the container fully transparent, so only the rendered page shows.
        container.setBackgroundColor(Color.argb(0, 0, 0, 0));
        
        container.setClickable(true);
        container.setOnClickListener(new AdClickListener(this));

        htmlRenderer = new HtmlRenderer(c, cr );
        htmlRenderer.setLongClickable(false);
        htmlRenderer.setOnLongClickListener(new AdLongClickListener(this));
        htmlRenderer.setBackgroundColor(0);
        htmlRenderer.setVerticalScrollbarOverlay(true);
        htmlRenderer.getSettings().setAppCacheEnabled(true);
        
        int osVersion = Build.VERSION.SDK_INT;
        // When the renderer is hardware accelerated, it is switched to a software layer.
        if( htmlRenderer.isHardwareAccelerated() ){
            // render in software while hardware acceleration is on
            htmlRenderer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }  
        htmlRenderer.getSettings().setJavaScriptEnabled(true);
        // Callback from Javascript
        htmlRenderer.setJsCallback(new AdJsCallback(this,spot));
        // The renderer is added to fill the container, which is why resize sets sizes on both
        // views.
        container.addView(htmlRenderer,RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
    }

    @Override
    public final void reset(){
        
        CrashReporter.log(null);
        htmlRenderer.executeScript("javascript:ShowComplete();");
        state = AdState.DISPLAING;
    }

    @Override
    public final void render( AdRequest2 tc, AdConfig fetchTask, Rect r, boolean animate, boolean fullScreen ) throws AdException{
        
        CrashReporter.log(null);
        // An activity must have been set by createLayout first; otherwise render throws an UNKNOWN
        // AdException.
        if( activity != null ){
            
            // Kept in defaultSettings so that releaseFetchTask can release it later.
            defaultSettings = fetchTask;
            // Only INLINE spots hand the fetch task to the renderer.
            if( tc.displayMode.equals(DisplayMode.INLINE) ){
                htmlRenderer.setFetchTask( fetchTask );
            }
            // When the page is not ready, the rect, animation and full-screen choices are stored
            // in a ShowScriptTask instead of being sent now.
            if( ready ){
                
                CrashReporter.log(null);
                StringBuilder sb = new StringBuilder().append("javascript:ShowAdBefore('");
                sb.append(DeviceInfo.buildScriptParams(activity,AdRequestParams.instance.adSpace,r,animate,fullScreen)).append("');");
                CrashReporter.log(null);
                // The parameter string from buildScriptParams is embedded between single quotes as
                // the ShowAdBefore argument.
                htmlRenderer.executeScript("javascript:ShowAdBefore('"+
                    DeviceInfo.buildScriptParams(activity,AdRequestParams.instance.adSpace,r,animate,fullScreen)+
                "');");
            } else {
                
                CrashReporter.log(null);
                templateSettings = new ShowScriptTask(this,r,animate,fullScreen,tc);
            }
            CrashReporter.log(null);
        } else {
            
            CrashReporter.log(null);
            throw new AdException(ErrorCode.UNKNOWN);
        }
    }

    public static Activity getActivity( WebAd ad ){
        return ad.activity;
    }

    /**
     * For example, resize(ad, 0, 100, 320, 50) sets left 0 and top 100, sizes both the container
     * and the renderer to 320 by 50, then asks the container to lay out again.
     */
    public static void resize( WebAd ad, int x, int y, int width, int height ){
        ad.left = x;
        ad.top = y;
        ad.container.getLayoutParams().width = width;
        ad.container.getLayoutParams().height = height;
        ad.htmlRenderer.getLayoutParams().width = width;
        ad.htmlRenderer.getLayoutParams().height = height;
        ad.container.requestLayout();
    }

    public static RelativeLayout getContainer( WebAd ad ){
        return ad.container;
    }

    /**
     * Always returns null. After this call, render throws until createLayout is given an activity
     * again.
     */
    public static Activity clearActivity( WebAd ad ){
        ad.activity = null;
        return null;
    }

    /**
     * Releases the stored fetch task once and then clears it, so a second call does nothing.
     */
    public static void releaseFetchTask( WebAd ad ){
        AdConfig task = ad.defaultSettings;
        if( task != null ){
            task.release();
            ad.defaultSettings = null;
        }
    }

    @Override
    public final RelativeLayout createLayout( Activity c ){
        
        CrashReporter.log(null);
        // A null argument keeps the previously set activity. The same container instance is
        // returned on every call.
        if( c != null ){
            activity = c;
        }
        return container;
    }

    @Override
    public final Date getExpireDate(){
        return statusTime;
    }

    // end AdController
}
