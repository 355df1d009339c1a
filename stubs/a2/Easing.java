// Stand-in for libGDX's Interpolation under the hand-made name Easing (extends the obfuscated a2.d_2)
package a2;

public abstract class Easing extends d_2 {
    public static final d_2 lift = H;
    public static final d_2 settle = O;

    /** Slows to a stop at the end (a label sliding in). */
    public static final d_2 slideIn = new d_2() {
        @Override
        public float apply(float a) {
            float rest = 1 - a;
            return 1 - rest * rest * rest;
        }
    };
}
