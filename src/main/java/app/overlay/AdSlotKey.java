package app.overlay;

/**
 * Reference to one cached resource of an ad: its URL and whether it is kept permanently (res5)
 * or only while an ad uses it (res6). Two keys with the same values are the same resource.
 */
public class AdSlotKey {
    /**
     * Name of the resource inside its ad, as HTML markup refers to it ("{{resource:id}}").
     */
    public final String id;
    public final String path;
    public final boolean inMemory;

    public AdSlotKey(String id, String path, boolean inMemory) {
        this.id = id;
        this.path = path;
        this.inMemory = inMemory;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || AdSlotKey.class != o.getClass()) return false;
        AdSlotKey that = (AdSlotKey) o;
        return inMemory == that.inMemory && (path != null ? path.equals(that.path) : that.path == null);
    }

    @Override
    public int hashCode() {
        return 31 * (path != null ? path.hashCode() : 0) + (inMemory ? 1 : 0);
    }
}
