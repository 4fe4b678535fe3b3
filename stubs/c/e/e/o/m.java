// Stand-in for Firebase Remote Config's settings, under the obfuscated name c.e.e.o.m the code uses:
// built from the builder a_2, whose b is the minimum fetch interval in seconds.
package c.e.e.o;

public class m {
    public final long b;

    public m(a_2 builder) {
        this.b = builder.b;
    }

    public static class a_2 {
        public long b = c.e.e.o.a.m.a;

        public a_2() {
        }
    }
}
