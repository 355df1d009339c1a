// Stand-in for libGDX's Action under a hand-made name (extends the obfuscated e2.a_2; every action class extends it)
package app.anim.actions;

public abstract class Action extends e2.a_2 {
}
