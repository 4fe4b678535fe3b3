/*
 * Holds one native ad's text fields, read from JSON. When loading is enabled, it also fetches the
 * ad's image on a background thread and then runs nextTask through an image-ready task.
 */
package ad.display;

import android.graphics.Bitmap;

import org.json.JSONObject;

public class NativeAd { 
    
    public String title = "";
    public String description = "";
    public String sponsored = "";
    public Bitmap image = null;
    public String imageUrl = null;
    public String advertisementId = null;
    
    public HtmlRenderer listener = null;
    public LoadSettings loadSettings = null;
    public AdConfig nextTask = null;
    public AdConfig imageReadyTask = null;

    public NativeAd( JSONObject o, HtmlRenderer l , LoadSettings s ) throws AdException{
        
        this.title = AdUtils.getJsonString(o, "title");
        this.description = AdUtils.getJsonString(o, "description");
        this.sponsored = AdUtils.getJsonString(o, "sponsored");
        this.listener = l;
        this.imageUrl = AdUtils.getJsonString(o, "imageUrl");

        this.advertisementId = AdUtils.getJsonString(o, "advertisementId");
        
        // s must not be null, because enabled is read from it on the next line.
        loadSettings = s;
        if( loadSettings.enabled ){
            // Set before the loader thread starts, because the loader reads this field to report
            // success or failure.
            imageReadyTask = new NativeImageReadyTask(this);
            // load the image in the background
            new Thread(new NativeImageLoader(this)).start();
        }
    }
    
    /**
     * Returns a new NativeAdImpressionTask, which sends advertisementId to the listener when it
     * runs.
     */
    public Runnable getImageTask(){
        return new NativeAdImpressionTask(this);
    }    
}
