// Stand-in for libGDX's Interpolation (obfuscated name; base of a2.Easing): easing curves mapping 0..1 to 0..1
package a2;

public abstract class d_2 {
    /** Eases upward fast, then slows (lifting a card off the table). */
    public static final d_2 H = new d_2() {
        @Override
        public float apply(float a) {
            return 1 - (1 - a) * (1 - a);
        }
    };

    /** Starts slow and speeds up (a card dropping into place). */
    public static final d_2 O = new d_2() {
        @Override
        public float apply(float a) {
            return a * a;
        }
    };

    public abstract float apply(float a);

    public float apply(float start, float end, float a) {
        return start + (end - start) * apply(a);
    }
}
