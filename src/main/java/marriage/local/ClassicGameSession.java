/*
 * Runs a local card round in which every state change is a numbered GameEvent stored in
 * eventsByNumber and applied strictly in number order. run() polls for the event numbered
 * processedEventNumber+1 and hands it to processEvent. processEvent applies it to tracker, passes
 * it on through enqueue, then stores the follow-up (a next turn, a computer move or a game end)
 * under the next number. When no next event exists and pendingEvents holds a fresh player list,
 * run() rebuilds tracker by replaying those join events, picks a trump, deals the whole deck and
 * stores a deal event. Local moves arrive through addEvent, numbered from eventCount, which a turn
 * event for the local seat resynchronises.
 */
package marriage.local;

import com.quadenor.games.marriage.models.Card;
import com.quadenor.games.marriage.models.GameEvent;

import app.game.state.BasicDeclaredPlayer;
import app.game.state.DeclaredPlayer;
import app.game.state.Deck;
import app.game.state.PlayerBase;
import app.game.state.TrickState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

//olayları sırayla işleyen ve bilgisayar oyuncularını oynatan klasik oyun seansı
public class ClassicGameSession extends AbstractRoundPlayer {

	/**
	 * Number of seats filled by createPlayerEvents and by the deal; seats run from 0 to
	 * playerCount-1, while nextActivePlayer searches seats 0 to 4.
	 */
	public int playerCount;
	
    public String hostName;
    
    /**
     * Names for the computer seats, keyed so that seat n reads key n-1; seat 0 is the local player
     * and takes hostName instead.
     */
    public HashMap<Integer,String> playerNames;
    
    /**
     * Seat of the previous dealer; -1 before the first deal, so the first deal uses seat 0 as
     * dealer.
     */
    private int lastDealIndex=-1;

    
    /**
     * Rebuilds tracker from scratch by applying events 1, 2, 3 and so on until the first missing
     * number. processedEventNumber is left on the last applied number, so run() next looks for the
     * number in the gap; with no event 1 it ends at 0.
     */
    private void replayEvents(){
            tracker=new TrickState();
            int ix=0;
            while (true){
                ix++;
                if (eventsByNumber.containsKey(ix)){
                    applyEvent(eventsByNumber.get(ix));
                }
                else{
                    ix--;
                    processedEventNumber=ix;
                    break;
                }
            }
    }

    //sıradaki oyuncuyu bulur; kartlar dağıtılmışsa eli boş olan oyuncuları atlar
    private int nextActivePlayer(int after){
        // Checks at most five seats, wrapping from 4 back to 0. Example: with seats 0, 1 and 3
        // filled and after=3, seat 4 is skipped and 0 is returned. The fifth step lands back on
        // the starting seat, so a lone active player gets its own seat; -1 comes only when no
        // checked seat qualifies.
        for (int i=0;i<5;i++){
            if (after==4) after=0;else after++;
            if (tracker.players.containsKey(after))
                if (tracker.finished){
                    if (!tracker.players.get(after).hand.isEmpty())
                        return after;
                }else return after;
        }
        return -1;
    }


    //bilgisayara oynaması gereken hamleyi seçtiren metot
    private void makeComputerMove(BasicDeclaredPlayer p){
        // A player that has already discarded its pairs takes one random card from the next active
        // seat. If its own hand holds a card of the same number, both cards go in cardsListData,
        // so applyEvent removes the pair after adding the drawn card.
        if (p.declared){
            int nextPlayerIndex=nextActivePlayer(p.seat);
            int xx=random.nextInt(tracker.players.get(nextPlayerIndex).hand.size());
            Card cardToDeclare=tracker.players.get(nextPlayerIndex).hand.get(xx);
            Card cardRemoved=null;
            for (Card c2:p.hand){
                if (c2.number==cardToDeclare.number){
                    cardRemoved=c2;
                    break;
                }
            }
            GameEvent evt=new GameEvent();
            evt.eventPlayerIndex=p.seat;
            // Type 19 covers both discarding and drawing; applyEvent tells them apart by whether
            // cardData is null, and stringData1 names the seat drawn from.
            evt.eventType=19;
            evt.cardsListData=cardRemoved!=null ? Arrays.asList(cardRemoved,cardToDeclare) : null;
            evt.cardData=cardToDeclare;
            evt.stringData1=String.valueOf(nextPlayerIndex);
            // Stored under the next unprocessed number so run() picks it up as the very next
            // event.
            evt.eventNumber=processedEventNumber+1;
            eventsByNumber.put(processedEventNumber+1, evt);
            return;
        }        
        // A player that has not yet declared first discards every card findPairs returns. The null
        // cardData marks this as a discard, and applying it sets declared, so this player's next
        // turn draws instead.
        List<Card> sorted=deckBuilder.findPairs(p.hand);
        GameEvent evt=new GameEvent();
        evt.eventPlayerIndex=p.seat;
        evt.eventType=19;
        evt.cardsListData=sorted;
        evt.cardData=null;        
        evt.eventNumber=processedEventNumber+1;
        eventsByNumber.put(processedEventNumber+1, evt);
    }
	
    private void applyEvent(GameEvent evt){
        switch (evt.eventType){
            case 5: //oyuncu ekleme
                PlayerBase nplayer;
                // A null stringData1 marks a computer seat, a BasicDeclaredPlayer, which is the
                // type makeComputerMove casts to; createPlayerEvents fills stringData1 only for
                // seat 0.
                if (evt.stringData1==null) nplayer=new BasicDeclaredPlayer();
                else nplayer=new DeclaredPlayer();
                nplayer.seat=evt.eventPlayerIndex;
                nplayer.name=evt.stringData2;
                nplayer.firstName=evt.stringData1;
                ((HashMap) tracker.players).put(nplayer.seat, nplayer);
                // Matching firstName to playerName is how the session learns which seat is local;
                // that seat's turns wait for addEvent instead of a computer move.
                if (nplayer.firstName!=null)
                    if (nplayer.firstName.equals(this.playerName)){
                        localPlayerIndex=nplayer.seat;
                    }
                break;
            case 19: //çift atma ya da başka oyuncudan kart çekme
                if (evt.cardData==null){
                    for (Card c1:evt.cardsListData){
                        tracker.players.get(evt.eventPlayerIndex).hand.remove(c1);
                    }
                    tracker.players.get(evt.eventPlayerIndex).declared=true;
                }
                else
                {
                    // For a draw, the card moves from the seat named in stringData1 to the mover,
                    // and only then are the matched cards removed, since one of them is the card
                    // just drawn.
                    int dealIndex=Integer.parseInt(evt.stringData1);
                    tracker.players.get(dealIndex).hand.remove(evt.cardData);
                    tracker.players.get(evt.eventPlayerIndex).hand.add(evt.cardData);
                    if (evt.cardsListData!=null){
                        for (Card c2:evt.cardsListData){
                            tracker.players.get(evt.eventPlayerIndex).hand.remove(c2);
                        }
                    }
                }
                break;
            case 6: //kart dağıtma
                tracker.finished=true;
                tracker.currentIndex=Integer.parseInt(evt.stringData1);
                for (int c=0;c<5;c++){
                    if (tracker.players.containsKey(c)){
                        // Hands are replaced, not appended, and are read by seat from the dealt
                        // lists, so list index c must equal seat c.
                        tracker.players.get(c).hand=new ArrayList();
                        tracker.players.get(c).hand.addAll(evt.cardsDoubleListData.get(c));
                    }
                }
                break;
            case 7: //oyuncu sırası
                tracker.leaderIndex=evt.eventPlayerIndex;
                if (tracker.leaderIndex==localPlayerIndex){
                    // When the local seat gets the turn, eventCount jumps to this event's number,
                    // so the local move passed to addEvent receives exactly the next number.
                    this.eventCount=evt.eventNumber;
                }
                break;
            case 11: //oyun sonu
                tracker.finished=false;
                break;                
        }		
    }
    
    @Override
    public void addEvent(GameEvent evt){
        // Numbers the local player's move from eventCount; after a local turn event this equals
        // processedEventNumber+1, the slot run() polls next.
        eventCount++;
        evt.eventNumber=eventCount;
        eventsByNumber.put(evt.eventNumber, evt);
    }

    /**
     * Queues one join event per seat, numbered 1 to playerCount, for run() to load at the start of
     * the next round. Seat 0 carries playerName in stringData1 and becomes the local human seat;
     * the rest get a null stringData1 and become computer players. Example: with playerCount 3,
     * seats 1 and 2 take playerNames keys 0 and 1.
     */
    public void createPlayerEvents(){
        pendingEvents=new ArrayList();
        int pIndex=0;
        while (pIndex<playerCount){
            GameEvent evt=new GameEvent();
            evt.eventType=5;
            evt.eventNumber=pIndex+1;
            evt.eventPlayerIndex=pIndex;
            if (pIndex==0){
                evt.stringData1=playerName;
                evt.stringData2=hostName;
            }else
                evt.stringData2=playerNames.get(pIndex-1);
            pendingEvents.add(evt);
            ++pIndex;
        }	
    }
	
    /**
     * Applies one event and schedules what follows it; each branch sets processedEventNumber right
     * after applying, before any follow-up is stored at processedEventNumber+1.
     */
    void processEvent(GameEvent evt) {
        switch (evt.eventType){
            case 11:
                applyEvent(evt);
                processedEventNumber=evt.eventNumber;
                // waiting is cleared before each enqueue, so run() sleeps until it is set again. If
                // enqueue returns false, processing stops.
                waiting=false;
                if (!enqueue(evt)) return;
                // After the end event a new player list is queued, so run() starts the next round
                // once no later event exists.
                createPlayerEvents();
                break;
            case 7:
                applyEvent(evt);
                processedEventNumber=evt.eventNumber;
                waiting=false;
                if (!enqueue(evt)) return;
                // Only computer seats move here, after a random pause of 700 to 1499 ms; the local
                // seat waits for addEvent.
                if (evt.eventPlayerIndex!=this.localPlayerIndex){
                    int xx=random.nextInt(800)+700;
                    if (!sleepMillis(xx)) return;
                    makeComputerMove((BasicDeclaredPlayer) tracker.players.get(evt.eventPlayerIndex));
                }
                break;
            case 6:
                applyEvent(evt);
                processedEventNumber=evt.eventNumber;
                waiting=false;                
                if (!enqueue(evt)) return;
                GameEvent evt3= new GameEvent();
                evt3.eventNumber=processedEventNumber+1;
                evt3.eventType=7;
                // The first turn goes to the seat after the dealer, and stringData1 names the seat
                // after that one.
                evt3.eventPlayerIndex=nextActivePlayer(tracker.currentIndex);
                evt3.stringData1=String.valueOf(nextActivePlayer(evt3.eventPlayerIndex));
                eventsByNumber.put(processedEventNumber+1, evt3);                
                break;
            case 19:
                int meRidden=0;
                applyEvent(evt);
                processedEventNumber=evt.eventNumber;
                // A move by the local seat is applied without enqueue, and waiting is left
                // unchanged.
                if (evt.eventPlayerIndex!=this.localPlayerIndex){
                    waiting=false;
                    if (!enqueue(evt)) return;
                }
                GameEvent evt5= new GameEvent();
                for (DeclaredPlayer p:tracker.players.values()){
                    if (!p.hand.isEmpty()) meRidden=meRidden+1;
                }
                // With two hands left and the mover down to one card, an end event names the next
                // active seat after the leader. Example: seats 1 and 2 hold cards and leader 1 has
                // one card after moving, so seat 2's name goes in stringData1.
                if (meRidden==2){
                    if (tracker.players.get(evt.eventPlayerIndex).hand.size()==1){
                        evt5.eventNumber=processedEventNumber+1;
                        evt5.eventType=11;
                        evt5.eventPlayerIndex=nextActivePlayer(tracker.leaderIndex);
                        evt5.stringData1=tracker.players.get(evt5.eventPlayerIndex).name;
                        eventsByNumber.put(processedEventNumber+1, evt5);
                        return;
                    }
                }
                // A second count also records the last seat that still holds cards, for the
                // single-hand case below.
                meRidden=0;
                int lastSeat=-1;
                for (DeclaredPlayer p2:tracker.players.values()){
                    if (!p2.hand.isEmpty()){
                        meRidden++;
                        lastSeat=p2.seat;
                    }
                }
                //elinde kart kalan tek oyuncu oyunu bitirir
                if (meRidden==1){
                    evt5.eventNumber=processedEventNumber+1;
                    evt5.eventType=11;
                    evt5.eventPlayerIndex=lastSeat;
                    evt5.stringData1=tracker.players.get(evt5.eventPlayerIndex).name;
                    eventsByNumber.put(processedEventNumber+1, evt5);
                    return;
                }
                // Otherwise the turn passes to the next seat after the leader that still has
                // cards.
                evt5.eventNumber=processedEventNumber+1;
                evt5.eventType=7;
                evt5.eventPlayerIndex=nextActivePlayer(tracker.leaderIndex);
                evt5.stringData1=String.valueOf(nextActivePlayer(evt5.eventPlayerIndex));
                eventsByNumber.put(processedEventNumber+1, evt5);
                break;
        }        
    }
		
    @Override
    public void run(){
        // Polls until stopped; each sleepMillis returning false ends the loop, and nothing is
        // processed while waiting is false or paused is set.
        while (!stopped){
            if (!waiting){
                if (!sleepMillis(500)) break;
                continue;
            }
            if (paused){
                if (!sleepMillis(500)) break;
                continue;
            }
            // Events run strictly in number order, so a gap stalls processing until that number is
            // stored.
            if (eventsByNumber.containsKey(processedEventNumber+1)){
                processEvent(eventsByNumber.get(processedEventNumber+1));                
            }
            else
            {
                // No next event and a queued player list means a new round. The event map is
                // rebuilt from the join events alone and replayed, which leaves
                // processedEventNumber at playerCount.
                if (pendingEvents!=null){                    
                    eventsByNumber.clear();
                    this.processedEventNumber=0;
                    for (GameEvent evt:pendingEvents){
                        eventsByNumber.put(evt.eventNumber,evt);
                    }
                    replayEvents();                    
                    GameEvent evt=new GameEvent();
                    evt.eventType=41;                    
                    waiting=false;
                    if (!enqueue(evt)) break;
                    pendingEvents=null;
                    GameEvent evt2=new GameEvent();
                    Deck deck=new Deck();
                    deck.buildWithJokerCount(0);
                    // finished here is the unqualified field, not tracker.finished. When it is
                    // set, the trump is a card drawn from the deck; otherwise the first card
                    // numbered 11 is taken out of the deck as trump.
                    if (finished){
                        tracker.trump=deck.draw();				
                    }else{
                        for (Card c2:deck.cards){
                            if (c2.number==11){
                                tracker.trump=c2;
                                deck.cards.remove(c2);
                                break;
                            }
                        }					
                    }
                    List<List<Card>> dealtCards=new ArrayList();
                    for (int c=0;c<playerCount;c++)
                        dealtCards.add(c,new ArrayList<Card>());
                    // The dealer rotates: -1 or the last seat wraps to 0, otherwise the next seat
                    // is used. Example: with four players and lastDealIndex 1, the dealer is 2 and
                    // cards go to seats 3, 0, 1, 2, 3 and so on until the deck is empty, so hand
                    // sizes can differ by one.
                    int dealIndex=lastDealIndex;
                    if (dealIndex!=-1 && dealIndex!=playerCount-1) dealIndex++;
                    else dealIndex=0;
                    //dağıtıcıdan sonraki oyuncudan başlayarak deste bitene kadar sırayla birer kart verilir
                    int offset=dealIndex==playerCount-1 ? 0 : dealIndex+1;
                    while (true){
                        if (!deck.cards.isEmpty()){
                            Card drawnCard=deck.draw();
                            dealtCards.get(offset).add(drawnCard);
                            if (offset==this.playerCount-1){
                                offset=0;
                            }else{
                                offset++;
                            }
                        }else{
                            // The deal event carries all hands by seat and the dealer in
                            // stringData1, which applyEvent stores as currentIndex for choosing
                            // the first turn.
                            evt2.eventType=6;
                            evt2.eventNumber=processedEventNumber+1;
                            evt2.cardsDoubleListData=dealtCards;
                            evt2.stringData1=String.valueOf(dealIndex);
                            lastDealIndex=dealIndex;
                            eventsByNumber.put(processedEventNumber+1, evt2);
                            break;
                        }
                    }
                }else{
                    // Nothing to process yet, so wait and poll again.
                    if (!sleepMillis(1500)) break;
                }
            }
        }
    }
	
}
