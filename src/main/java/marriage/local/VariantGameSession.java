/*
 * Runs a local betting round driven by numbered GameEvents: run() takes the event numbered
 * processedEventNumber+1, and processEvent applies it to state, enqueues it and stores the
 * follow-up. Each round seats the players, deals two cards per seat, keeps the rest as a draw deck
 * and sets the pot, state.turn, to lastScore plus 50. On each turn a player either raises (event
 * 26, which only marks hasBid) or bets an amount against the deck's top card (event 25), which
 * changes the pot. When the pot hits zero or every player has acted, the pot is kept in lastScore
 * and a new round is queued.
 */
package marriage.local;

import com.quadenor.games.marriage.models.Card;
import com.quadenor.games.marriage.models.GameEvent;

import app.core.CardNumberComparator;
import app.game.state.BiddingBot;
import app.game.state.BiddingPlayer;
import app.game.state.BiddingState;
import app.game.state.Deck;
import app.game.state.PlayerBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

//bu seansta session oyunu idare edildi.Oyuna ait olan isler bu kısımda biter.
public class VariantGameSession extends AbstractSeatPlayer {
    
	public String hostName;
    
    /**
     * Names for the computer seats; seat n reads key n-1.
     */
    public HashMap<Integer,String> playerNames;
    
    public int playerCount;
    
    /**
     * Previous dealer seat, -1 before the first deal.
     */
    private int lastDealIndex=-1;
	
	/**
	 * Pot left when the previous round ended; the next deal sets the pot to this plus 50.
	 */
	public int lastScore=0;

    //onu takip edecek oyuncuyu bulan metot
    private int nextActivePlayer(int afterPlayer){
        int c=0;
        while (c<5){
            if (afterPlayer==4) afterPlayer=0;else afterPlayer++;            
            if (state.players.containsKey(afterPlayer)) return afterPlayer;
            c++;
        }
        return -1;
    }

    //bilgisayarın oynamasını sağlayan metot
    private void playComputerTurn(){
        // Pauses 800 to 999 ms; the result of sleepMillis is not checked here.
        sleepMillis(random.nextInt(200)+800);
        BiddingBot b=(BiddingBot) state.players.get(state.leaderIndex);	
        // A bot that chooses to raise produces event 26; otherwise it bets computeBid's amount,
        // which is given the current pot.
        boolean canRaise=b.shouldRaise(this.evaluator, random);
        if (canRaise){
            GameEvent eV=new GameEvent();
            eV.eventType=26;
            eV.eventPlayerIndex=state.leaderIndex;
            eV.eventNumber=processedEventNumber+1;
            eventsByNumber.put(processedEventNumber+1, eV);
        }else{
            int cBet=b.computeBid(evaluator, random, state.turn);
            GameEvent eV=new GameEvent();
            eV.eventType=25;
            eV.stringData1=""+cBet;
            eV.eventPlayerIndex=state.leaderIndex;
            eV.eventNumber=processedEventNumber+1;
            // The bet carries the top deck card and whether it lies between the ranks of the
            // leader's hand, the same data addEvent adds to a local bet, so applyEvent treats both
            // alike.
            eV.cardData=state.deck.peek();
            eV.stringData2=String.valueOf(this.evaluator.isBetweenRanks(state.players.get(state.leaderIndex).hand, state.deck.peek()));
            eventsByNumber.put(processedEventNumber+1, eV);
        }        
    }

    //eventlerin dinlendiği ve işlendiği metot
    private void processEvent(GameEvent evnt){
        int passPlayers=0;
        switch (evnt.eventType){
            case 6: //kart dağıtma
                applyEvent(evnt);
                processedEventNumber=evnt.eventNumber;
                waiting=false;                
                if (!enqueue(evnt)) return;
                GameEvent g1=new GameEvent();
                g1.eventNumber=processedEventNumber+1;
                g1.eventType=7;
                // The first turn goes to the occupied seat after the dealer.
                g1.eventPlayerIndex=nextActivePlayer(state.currentIndex);
                eventsByNumber.put(processedEventNumber+1, g1);
                break;
            case 7: //oyuncu sırası
                // The 500 ms pause comes before the turn is applied, and its result is not
                // checked.
                sleepMillis(500);                				
                applyEvent(evnt);
                processedEventNumber=evnt.eventNumber;
                waiting=false;                
                if (!enqueue(evnt)) return;
                if (evnt.eventPlayerIndex!=this.localPlayerIndex){
                   playComputerTurn();
                }
                break;
            case 25: //bahis
            case 26:
                applyEvent(evnt);
                processedEventNumber=evnt.eventNumber;
                waiting=false;                
                if (!enqueue(evnt)) return;
                // Counts the seats that have already bet, which sets passed, or raised, which sets
                // hasBid.
                for (int l=0;l<state.players.size();l++){
                    if (state.players.containsKey(l)){
                        BiddingPlayer p=state.players.get(l);
                        if (p.passed || p.hasBid) passPlayers++;
                    }
                }
                GameEvent g3;
                //pot boşaldığında ya da herkes oynadığında yeni el başlar
                if (state.turn==0 || passPlayers==this.playerCount){
                    // The remaining pot carries into the next round. Example: three players have
                    // all acted with a pot of 70, so lastScore is 70 and the next pot is 120; a
                    // pot of exactly 0 gives a next pot of 50.
                    lastScore=state.turn;
                    createPlayerEvents();
                }
                else{
                    g3=new GameEvent();
                    g3.eventNumber=processedEventNumber+1;
                    g3.eventType=7;
                    // Otherwise the turn moves to the next occupied seat after the leader.
                    g3.eventPlayerIndex=nextActivePlayer(state.leaderIndex);
                    eventsByNumber.put(processedEventNumber+1, g3);
                }
                
                break;
        }
    }

    //gelen event uygulanır
    private void applyEvent(GameEvent evnt){
        BiddingPlayer pl;
        PlayerBase newPlyr;
        switch (evnt.eventType){
            case 5: //oyuncu ekleme
                // A null stringData1 makes a computer BiddingBot, the type playComputerTurn casts
                // to; stringData3, when present, replaces firstName before the local-seat check.
                if (evnt.stringData1==null) newPlyr=new BiddingBot(); else newPlyr=new BiddingPlayer();
                newPlyr.seat=evnt.eventPlayerIndex;
                newPlyr.name=evnt.stringData2;
                newPlyr.firstName=evnt.stringData1;
				if (evnt.stringData3!=null) newPlyr.firstName=evnt.stringData3;
                ((HashMap) state.players).put(newPlyr.seat, newPlyr);
                if (newPlyr.firstName!=null){
                    if (newPlyr.firstName.equals(playerName)){
                        localPlayerIndex=newPlyr.seat;
                    }                    
                }
                break;
            case 25:
				pl=state.players.get(evnt.eventPlayerIndex);                
				pl.passed=true;
                // The bet uses up the deck's top card, the one peeked into cardData when the bet
                // was made.
                state.deck.draw();
                int cost=Integer.parseInt(evnt.stringData1);
				// Example with a pot of 60 and a bet of 10: a card between the ranks takes 10 off,
				// giving 50. Otherwise a card matching either rank adds double, giving 80, since
				// cost*=2 doubles cost before the add. Any other card adds 10, giving 70.
				if (Boolean.valueOf(evnt.stringData2)){
					state.turn-=cost;
				}
				else if (evaluator.matchesEitherRank(state.players.get(state.leaderIndex).hand, evnt.cardData)){
                    state.turn+=cost*=2;
                }else
                    state.turn+=cost;                                
                break;
            case 26:
                pl=state.players.get(evnt.eventPlayerIndex);
                pl.hasBid=true;
                break;
            case 6:
                state.finished=true;
                state.currentIndex=Integer.parseInt(evnt.stringData1);
                // The draw deck is rebuilt from the cards left after dealing, and each seated
                // player's hand is replaced by seat.
                state.deck=new Deck();                
                state.deck.cards=new ArrayList();
                state.deck.cards.addAll(evnt.cardsListData);
                for (int c=0;c<5;c++){
                    if (state.players.containsKey(c)){
                        state.players.get(c).hand=new ArrayList();
                        state.players.get(c).hand.addAll(evnt.cardsDoubleListData.get(c));
                    }
                }
                state.turn=this.lastScore+50;
                break;
            case 7:
                state.leaderIndex=evnt.eventPlayerIndex;
                if (state.leaderIndex==this.localPlayerIndex) {
                    // On a local turn, eventCount is synced so the local move passed to addEvent
                    // gets the next number.
                    this.eventCount=evnt.eventNumber;
                }
                break;
            default:
                break;
        }
    }
    
    @Override
    public void addEvent(GameEvent evt){
        eventCount++;
        evt.eventNumber=eventCount;
        // A local bet is completed here with the top deck card and the between-ranks flag,
        // matching what playComputerTurn stores for bots.
        if (evt.eventType==25){
            evt.cardData=state.deck.peek();
            evt.stringData2=String.valueOf(this.evaluator.isBetweenRanks(state.players.get(state.leaderIndex).hand, state.deck.peek()));
        }
        eventsByNumber.put(evt.eventNumber, evt);
    }

    /**
     * Rebuilds state by applying events 1, 2, 3 and so on until the first gap, and leaves
     * processedEventNumber at the last applied number.
     */
    public void replayEvents(){
        int eventIndex=0;
        state=new BiddingState();
        while (true){
            eventIndex++;
            if (eventsByNumber.containsKey(eventIndex)){
                applyEvent(eventsByNumber.get(eventIndex));
            }
            else{
                eventIndex--;
                processedEventNumber=eventIndex;
                break;
            }
        }
    }
	
    /**
     * Queues join events numbered 1 to playerCount. Only seat 0 gets playerName in stringData1,
     * making it the local human seat; the others become bots named from playerNames.
     */
    public void createPlayerEvents(){		
        pendingEvents=new ArrayList();
        int pIndx=0;
        while (pIndx<playerCount){
            GameEvent eV=new GameEvent();
            eV.eventType=5;
            eV.eventNumber=pIndx+1;
            eV.eventPlayerIndex=pIndx;
            if (pIndx==0){
                eV.stringData1=playerName;
                eV.stringData2=hostName;
            }else{
                eV.stringData2=playerNames.get(pIndx-1);
            }
            pendingEvents.add(eV);
            pIndx++;
        }
    }
	
    @Override
    public void run(){
        while (!stopped){
            if (!waiting){
                if (!sleepMillis(500)) break;
                continue;
            }
            if (paused){
                if (!sleepMillis(500)) break;
                continue;
            }
            if (eventsByNumber.containsKey(processedEventNumber+1)){
                processEvent(eventsByNumber.get(processedEventNumber+1));                
            }
            else
            {
				if (pendingEvents!=null){	
                    eventsByNumber.clear();
                    processedEventNumber=0;
                    for (GameEvent evt:pendingEvents){
						// Null entries in the queued list are skipped.
						if (evt!=null) eventsByNumber.put(evt.eventNumber,evt);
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
                    // Each seat gets two cards, dealt in seat order from 0 whoever the dealer is.
                    // Each pair is sorted with CardNumberComparator and reversed if either card
                    // has number 1.
                    List<List<Card>> dealedCards=new ArrayList();
                    int c=0;
                    while (c<this.playerCount){
                        List<Card> cards=new ArrayList();
                        int cC=0;
                        while (cC<2){
                            cards.add(deck.draw());
                            cC++;
                        }
                        Collections.sort(cards, CardNumberComparator.getInstance());
                        if (cards.get(0).number==1 || cards.get(1).number==1){
                            Collections.reverse(cards);
                        }
                        dealedCards.add(c,cards);
                        c++;
                    }										
                    evt2.eventType=6;
                    evt2.eventNumber=processedEventNumber+1;
                    evt2.cardsDoubleListData=dealedCards;
					// The dealer rotates: -1 or the last seat wraps to 0, otherwise the next seat
					// is used. Example: four players and lastDealIndex 3 give dealer 0.
					int dealIndex=lastDealIndex;
					if (dealIndex!=-1 && dealIndex!=playerCount-1){
						dealIndex++;
						evt2.stringData1=String.valueOf(dealIndex);
					}else{
						evt2.stringData1="0";
					}
					lastDealIndex=Integer.parseInt(evt2.stringData1);				
					// stringData2 records lastScore, but applyEvent sets the pot from the
					// lastScore field directly.
					evt2.stringData2=String.valueOf(this.lastScore);
                    // The cards left after dealing become the draw deck in applyEvent; for
                    // example, four players use eight cards.
                    evt2.cardsListData=deck.cards;
                    eventsByNumber.put(processedEventNumber+1, evt2);
					
                }else{
                    if (!sleepMillis(1500)) break;
                }
            }
        }
    }

}
