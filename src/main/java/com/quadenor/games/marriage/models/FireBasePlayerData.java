/*
 * Plain public-field holder for three strings and three ints, built empty.
 */
package com.quadenor.games.marriage.models;

public class FireBasePlayerData {

    public String uc;

    public String ub;
    public String ut;

    public int l;
    public int c;
    public int p;

    public FireBasePlayerData() {
    }
}
