/*
 * Runs an offline table of five seats as a numbered event log, where one seat belongs to the local
 * player and the code picks moves for the rest. A background loop in run takes event
 * processedEventNumber+1 from eventsByNumber. dispatchEvent applies that event to state through
 * applyEvent, passes it on through enqueue, and then stores the next event, often a computer move
 * from takeAiTurn or queueHandComparison. Events added through addEvent are numbered from
 * eventCount, which applyEvent moves forward when the local seat is involved. When a round ends,
 * resolveShowdown calls buildInitialEvents, and the loop then replays that setup through
 * restoreState and deals fresh hands.
 */
package marriage.local;

import com.quadenor.games.marriage.majdurs.FlashCardsAnalyzer;
import com.quadenor.games.marriage.models.Card;
import com.quadenor.games.marriage.models.GameEvent;
import app.game.state.AnalyzedPlayer;
import app.game.state.Deck;
import app.game.state.HandEvaluatingPlayer;
import app.game.state.PlayerBase;
import app.game.state.TableSnapshot;
import platform.AppLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AiTurnProcessor extends AbstractTurnPlayer
{
  /**
   * Display name given to seat 0 in buildInitialEvents.
   */
  public String localPlayerName;
  /**
   * Names for seats 1..4, looked up with keys 0..3 (seat minus one) in buildInitialEvents.
   */
  public HashMap<Integer, String> otherPlayerNames;
  /**
   * Selects the stake and pot limits in restoreState; for example, 30 games falls in the under-50
   * band, which gives cardsDealt 320 and roundNumber 4800.
   */
  public int gamesPlayed;
  /**
   * When true, the type 15 setup event never schedules the long 55-second pause.
   */
  public boolean fastMode;

  /**
   * Dealer seat of the previous deal; -1 until the first deal, which then starts at seat 0.
   */
  private int lastDealerIndex = -1;
  /**
   * Counts showdowns since the last long pause; it is reset only when a long pause is taken
   * outside fastMode.
   */
  private int pauseCounter = 0;

  /**
   * Finds the next seat after index that is registered and not packed, wrapping from 4 to 0. It
   * checks at most five seats, so the start seat itself is tried last, and -1 means no seat
   * qualifies; for example, from 3 with seat 4 packed and seat 0 active it returns 0.
   */
  private int nextActivePlayer(int index)
  {
    for (int i = 0; i < 5; i++)
    {
      // seats wrap from 4 back to 0
      if (index == 4)
      {
        index = 0;
      }
      else
      {
        index++;
      }
      // Seats missing from the player map are skipped rather than looked up.
      if (!state.players.containsKey(index))
      {
        continue;
      }
      if (state.players.get(index).packed == false)
      {
        return index;
      }
    }
    return -1;
  }

  /**
   * Settles a type 11 event: stringData1 asks for a full showdown, stringData2 for a forced one,
   * and when both are false two seats are compared head to head. A null flag reads as false
   * through Boolean.valueOf. Each branch writes the result into stringData3, ends the round, marks
   * the event processed, passes it on, and then calls buildInitialEvents so run starts the next
   * game.
   */
  private void resolveShowdown(GameEvent gm)
  {
    boolean showAll = Boolean.valueOf(gm.stringData1);
    boolean forcedShow = Boolean.valueOf(gm.stringData2);
    // Only the head-to-head show charges the pot, at twice the current stake; with stake 10 the
    // pot gains 20.
    if (!showAll && !forcedShow)
    {
      state.pot += state.stake * 2;
    }
    // Read by the type 15 pause decision in applyEvent.
    pauseCounter++;
    if (showAll)
    {
      // The leader keeps its place against packed seats and against weaker hands; a SECOND_CARDS
      // or equal result passes the lead to seat i, so ties favour the later seat. If the leader
      // itself is packed, seat i takes over outright; for example, with seat 0 packed, seat 1
      // leads after the first step.
      int winner = 0;
      for (int i = 1; i < state.players.size(); i++)
      {
        if (state.players.get(winner).packed == false)
        {
          if (state.players.get(i).packed)
          {
            continue;
          }
          FlashCardsAnalyzer.FlashHandWinner result = analyzer.compareHands(state.players.get(winner).hand, state.players.get(i).hand);
          if (result != FlashCardsAnalyzer.FlashHandWinner.SECOND_CARDS && result != FlashCardsAnalyzer.FlashHandWinner.CARDS_EQUAL)
          {
            continue;
          }
        }
        winner = i;
      }
      gm.stringData3 = "" + winner;
      state.inProgress = false;
      processedEventNumber = gm.eventNumber;
      waiting = false;
      if (!enqueue(gm))
      {
        return;
      }
      // Stores a fresh setup so run reloads the table and deals again.
      buildInitialEvents();
      return;
    }
    else if (forcedShow)
    {
      // Takes the highest-numbered unpacked seat, which is the only seat left when one remains.
      int winner = 0;
      for (int i = 0; i < 5; i++)
      {
        if (state.players.get(i).packed == false)
        {
          winner = i;
        }
      }
      gm.stringData3 = "" + winner;
      state.inProgress = false;
      waiting = false;
      processedEventNumber = gm.eventNumber;
      if (!enqueue(gm))
      {
        return;
      }
      buildInitialEvents();
      return;
    }
    else
    {
      // The event's seat is the challenger; the opponent ends up as the last unpacked seat other
      // than it, or 0 if none is found.
      int index = gm.eventPlayerIndex;
      int opponent = 0;
      for (int i = 0; i < state.players.size(); i++)
      {
        if (state.players.get(i).packed == false)
        {
          if (i != index)
          {
            opponent = i;
          }
        }
      }
      FlashCardsAnalyzer.FlashHandWinner result = analyzer.compareHands(state.players.get(index).hand, state.players.get(opponent).hand);
      int winner;
      // A tie goes to the opponent.
      if (result != FlashCardsAnalyzer.FlashHandWinner.SECOND_CARDS && result != FlashCardsAnalyzer.FlashHandWinner.CARDS_EQUAL)
      {
        winner = index;
      }
      else
      {
        winner = opponent;
      }
      // Written as winner-loser; for example, challenger 2 losing to seat 4 gives "4-2".
      gm.stringData3 = winner + "-" + (winner != opponent ? opponent : index);
      // Both flags are set to false so the passed-on event reads as a head-to-head result.
      gm.stringData1 = "false";
      gm.stringData2 = "false";
      state.inProgress = false;
      waiting = false;
      processedEventNumber = gm.eventNumber;
      if (!enqueue(gm))
      {
        return;
      }
      buildInitialEvents();
    }
  }

  /**
   * Answers a comparison that seat p1 asks of seat p2; p2 is cast to HandEvaluatingPlayer, so it
   * must be a computer seat. After a one-second delay whose result is ignored, decideShow picks
   * between type 31 and type 32. applyEvent resolves type 31 by packing the loser, and resolves
   * type 32 by marking the asking seat special when that seat is not local. Either event is stored
   * under the next number for run to dispatch.
   */
  private void queueHandComparison(AnalyzedPlayer p1, AnalyzedPlayer p2)
  {
    HandEvaluatingPlayer p = (HandEvaluatingPlayer) p2;
    sleepMillis(1000);
    if (p.decideShow(random))
    {
      GameEvent comparison = new GameEvent();
      comparison.eventType = 31;
      comparison.eventPlayerIndex = p1.seat;
      comparison.eventNumber = processedEventNumber + 1;
      comparison.stringData1 = "" + p2.seat;
      eventsByNumber.put(processedEventNumber + 1, comparison);
    }
    else
    {
      GameEvent comparison = new GameEvent();
      comparison.eventType = 32;
      comparison.eventPlayerIndex = p1.seat;
      comparison.stringData1 = "" + p2.seat;
      comparison.eventNumber = processedEventNumber + 1;
      eventsByNumber.put(processedEventNumber + 1, comparison);
    }
  }

  /**
   * Chooses a move for the seat at turnIndex and stores it as the next event; if the 1.5-second
   * delay fails, it returns without storing anything. A seat that has not sorted always plays type
   * 29. Otherwise it may pack with type 28, call a head-to-head showdown, ask for a comparison
   * with type 30, or play type 29 again.
   */
  private void takeAiTurn()
  {
    HandEvaluatingPlayer leader = (HandEvaluatingPlayer) state.players.get(state.turnIndex);
    if (!sleepMillis(1500))
    {
      return;
    }
    if (!leader.sorted)
    {
      boolean blindBidding = false;
      // The blind flag is possible only while stake is below cardsDealt, and then with chance 1 in
      // 4; applyEvent doubles the stake when it is set.
      if (state.stake < cardsDealt && random.nextInt(4) == 1)
      {
        blindBidding = true;
      }
      GameEvent sort = new GameEvent();
      sort.eventType = 29;
      sort.eventPlayerIndex = state.turnIndex;
      sort.stringData1 = String.valueOf(blindBidding);
      sort.eventNumber = processedEventNumber + 1;
      eventsByNumber.put(processedEventNumber + 1, sort);
    }
    else
    {
      // evaluateHand is consulted only while evaluated is false, and a true result makes the seat
      // pack.
      if (!leader.evaluated && leader.evaluateHand(analyzer, random))
      {
        GameEvent show = new GameEvent();
        show.eventType = 28;
        show.eventPlayerIndex = state.turnIndex;
        show.eventNumber = processedEventNumber + 1;
        eventsByNumber.put(processedEventNumber + 1, show);
        return;
      }
      // A special seat always packs when randomized, and otherwise packs on a coin flip.
      if (leader.special)
      {
        if (leader.randomized)
        {
          GameEvent show = new GameEvent();
          show.eventType = 28;
          show.eventPlayerIndex = state.turnIndex;
          show.eventNumber = processedEventNumber + 1;
          eventsByNumber.put(processedEventNumber + 1, show);
          return;
        }
        if (random.nextBoolean())
        {
          GameEvent show = new GameEvent();
          show.eventType = 28;
          show.eventPlayerIndex = state.turnIndex;
          show.eventNumber = processedEventNumber + 1;
          eventsByNumber.put(processedEventNumber + 1, show);
          return;
        }
      }
      // When targetBid fits within spare, the seat presses for a decision; otherwise it plays type
      // 29 again.
      if (leader.targetBid <= leader.spare)
      {
        int count = countActivePlayers();
        // With two seats active, the type 11 event leaves both flags null, so resolveShowdown
        // takes the head-to-head branch with this seat as challenger.
        if (count == 2)
        {
          AppLog.logger.log("TPsingleCoor", "Called in ai turn total active players 2");
          GameEvent bid = new GameEvent();
          bid.eventPlayerIndex = state.turnIndex;
          bid.eventType = 11;
          bid.eventNumber = processedEventNumber + 1;
          eventsByNumber.put(processedEventNumber + 1, bid);
        }
        else
        {
          // The comparison targets the seat returned by previousActivePlayer; if that seat has not
          // sorted, this seat instead plays a non-blind type 29 or packs, each with even chance.
          int leaderIndex = previousActivePlayer();
          if (state.players.get(leaderIndex).sorted == false)
          {
            if (random.nextBoolean())
            {
              GameEvent sort = new GameEvent();
              sort.eventType = 29;
              sort.eventPlayerIndex = state.turnIndex;
              sort.stringData1 = String.valueOf(false);
              sort.eventNumber = processedEventNumber + 1;
              eventsByNumber.put(processedEventNumber + 1, sort);
            }
            else
            {
              GameEvent show = new GameEvent();
              show.eventType = 28;
              show.eventPlayerIndex = state.turnIndex;
              show.eventNumber = processedEventNumber + 1;
              eventsByNumber.put(processedEventNumber + 1, show);
            }
            return;
          }
          // stringData1 names the target; dispatchEvent lets the target answer through
          // queueHandComparison unless the target is the local seat.
          GameEvent bid = new GameEvent();
          bid.eventType = 30;
          bid.stringData1 = "" + leaderIndex;
          bid.eventPlayerIndex = state.turnIndex;
          bid.eventNumber = processedEventNumber + 1;
          eventsByNumber.put(processedEventNumber + 1, bid);
        }
      }
      else
      {
        boolean blindBidding = false;
        if (state.stake < cardsDealt && random.nextInt(4) == 1)
        {
          blindBidding = true;
        }
        GameEvent sort = new GameEvent();
        sort.eventType = 29;
        sort.eventPlayerIndex = state.turnIndex;
        sort.stringData1 = String.valueOf(blindBidding);
        sort.eventNumber = processedEventNumber + 1;
        eventsByNumber.put(processedEventNumber + 1, sort);
      }
    }
  }

  /**
   * Handles one event: it applies the event, records it as processed, clears waiting and passes it
   * through enqueue, and then stores any follow-up under processedEventNumber+1. A false result
   * from enqueue returns before any follow-up is stored. Type 11 goes straight to resolveShowdown
   * without applyEvent, and types that are not listed are neither applied nor counted as
   * processed.
   */
  private void dispatchEvent(GameEvent gm)
  {
    switch (gm.eventType)
    {
      case 27:
        applyEvent(gm);
        processedEventNumber = gm.eventNumber;
        waiting = false;
        if (!enqueue(gm))
        {
          return;
        }
        // Only a computer seat continues play from here.
        if (gm.eventPlayerIndex != localPlayerIndex)
        {
          takeAiTurn();
        }
        break;
      case 30:
        applyEvent(gm);
        processedEventNumber = gm.eventNumber;
        waiting = false;
        if (!enqueue(gm))
        {
          return;
        }
        int refuseIndex = Integer.parseInt(gm.stringData1);
        if (refuseIndex != localPlayerIndex)
        {
          queueHandComparison(state.players.get(gm.eventPlayerIndex), state.players.get(Integer.parseInt(gm.stringData1)));
        }
        break;
      case 29:
      case 31:
      case 32:
        applyEvent(gm);
        processedEventNumber = gm.eventNumber;
        waiting = false;
        if (!enqueue(gm))
        {
          return;
        }
        // Once the pot reaches roundNumber, a full-showdown type 11 ends the round; under 25 games
        // that cap is 2400.
        if (state.pot >= roundNumber)
        {
          GameEvent roundOff = new GameEvent();
          roundOff.stringData1 = "true";
          roundOff.stringData2 = "false";
          roundOff.eventType = 11;
          roundOff.eventNumber = processedEventNumber + 1;
          eventsByNumber.put(processedEventNumber + 1, roundOff);
        }
        else
        {
          GameEvent play = new GameEvent();
          play.eventNumber = processedEventNumber + 1;
          play.eventType = 7;
          // The turn moves to the next unpacked seat after the current one.
          play.eventPlayerIndex = nextActivePlayer(state.turnIndex);
          eventsByNumber.put(processedEventNumber + 1, play);
        }
        break;
      case 28:
        applyEvent(gm);
        processedEventNumber = gm.eventNumber;
        waiting = false;
        if (!enqueue(gm))
        {
          return;
        }
        // When only one unpacked seat remains, a forced type 11 makes it the winner.
        int count = countActivePlayers();
        if (count == 1)
        {
          GameEvent round = new GameEvent();
          round.stringData1 = "false";
          round.stringData2 = "true";
          round.eventType = 11;
          round.eventNumber = processedEventNumber + 1;
          eventsByNumber.put(processedEventNumber + 1, round);
        }
        else
        {
          GameEvent play = new GameEvent();
          play.eventNumber = processedEventNumber + 1;
          play.eventType = 7;
          play.eventPlayerIndex = nextActivePlayer(state.turnIndex);
          eventsByNumber.put(processedEventNumber + 1, play);
        }
        break;
      case 6:
        applyEvent(gm);
        processedEventNumber = gm.eventNumber;
        waiting = false;
        if (!enqueue(gm))
        {
          return;
        }
        GameEvent start = new GameEvent();
        start.eventNumber = processedEventNumber + 1;
        start.eventType = 7;
        // The first turn goes to the seat after the dealer.
        start.eventPlayerIndex = nextActivePlayer(state.dealerIndex);
        eventsByNumber.put(processedEventNumber + 1, start);
        break;
      case 7:
        applyEvent(gm);
        processedEventNumber = gm.eventNumber;
        waiting = false;
        if (!enqueue(gm))
        {
          return;
        }
        if (gm.eventPlayerIndex != localPlayerIndex)
        {
          // A computer seat that has not sorted does so one time in three, after a one-second
          // delay; otherwise it moves at once through takeAiTurn.
          if (!state.players.get(gm.eventPlayerIndex).sorted && random.nextInt(3) == 0)
          {
            if (!sleepMillis(1000))
            {
              return;
            }
            GameEvent sort = new GameEvent();
            sort.eventType = 27;
            sort.eventPlayerIndex = gm.eventPlayerIndex;
            sort.eventNumber = processedEventNumber + 1;
            eventsByNumber.put(processedEventNumber + 1, sort);
          }
          else
          {
            takeAiTurn();
          }
        }
        break;
      case 11:
        resolveShowdown(gm);
        break;
      default:
        break;
    }
  }

  /**
   * Changes state for one event and schedules nothing. dispatchEvent calls it during play and
   * restoreState calls it during replay. Replay order matters because type 5 events register the
   * seats that later events look up.
   */
  private void applyEvent(GameEvent gm)
  {
    switch (gm.eventType)
    {
      case 7:
        state.turnIndex = gm.eventPlayerIndex;
        if (state.turnIndex == localPlayerIndex)
        {
          // addEvent then numbers the next added event eventNumber+1, which is the slot run reads
          // next.
          eventCount = gm.eventNumber;
        }
        break;
      case 5:
        PlayerBase player;
        // A null stringData1 marks a computer seat; buildInitialEvents sets it only for seat 0.
        if (gm.stringData1 == null)
        {
          player = new HandEvaluatingPlayer();
        }
        else
        {
          player = new AnalyzedPlayer();
        }
        player.seat = gm.eventPlayerIndex;
        player.name = gm.stringData2;
        player.firstName = gm.stringData1;
        ((HashMap) state.players).put(player.seat, player);
        if (player.firstName != null)
        {
          // The seat whose stringData1 equals playerName becomes the local seat.
          if (player.firstName.equals(playerName))
          {
            localPlayerIndex = player.seat;
          }
        }
        break;
      case 30:
        state.pot += state.stake * 2;
        int refuseIndex = Integer.parseInt(gm.stringData1);
        if (refuseIndex == localPlayerIndex)
        {
          eventCount = gm.eventNumber;
        }
        break;
      case 31:
        PlayerBase p1 = state.players.get(gm.eventPlayerIndex);
        PlayerBase p2 = state.players.get(Integer.valueOf(gm.stringData1));
        FlashCardsAnalyzer.FlashHandWinner result = analyzer.compareHands(p1.hand, p2.hand);
        // The loser packs, and a tie favours p2, so the event's own seat packs. For example, with
        // p1 at seat 2 and stringData1 "3", SECOND_CARDS stores "3", which matches stringData1, so
        // seat 2 packs.
        if (result != FlashCardsAnalyzer.FlashHandWinner.SECOND_CARDS && result != FlashCardsAnalyzer.FlashHandWinner.CARDS_EQUAL)
        {
          gm.stringData2 = "" + p1.seat;
        }
        else
        {
          gm.stringData2 = "" + p2.seat;
        }
        if (gm.stringData2.equals(gm.stringData1))
        {
          state.players.get(gm.eventPlayerIndex).packed = true;
        }
        else
        {
          state.players.get(Integer.valueOf(gm.stringData1)).packed = true;
        }
        break;
      case 32:
        // Only computer seats receive the flag; the local seat is never cast.
        if (gm.eventPlayerIndex != localPlayerIndex)
        {
          HandEvaluatingPlayer evaluator = (HandEvaluatingPlayer) state.players.get(gm.eventPlayerIndex);
          evaluator.special = true;
        }
        break;
      case 28:
        state.players.get(gm.eventPlayerIndex).packed = true;
        break;
      case 27:
        state.players.get(gm.eventPlayerIndex).sorted = true;
        break;
      case 6:
        state.inProgress = true;
        state.dealerIndex = Integer.parseInt(gm.stringData1);
        // Each registered seat gets a new hand copied from list i of the deal.
        for (int i = 0; i < 5; i++)
        {
          if (state.players.containsKey(i))
          {
            state.players.get(i).hand = new ArrayList<Card>();
            state.players.get(i).hand.addAll(gm.cardsDoubleListData.get(i));
          }
        }
        break;
      case 29:
        boolean blindBidded = Boolean.valueOf(gm.stringData1);
        if (blindBidded)
        {
          // For example, stake 10 with a blind play by an unsorted seat raises the stake to 20 and
          // adds 20 to the pot; a sorted, non-blind play at stake 10 also adds 20.
          state.stake = state.stake * 2;
        }
        if (state.players.get(gm.eventPlayerIndex).sorted)
        {
          state.pot += state.stake * 2;
        }
        else
        {
          state.pot += state.stake;
        }
        // spare grows on the seat at turnIndex, and only for non-local sorted plays.
        if (!(gm.eventPlayerIndex == localPlayerIndex) && state.players.get(gm.eventPlayerIndex).sorted)
        {
          HandEvaluatingPlayer evaluator = (HandEvaluatingPlayer) state.players.get(state.turnIndex);
          evaluator.spare++;
        }
        break;
      case 15:
        // A long pause needs at least four showdowns and a coin flip. Outside fastMode it lasts 55
        // seconds and resets the counter; in fastMode it stays at 2 seconds with no reset, so the
        // next check can pass again.
        if (pauseCounter >= 4 && random.nextBoolean())
        {
          if (!fastMode)
          {
            pauseCounter = 0;
            state.startTime = System.currentTimeMillis() + 55 * 1000;
          }
          else
          {
            state.startTime = System.currentTimeMillis() + 2 * 1000;
          }
        }
        else
        {
          state.startTime = System.currentTimeMillis() + 2 * 1000;
        }
        state.inProgress = false;
        break;
      default:
        break;
    }
  }

  /**
   * Numbers the incoming event one past eventCount and stores it; run dispatches it once it
   * becomes processedEventNumber+1.
   */
  @Override
  public void addEvent(GameEvent gm)
  {
    eventCount = eventCount + 1;
    gm.eventNumber = eventCount;
    eventsByNumber.put(gm.eventNumber, gm);
  }

  /**
   * Rebuilds the table by replaying events 1, 2, 3 and so on up to the first gap, then sets
   * processedEventNumber to the last one replayed; with events 1 to 6, it becomes 6. Limits are
   * then chosen from gamesPlayed.
   */
  public void restoreState()
  {
    state = new TableSnapshot();
    int index = 0;
    while (true)
    {
      index = index + 1;
      if (eventsByNumber.containsKey(index) == false)
      {
        break;
      }
      applyEvent(eventsByNumber.get(index));
    }
    index = index - 1;
    processedEventNumber = index;
    // limits grow with the number of games played
    if (gamesPlayed < 25)
    {
      cardsDealt = 80;
      roundNumber = 20 * 120;
    }
    else if (gamesPlayed < 50)
    {
      cardsDealt = 320;
      roundNumber = 40 * 120;
    }
    else if (gamesPlayed < 100)
    {
      cardsDealt = 640;
      roundNumber = 80 * 120;
    }
    else
    {
      cardsDealt = 1280;
      roundNumber = 320 * 120;
    }
    // Set after the replay, so pot and stake changes made during replay do not carry over.
    state.stake = 10;
    state.pot = 50;
  }

  /**
   * Prepares the setup for the next game: event 1 of type 15 and events 2 to 6 of type 5, which
   * register seats 0 to 4. They go into pendingEvents rather than the live map, and run loads them
   * once the current log has no next event.
   */
  public void buildInitialEvents()
  {
    GameEvent init = new GameEvent();
    init.eventNumber = 1;
    init.eventType = 15;
    pendingEvents = new ArrayList<GameEvent>();
    pendingEvents.add(init);
    for (int i = 0; i < 5; i++)
    {
      GameEvent playerRegister = new GameEvent();
      playerRegister.eventType = 5;
      playerRegister.eventNumber = 2 + i;
      playerRegister.eventPlayerIndex = i;
      if (i == 0)
      {
        playerRegister.stringData1 = playerName;
        playerRegister.stringData2 = localPlayerName;
      }
      else
      {
        playerRegister.stringData2 = otherPlayerNames.get(i - 1);
      }
      pendingEvents.add(playerRegister);
    }
  }

  /**
   * Loops until stopped; a false result from sleepMillis ends it.
   */
  @Override
  public void run()
  {
    while (!stopped)
    {
      // Work happens only while waiting is true; each dispatch clears the flag, so the loop polls
      // every 500 ms until it is set again.
      if (!waiting)
      {
        if (!sleepMillis(500))
        {
          return;
        }
        continue;
      }
      if (paused)
      {
        if (!sleepMillis(500))
        {
          return;
        }
        continue;
      }
      if (eventsByNumber.containsKey(processedEventNumber + 1))
      {
        dispatchEvent(eventsByNumber.get(processedEventNumber + 1));
        continue;
      }
      // No next event but a setup is pending, so a new game begins.
      if (pendingEvents != null)
      {
        // The old log is discarded and the setup events are stored by their own numbers.
        eventsByNumber.clear();
        processedEventNumber = 0;
        for (GameEvent ev : pendingEvents)
        {
          if (ev != null)
          {
            eventsByNumber.put(ev.eventNumber, ev);
          }
        }
        restoreState();
        GameEvent reconnect = new GameEvent();
        reconnect.eventType = 41;
        waiting = false;
        if (!enqueue(reconnect))
        {
          return;
        }
        pendingEvents = null;
        GameEvent undoubling = new GameEvent();
        Deck deck = new Deck();
        // Deals five hands of three cards from a fresh deck with no jokers; the list index is the
        // seat.
        deck.buildWithJokerCount(0);
        List<List<Card>> cardListData = new ArrayList<List<Card>>();
        for (int i = 0; i < 5; i++)
        {
          List<Card> hand = new ArrayList<Card>();
          for (int j = 0; j < 3; j++)
          {
            hand.add(deck.draw());
          }
          cardListData.add(hand);
        }
        undoubling.eventType = 6;
        undoubling.eventNumber = processedEventNumber + 1;
        undoubling.cardsDoubleListData = cardListData;
        // the dealer seat rotates through 0..4
        if (lastDealerIndex != -1 && lastDealerIndex != 4)
        {
          undoubling.stringData1 = String.valueOf(lastDealerIndex + 1);
        }
        else
        {
          undoubling.stringData1 = "0";
        }
        lastDealerIndex = Integer.parseInt(undoubling.stringData1);
        eventsByNumber.put(processedEventNumber + 1, undoubling);
        if (!sleepMillis(2000))
        {
          return;
        }
        continue;
      }
      // With nothing to dispatch or set up, it polls every 1.5 seconds.
      if (!sleepMillis(1500))
      {
        break;
      }
    }
  }
}
