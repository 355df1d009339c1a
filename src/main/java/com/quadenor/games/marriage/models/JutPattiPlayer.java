/*
 * Player subclass with no state or behavior of its own.
 */
package com.quadenor.games.marriage.models;

public class JutPattiPlayer extends Player {
    public JutPattiPlayer(){
        super();
    }
}
