// Stand-in for the androidx lifecycle Observer, under the obfuscated name b.l.s the code uses.
package b.l;

public interface s<T> {
    void a(T t);
}
