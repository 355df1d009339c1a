/*
 * Searches on a worker thread for groups of three or more shown cards (triples, runs or sets) that
 * lower the count of cards left over. prepare, called from another thread, turns the cards into a
 * 4×13 count grid plus a wild count, bumps a generation number and queues a request. run takes the
 * request, searches a copy of the grid, and publishes to bestMelds only if no newer prepare
 * arrived in the meantime. Each group is a list of {color index, number index}, where {-1, -1}
 * marks a wild. bestMelds is null until the latest request finishes.
 */
package app.core;

import com.quadenor.games.marriage.models.Card;
import app.seat.CardView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class MeldSolver extends Thread {

    /**
     * Capacity is one, and prepare uses add, which throws IllegalStateException if the previous
     * request has not yet been taken.
     */
    private final BlockingQueue<Integer> requests = new
            ArrayBlockingQueue<>(1);
    private volatile int cardCounts[][];
    public volatile List<List<int[]>> bestMelds;
    private boolean stopped = false;
    private volatile int wildCount = 0;
    private volatile boolean useWild = true;
    /**
     * Incremented by every prepare. run reads it before a search and compares it afterwards to
     * drop stale results.
     */
    private volatile int generation = 0;

    /**
     * Copies row by row so that a search state can change counts without affecting the grid it
     * came from; null stays null.
     */
    public static int[][] copyGrid(int[][] original) {
        if (original == null)
            return null;
        int[][] result = new int[original.length][];
        for (int i = 0; i < original.length; i++) {
            result[i] = original[i].clone();
        }
        return result;
    }

    /**
     * Sets stopped, which ends run's loop after the current pass, and interrupts the worker so
     * that a blocked take throws. It then retries twice with 500 ms waits, so the caller may block
     * for up to a second.
     */
    public void stopSolver() {
        try {
            stopped = true;
            interrupt();
            if (isAlive()) {
                Thread.sleep(500);
                interrupt();
            }
            if (isAlive()) {
                Thread.sleep(500);
                interrupt();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * A card with number n and color c counts in grid[c-1][n-1]. With useWild, a card whose number
     * and color are both 6 becomes a wild, and one whose number and color are both 5 is skipped.
     * Without useWild, any shown card that is also in hand becomes a wild.
     */
    public void prepare(List<CardView> showingCards,
                        List<Card> hand, boolean useWild) {
        generation++;
        wildCount = 0;
        this.useWild = useWild;
        cardCounts = null;
        cardCounts = new int[4][13];
        bestMelds = null;
        for (CardView view : showingCards) {
            if (useWild) {
                if (view.card.number == 5 &&
                        view.card.color == 5) {
                    // not counted
                } else if (view.card.number == 6 &&
                        view.card.color == 6) {
                    wildCount++;
                } else {
                    cardCounts[view.card.color - 1][view.card.number - 1]++;
                }
            } else {
                if (hand.contains(view.card)) {
                    wildCount++;
                } else {
                    cardCounts[view.card.color - 1][view.card.number - 1]++;
                }
            }
        }
        requests.add(0);
    }

    @Override
    public void run() {
        while (!stopped) {
            try {
                requests.take();
                int request = generation;
                SearchState state = new SearchState(cardCounts, wildCount, useWild);
                // The starting best leaves everything unmatched, so only groupings that lower it
                // are recorded. If none do, bestMelds becomes an empty list.
                state.bestCount = state.countRemaining();
                state.search(0, 0);
                if (request == generation) {
                    if (state.bestGroups != null)
                        bestMelds = state.bestGroups;
                    else bestMelds = new ArrayList<>();
                }
            } catch (InterruptedException e) {
                stopped = true;
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One node of the depth-first search. It owns its own grid and wild count, and bestCount and
     * bestGroups hold the fewest leftovers reached from this node and the groups that reach it.
     */
    private class SearchState {
        public int[][] grid;
        public int wildsLeft;
        public boolean wildsAllowed;
        public int bestCount;
        public List<List<int[]>> bestGroups;

        public SearchState(int[][] grid, int jokerLeft, boolean withJokers) {
            this.grid = copyGrid(grid);
            this.wildsLeft = jokerLeft;
            this.wildsAllowed = withJokers;
        }

        /**
         * Walks upward from rank in one color, filling each missing rank with a wild while any
         * remain, and stopping at the first gap it cannot fill. From rank 0 it ends at index 12.
         * From other ranks it may reach index 13, which wraps to 0, so rank 11 gives 11, 12, 0. A
         * result shorter than three is padded with wild markers when a wild is left.
         */
        private List<int[]> collectRun(int suit, int rank) {
            List<int[]> list = new ArrayList<>();
            int jokersRemaining = this.wildsLeft;
            int n;
            for (int i = rank; i < (rank == 0 ? 13 : 14); i++) {
                // position 13 wraps to index 0
                if (i == 13)
                    n = 0;
                else n = i;
                if (this.grid[suit][n] > 0) {
                    list.add(new int[]{suit, n});
                } else if (jokersRemaining > 0) {
                    list.add(new int[]{-1, -1});
                    jokersRemaining--;
                } else {
                    break;
                }
            }

            while (list.size() < 3 && jokersRemaining > 0) {
                list.add(new int[]{-1, -1});
            }

            return list;
        }

        /**
         * Takes the start card, at most one card of each other color at the same rank, and then
         * one marker per remaining wild. search reaches this only when wilds are not allowed.
         */
        private List<int[]> collectSet(int suit, int rank) {
            List<int[]> result = new ArrayList<>();
            result.add(new int[]{suit, rank});

            for (int otherSuit = 0; otherSuit < 4; otherSuit++) {
                if (otherSuit != suit && this.grid[otherSuit][rank] > 0) {
                    result.add(new int[]{otherSuit, rank});
                }
            }

            for (int i = 0; i < this.wildsLeft; i++) {
                result.add(new int[]{-1, -1});
            }

            return result;
        }


        /**
         * Returns three copies only when the grid holds exactly three of that card; otherwise it
         * returns null, which the search loop skips.
         */
        private List<int[]> collectTriple(int suit, int n) {
            if (this.grid[suit][n] == 3) {
                List<int[]> result = new ArrayList<>();
                for (int i = 0; i < 3; i++) {
                    result.add(new int[]{suit, n});
                }
                return result;
            } else {
                return null;
            }
        }

        /**
         * Also resets bestCount to this state's own leftover count, which becomes the baseline its
         * search must beat.
         */
        private void removeGroup(List<int[]> list) {
            for (int[] position : list) {
                int suit = position[0];
                int n = position[1];
                // {-1, -1} stands for a wild card
                if (suit == -1 && n == -1) {
                    this.wildsLeft--;
                } else {
                    this.grid[suit][n]--;
                }
            }
            this.bestCount = this.countRemaining();
        }

        /**
         * Sums the positive counts over all 52 cells and adds the unused wilds. For example,
         * counts of 2 and 1 plus one wild give 4.
         */
        public int countRemaining() {
            int n = 0, result = 0;
            for (int i = 0; i < 4; ) {
                int value = this.grid[i][n];
                if (value > 0) {
                    result += value;
                }
                n++;
                if (n > 12) {
                    i++;
                    n = 0;
                }
            }
            return result + this.wildsLeft;
        }

        /**
         * For each non-empty cell, tries each strategy and each prefix of the group from three
         * entries up. It searches the rest in a fresh state and records any child result below
         * bestCount other than 0. The recorded list is that group followed by the child's groups,
         * and the search returns once one leftover is reached.
         */
        public void search(int startSuit, int startRank) {
            int strategyCount;
            if (this.bestCount == 1)
                return;

            for (int suit = startSuit; suit <= 3; suit++) {
                for (int n = suit == startSuit ? startRank : 0; n <= 12; n++) {
                    if (this.grid[suit][n] != 0) {
                        if (this.wildsAllowed)
                            strategyCount = 2;
                        else
                            strategyCount = 3;

                        for (int i = 0; i < strategyCount; i++) {
                            List<int[]> group;
                            if (i == 0)
                                group = this.collectTriple(suit, n);
                            else if (i == 1)
                                group = this.collectRun(suit, n);
                            else
                                group = this.collectSet(suit, n);

                            for (int size = 3; group != null && size <= group.size(); size++) {
                                SearchState next = new SearchState(this.grid, this.wildsLeft, this.wildsAllowed);
                                next.removeGroup(group.subList(0, size));
                                next.search(0, 0);
                                int count = next.bestCount;
                                if (count < this.bestCount && count != 0) {
                                    this.bestCount = count;
                                    if (this.bestGroups == null) {
                                        this.bestGroups = new ArrayList<>();
                                    }
                                    this.bestGroups.clear();
                                    this.bestGroups.add(group.subList(0, size));
                                    if (next.bestGroups != null) {
                                        this.bestGroups.addAll(next.bestGroups);
                                    }
                                    if (this.bestCount == 1) {
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }
    }
}
