/*
 * Serializable leaderboard entry holding lv, userId, url and name as public fields, with an empty
 * constructor.
 */
package com.quadenor.games.marriage.models;

import java.io.Serializable;

public class FireBaseLeaderboard implements Serializable {

    public static final long serialVersionUID = 1L;

    public int lv;

    public String userId;
    public String url;
    public String name;

    public FireBaseLeaderboard() {

    }
}
