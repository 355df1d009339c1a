package com.quadenor.games.marriage.models;

import java.io.Serializable;

/**
 * A playing card: color 1 hearts, 2 spades, 3 diamonds, 4 clubs; number 1 (ace) to 13 (king).
 * The joker is (5,5) and the master card (6,6).
 */
public class Card implements Serializable, Comparable<Card> {
    public int color;
    public int number;

    public Card(int color, int number) {
        this.color = color;
        this.number = number;
    }

    /** The color digit followed by the number: 211 for (2,11), 11 for (1,1), 55 for the joker. */
    public int getCode() {
        return Integer.parseInt("" + color + number);
    }

    @Override
    public int compareTo(Card other) {
        if (color != other.color) {
            return Integer.compare(color, other.color);
        }
        return Integer.compare(number, other.number);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Card)) {
            return false;
        }
        Card card = (Card) o;
        return color == card.color && number == card.number;
    }

    @Override
    public int hashCode() {
        return color * 31 + number;
    }

    @Override
    public String toString() {
        return color + "," + number;
    }
}
