/*
 * Turns lists of cards into rows of labelled suit chips and draws them around a seat. setHand,
 * setMelds and setGroupedHand each convert cards into CardCell entries (label, icon, text colour
 * and measured label width) and append them as rows to groups, which draw walks in order. setHand
 * clears groups first, and clearMelds empties it, but setMelds and setGroupedHand only append, so
 * callers must clear before reusing the display or earlier rows stay on screen. The layout depends
 * on seatType: rows step up in y for type 0 and the default case and down for types 1 to 3, and an
 * optional joker chip sits after the last row.
 */
package app.seat;

import app.game.ResourcesManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.quadenor.games.marriage.models.Card;

import java.util.ArrayList;
import java.util.List;

public class MeldDisplay extends PlayerSeat {
    /**
     * One chip on screen; width holds the measured extent of label, and draw uses it both to place
     * the icon just after the text and to size the panel behind both.
     */
    private static class CardCell{
        private String label;
        private TextureRegion icon;
        private Color textColor;
        private float width;
    }

    /**
     * Public flag set from outside; the joker chip is drawn only when this is true and groups is
     * not empty, because the whole chip block sits inside that check.
     */
    public boolean jokerShown;
    private final TextureRegion suitTextureOne;
    private final TextureRegion suitTextureTwo;
    private final TextureRegion suitTextureThree;
    private final TextureRegion suitTextureFour;
    private final TextureRegion jokerTexture;
    /**
     * Ink for colours 1 and 3; colours 2 and 4 and the joker labels use the Color constants
     * instead.
     */
    private static final Color darkInk = new Color(0xbf0608ff);
    private final BitmapFont font3;
    /**
     * Four-unit borders on every side let one separator region stretch to each chip's width
     * without stretching its corners.
     */
    private final NinePatch panel;
    /**
     * Each inner list is one on-screen row, kept in the order it was added.
     */
    private final List<List<CardCell>> groups = new ArrayList<>();

    public MeldDisplay(int player, ResourcesManager resourcesManager, int skinMode){
        super(player, resourcesManager, skinMode);
        suitTextureOne = resourcesManager.spadesIcon;
        suitTextureTwo = resourcesManager.diamondsIcon;
        suitTextureThree = resourcesManager.clubsIcon;
        suitTextureFour = resourcesManager.heartsIcon;
        jokerTexture = resourcesManager.jokerIcon;
        font3 = resourcesManager.cardsFont;
        panel = new NinePatch(resourcesManager.btnSeparator, 4, 4, 4, 4);
    }

    @Override
    public void draw(Batch batch, float parentAlpha){
        super.draw(batch, parentAlpha);
        // While groups is empty no chips or joker chip are drawn, but the popup below still is.
        if (groups.size() != 0) {
            float pos;
            float pos2;
            switch (seatType){
                case 0:{
                    // Rows start 120 above y and step 28 upward, leaving 5 units between 23-high
                    // panels; rows of 3 are moved 12 right and rows of 5 or more 15 left.
                    pos = getY()+120;
                    for (int i = 0; i< groups.size(); i++){
                        List<CardCell> group = groups.get(i);
                        pos2 = getX();
                        if (group.size()==3)
                            pos2 = getX()+12;
                        else
                        if (group.size()>=5)
                            pos2 = getX()-15;
                        for (int j=0; j<group.size(); j++){
                            CardCell card = group.get(j);
                            // The panel starts 1 unit left of the text and is card.width+23 wide,
                            // while the next chip starts card.width+22 later, so neighbouring
                            // panels overlap by 1. Example: a label 10 wide gets a 33-wide panel
                            // from pos2-1, its icon at pos2+10, and the next chip at pos2+32.
                            panel.draw(batch, pos2-1, pos, card.width +23, 23);
                            font3.j(card.textColor);
                            font3.f(batch, card.label, pos2, pos+20);
                            batch.draw(card.icon, pos2+card.width, pos+1, 21,21);
                            pos2+=card.width+22;
                        }
                        pos+=28;
                    }
                    // pos has already been advanced past the last row, so the fixed 38-wide joker
                    // chip takes the next row slot.
                    if (jokerShown){
                        panel.draw(batch, getX()+12, pos, 38, 23);
                        font3.j(Color.i);
                        font3.f(batch, "J", getX()+12, pos+20);
                        batch.draw(jokerTexture, getX()+27, pos+1, 21,21);
                    }
                    break;
                }
                case 1:
                case 2:
                case 3:{
                    // side seats stack the groups downwards
                    pos = getY()+50;
                    for (int i = 0; i< groups.size(); i++){
                        List<CardCell> group = groups.get(i);
                        pos2 = getX()+120;
                        for (int j=0; j<group.size(); j++){
                            CardCell card = group.get(j);
                            panel.draw(batch, pos2-1, pos, card.width +23, 23);
                            font3.j(card.textColor);
                            font3.f(batch, card.label, pos2, pos+20);
                            batch.draw(card.icon, pos2+card.width, pos+1, 21,21);
                            pos2+=card.width+22;
                        }
                        pos-=28;
                    }
                    if (jokerShown){
                        panel.draw(batch, getX()+120, pos, 38, 23);
                        font3.j(Color.i);
                        font3.f(batch, "J", getX()+120, pos+20);
                        batch.draw(jokerTexture, getX()+135, pos+1, 21,21);
                    }
                    break;
                }
                default:{
                    pos = getY()+120;
                    for (int i = 0; i< groups.size(); i++){
                        List<CardCell> group = groups.get(i);
                        // Same as type 0 except that rows which are neither 3 long nor 5 or more
                        // (for example the 4-card row from setHand) start at x-10 instead of x.
                        pos2 = getX()-10;
                        if (group.size()==3)
                            pos2 = getX()+12;
                        else
                        if (group.size()>=5)
                            pos2 = getX()-15;
                        for (int j=0; j<group.size(); j++){
                            CardCell card = group.get(j);
                            panel.draw(batch, pos2-1, pos, card.width +23, 23);
                            font3.j(card.textColor);
                            font3.f(batch, card.label, pos2, pos+20);
                            batch.draw(card.icon, pos2+card.width, pos+1, 21,21);
                            pos2+=card.width+22;
                        }
                        pos+=28;
                    }
                    if (jokerShown){
                        panel.draw(batch, getX()+12, pos, 38, 23);
                        font3.j(Color.i);
                        font3.f(batch, "J", getX()+12, pos+20);
                        batch.draw(jokerTexture, getX()+27, pos+1, 21,21);
                    }
                }
            }
            // Hands the seat's inherited textColor back to font3 through the same call the chips
            // use for their own colours, once all rows are done.
            font3.j(textColor);
        }
        if (popupVisible){
            // 205 x 90 message bubble
            batch.draw(popupBackground, getX()+107, getY()+10, 205,90);
            popupFont.draw(batch, popupLayout, getX()+140, getY()+87);
        }
    }

    /**
     * Besides setHand, this is the only way to empty groups; call it before setMelds or
     * setGroupedHand to avoid stacking old rows.
     */
    public void clearMelds(){
        groups.clear();
    }
    /**
     * Needs at least 14 cards: they are split by position into rows of 5, 5 and 4, so a shorter
     * hand throws IndexOutOfBoundsException and cards past the fourteenth are ignored.
     */
    public void setHand(List<Card> hand){
        if (groups.size() != 0)
            groups.clear();
        List<List<Card>> groupedCards = new ArrayList<>();
        groupedCards.add(hand.subList(0,5));
        groupedCards.add(hand.subList(5,10));
        groupedCards.add(hand.subList(10,14));
        for (int i = 0; i< groupedCards.size(); i++){
            List<CardCell> group = new ArrayList<>();
            List<Card> cards = groupedCards.get(i);
            for (Card card : cards){
                CardCell cell = new CardCell();
                // Colour 1 takes the spades icon and 2 the hearts icon, 3 the diamonds icon and 4
                // the clubs icon; 1 and 3 use darkInk, and 2 and 4 use Color.i. Any other colour
                // leaves icon and textColor unset.
                switch (card.color){
                    case 1:{
                        cell.icon = suitTextureOne;
                        cell.textColor = darkInk;
                        break;
                    }
                    case 2:{
                        cell.icon = suitTextureFour;
                        cell.textColor = Color.i;
                        break;
                    }
                    case 3:{
                        cell.icon = suitTextureTwo;
                        cell.textColor = darkInk;
                        break;
                    }
                    case 4:{
                        cell.icon = suitTextureThree;
                        cell.textColor = Color.i;
                        break;
                    }
                }
                // Ranks 1, 11, 12 and 13 become A, J, Q and K; any other number is shown in
                // decimal, for example 7 becomes "7".
                switch (card.number){
                    case 1:{
                        cell.label = "A";
                        break;
                    }
                    case 11:{
                        cell.label = "J";
                        break;
                    }
                    case 12:{
                        cell.label = "Q";
                        break;
                    }
                    case 13:{
                        cell.label = "K";
                        break;
                    }
                    default:{
                        cell.label = card.number+"";
                    }
                }
                // These checks run after both switches, so code 55 replaces the suit and rank with
                // the joker icon and "J" in Color.i, and code 66 with the joker icon and "M" in
                // Color.E.
                if (card.getCode()== 55){
                    cell.icon = jokerTexture;
                    cell.label = "J";
                    cell.textColor = Color.i;
                }
                if (card.getCode()==66){
                    cell.icon = jokerTexture;
                    cell.label = "M";
                    cell.textColor = Color.E;
                }
                // The label is measured with font3, the font draw uses, so the stored width
                // matches where the icon has to go.
                statusLayout.h(font3,cell.label );
                cell.width = statusLayout.d;
                group.add(cell);
            }
            groups.add(group);
        }
    }
    /**
     * Makes one row per incoming list, of any length and in the given order, and appends it
     * without clearing groups first.
     */
    public void setMelds(List<List<Card>> meldGroups){
        for (int i = 0; i< meldGroups.size(); i++){
            List<CardCell> group = new ArrayList<>();
            List<Card> cards = meldGroups.get(i);
            for (Card card : cards){
                CardCell cell = new CardCell();
                switch (card.color){
                    case 1:{
                        cell.icon = suitTextureOne;
                        cell.textColor = darkInk;
                        break;
                    }
                    case 2:{
                        cell.icon = suitTextureFour;
                        cell.textColor = Color.i;
                        break;
                    }
                    case 3:{
                        cell.icon = suitTextureTwo;
                        cell.textColor = darkInk;
                        break;
                    }
                    case 4:{
                        cell.icon = suitTextureThree;
                        cell.textColor = Color.i;
                        break;
                    }
                }
                switch (card.number){
                    case 1:{
                        cell.label = "A";
                        break;
                    }
                    case 11:{
                        cell.label = "J";
                        break;
                    }
                    case 12:{
                        cell.label = "Q";
                        break;
                    }
                    case 13:{
                        cell.label = "K";
                        break;
                    }
                    default:{
                        cell.label = card.number+"";
                    }
                }
                if (card.getCode()== 55){
                    cell.icon = jokerTexture;
                    cell.label = "J";
                    cell.textColor = Color.i;
                }
                if (card.getCode()==66){
                    cell.icon = jokerTexture;
                    cell.label = "M";
                    cell.textColor = Color.E;
                }
                statusLayout.h(font3,cell.label );
                cell.width = statusLayout.d;
                group.add(cell);
            }
            groups.add(group);
        }
    }

    /**
     * Splits the hand into rows of three: 3 cards give one row and 6 give two, and any other size
     * gives three rows from the first nine cards, so it needs at least 9. Example: 9 cards become
     * rows 0–2, 3–5 and 6–8. Rows are appended without clearing.
     */
    public void setGroupedHand(List<Card> hand){
        List<List<Card>> groupedCards = new ArrayList<>();
        if (hand.size()==3)
            groupedCards.add(hand);
        else
        if (hand.size()==6){
            groupedCards.add(hand.subList(0,3));
            groupedCards.add(hand.subList(3,6));
        }
        else {
            groupedCards.add(hand.subList(0,3));
            groupedCards.add(hand.subList(3,6));
            groupedCards.add(hand.subList(6,9));
        }
        for (int i = 0; i< groupedCards.size(); i++){
            List<CardCell> group = new ArrayList<>();
            List<Card> cards = groupedCards.get(i);
            for (Card card : cards){
                CardCell cell = new CardCell();
                switch (card.color){
                    case 1:{
                        cell.icon = suitTextureOne;
                        cell.textColor = darkInk;
                        break;
                    }
                    case 2:{
                        cell.icon = suitTextureFour;
                        cell.textColor = Color.i;
                        break;
                    }
                    case 3:{
                        cell.icon = suitTextureTwo;
                        cell.textColor = darkInk;
                        break;
                    }
                    case 4:{
                        cell.icon = suitTextureThree;
                        cell.textColor = Color.i;
                        break;
                    }
                }
                switch (card.number){
                    case 1:{
                        cell.label = "A";
                        break;
                    }
                    case 11:{
                        cell.label = "J";
                        break;
                    }
                    case 12:{
                        cell.label = "Q";
                        break;
                    }
                    case 13:{
                        cell.label = "K";
                        break;
                    }
                    default:{
                        cell.label = card.number+"";
                    }
                }
                // Only code 55 is replaced here; a card with code 66 keeps its suit icon and rank
                // label in this method.
                if (card.getCode()== 55){
                    cell.icon = jokerTexture;
                    cell.label = "J";
                    cell.textColor = Color.i;
                }
                statusLayout.h(font3,cell.label );
                cell.width = statusLayout.d;
                group.add(cell);
            }
            groups.add(group);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }
}
