// Stand-in for libGDX's Touchable: whether touches may hit an actor, its children only, or neither
package com.badlogic.gdx.scenes.scene2d;

public enum Touchable {
    enabled, disabled, childrenOnly
}
