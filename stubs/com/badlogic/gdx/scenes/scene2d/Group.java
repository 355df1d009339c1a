// Stand-in for libGDX's Group (real name; extends the obfuscated scene2d.b_2, which holds every member)
package com.badlogic.gdx.scenes.scene2d;

public class Group extends b_2 {
    public Group() {
    }
}
