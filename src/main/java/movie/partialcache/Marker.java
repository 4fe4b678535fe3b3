package movie.partialcache;

public interface Marker {
    public interface TagTask {
    }
}
