/*
 * Serializable cache that keeps a list of leaderboard entries together with a long syncTime stored
 * beside them.
 */
package com.quadenor.games.marriage.models;

import java.io.Serializable;
import java.util.List;

public class FirebaseLeaderBoardCache implements Serializable {

    public static final long serialVersionUID = 1L;

    public long syncTime;

    public List<FireBaseLeaderboard> allLeaderboards;

    public FirebaseLeaderBoardCache() {

    }
}
