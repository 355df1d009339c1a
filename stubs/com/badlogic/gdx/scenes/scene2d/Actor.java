// Stand-in for libGDX's Actor (real name; extends the obfuscated scene2d.a_2, which holds every member)
package com.badlogic.gdx.scenes.scene2d;

public class Actor extends a_2 {
    public Actor() {
    }
}
