/*
 * Holds a fixed list of device model names and checks whether a model string matches one of them
 * exactly; a null model never matches.
 */
package ad.net;

/**
 * Known device models.
 */
public enum DeviceModel {

    F_01L("F-01L"),
    F_42A("F-42A");

    public final String modelName;

    private DeviceModel(String name) {
        modelName = name;
    }

    public static boolean isKnownModel(String model) {
        for (DeviceModel deviceModel : values()) {
            if (deviceModel.modelName.equals(model)) {
                return true;
            }
        }
        return false;
    }
}
