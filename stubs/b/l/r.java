// Stand-in for androidx lifecycle MutableLiveData, under the obfuscated name b.l.r the code uses.
package b.l;

import androidx.lifecycle.LiveData;

public class r<T> extends LiveData<T> {

    public r() {
    }

    public void setValue(T value) {
        b(value);
    }
}
