/*
 * Collects static DeviceInfo fields, DeviceInfo getter results and the SDK version into a map
 * under short keys, covering platform, package, language, brand, model, screen size, density, OS
 * version, advertising id and network type. Values are read once, when the constructor runs.
 */
package ad.cache;

import java.util.HashMap;

public class DeviceInfoParams extends HashMap<String, Object> {
    public DeviceInfoParams(AdEventSource holder) {
        super();

        this.put("plt", DeviceInfo.osName);
        this.put("appid", DeviceInfo.packageName);
        this.put("lang", DeviceInfo.language);
        this.put("dvbrnd", DeviceInfo.getDeviceBrand());
        this.put("dvnm", DeviceInfo.getDeviceModel());
        this.put("dpw", DeviceInfo.screenWidth);
        this.put("dph", DeviceInfo.screenHeight);
        this.put("osv", DeviceInfo.getOsVersion());
        this.put("dpr", DeviceInfo.density);
        this.put("gaid", DeviceInfo.advertisingId);
        this.put("nws", DeviceInfo.getNetworkType());
        this.put("sdkv", AdManager.getSdkVersion());
    }
}
