// Stand-in for androidx lifecycle MediatorLiveData, under the obfuscated name b.l.p the code uses:
// observe(source, onChanged) = addSource; sources are followed while this one has active observers.
package b.l;

import androidx.lifecycle.LiveData;

import java.util.LinkedHashMap;
import java.util.Map;

public class p<T> extends r<T> {

    public final Map<LiveData<?>, s<?>> sources = new LinkedHashMap<>();

    public p() {
    }

    public <S> void observe(LiveData<S> source, s<? super S> onChanged) {
        if (sources.containsKey(source)) {
            return;
        }
        sources.put(source, onChanged);
        if (b()) {
            source.observeForever(onChanged);
        }
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void c() {
        for (Map.Entry<LiveData<?>, s<?>> entry : sources.entrySet()) {
            ((LiveData) entry.getKey()).observeForever((s) entry.getValue());
        }
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void d() {
        for (Map.Entry<LiveData<?>, s<?>> entry : sources.entrySet()) {
            ((LiveData) entry.getKey()).removeObserver((s) entry.getValue());
        }
    }
}
