// Stand-in for libGDX's MathUtils degree trigonometry (sinDeg/cosDeg), under the name the seat code imports
package app.math;

public final class Trig {
    private Trig() {
    }

    public static float sinDeg(float degrees) {
        return (float) Math.sin(Math.toRadians(degrees));
    }

    public static float cosDeg(float degrees) {
        return (float) Math.cos(Math.toRadians(degrees));
    }
}
