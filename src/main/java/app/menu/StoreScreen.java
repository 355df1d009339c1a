/*
 * Builds a scrollable store listing every theme, cards pack and back card held in the player's
 * local data. Each entry shows a preview, a localized name, its level and coin requirements, and
 * its lock status, followed by either a select toggle (unlocked) or an unlock button (locked).
 * Unlocking spends coins, passes the category's unlocked-id string to host.helper.j and rebuilds
 * the whole list. Selecting moves the currentlyUsing flag within one category, tells playerState
 * to switch, and restyles that category's toggles. The mutated player data is saved to local
 * storage only when the screen is hidden.
 */
package app.menu;

import app.core.DevanagariTransliterator;
import app.core.LocalStorage;
import app.game.MarriageGame;
import app.game.ResourcesManager;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.a_2;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.d_2;
import com.badlogic.gdx.scenes.scene2d.ui.f_2;
import com.badlogic.gdx.scenes.scene2d.ui.g_2;
import com.badlogic.gdx.scenes.scene2d.ui.j_2;
import com.quadenor.games.marriage.resources.AbstractResource;
import com.quadenor.games.marriage.resources.BackCard;
import com.quadenor.games.marriage.resources.CardsPack;
import com.quadenor.games.marriage.resources.LocalPlayerData;
import com.quadenor.games.marriage.resources.Theme;

import java.util.ArrayList;
import java.util.List;

public class StoreScreen extends DialogBase {
	private final PageStack view;
	private final MarriageGame host;
	private final Table table;

	/**
	 * Per-category select toggles from the latest rebuild; each select handler restyles every
	 * button in its own list, so the lists are emptied and refilled on every rebuild.
	 */
	private final List<d_2> themeButtons = new ArrayList<d_2>();
	private final List<d_2> cardsPackButtons = new ArrayList<d_2>();
	private final List<d_2> backCardButtons = new ArrayList<d_2>();


	/**
	 * Takes its size and position from the page view it is shown on, then places the store table
	 * inside a scroll pane and fills it.
	 */
	public StoreScreen(final MarriageGame host, final PageStack view) {
		C0(view.width);
		s0(view.height);
		v0(view.x, view.y);
		this.host = host;
		this.view = view;

		table = new Table();
		table.I1().A1();
		j_2.d_2 style = new j_2.d_2(null, null, null, null, new g2.k_2(host.playerState.overlayTexture));
		j_2 scrollPane = new j_2(table, style);
		scrollPane.y0(view.width, view.height - 10);
		scrollPane.v1().f.g(4);
		scrollPane.J1(true, false);
		scrollPane.D1(false);
		J0(scrollPane);
		// Must come after host and table are assigned, because rebuildStore reads host.playerState
		// and adds every entry to table.
		rebuildStore();
	}


	/**
	 * Language code 1 picks nameNepali; any other code falls back to name.
	 */
	private String localizedName(final AbstractResource abstractResource) {
		return host.playerState.localPlayerData.language == 1 ? abstractResource.nameNepali : abstractResource.name;
	}


	/**
	 * With language 1 the digits go through DevanagariTransliterator.encodeLong; otherwise plain
	 * decimal, so 250 shows as "250".
	 */
	private String formatNumber(int n) {
		return host.playerState.localPlayerData.language == 1 ? DevanagariTransliterator.encodeLong(n) : String.valueOf(n);
	}


	/**
	 * Level is checked before coins, so a player short on both sees only the level alert; meeting
	 * a requirement exactly (level 5 against 5 required) passes.
	 */
	private void unlockResource(final AbstractResource r) {
		ResourcesManager g = host.playerState;
		LocalPlayerData l = g.localPlayerData;

		if (l.selfLevel < r.levelRequired) {
			view.showAlert(g.bundle.g("store_alert_level"));
			return;
		}

		if (l.selfCoins < r.coinsRequired) {
			view.showAlert(g.bundle.g("store_alert_coins"));
			return;
		}

		// Both checks passed, so selfCoins is at least coinsRequired and cannot go negative: 300
		// coins minus a 250 cost leaves 50.
		l.selfCoins -= r.coinsRequired;
		r.unLocked = true;
		// Formats the new balance the same way formatNumber does, but for the long-valued
		// selfCoins.
		view.mainScreen.coinsLabel.T0( l.language == 1 ? DevanagariTransliterator.encodeLong(l.selfCoins) : String.valueOf(l.selfCoins));

		// Only ids of the category just unlocked are sent.
		if (r instanceof Theme) {
			host.helper.j("ut", unlockedIds(host.playerState.localPlayerData.allThemes));
		} else if (r instanceof CardsPack) {
			host.helper.j("uc", unlockedIds(host.playerState.localPlayerData.allCardsPack));
		} else if (r instanceof BackCard) {
			host.helper.j("ub", unlockedIds(host.playerState.localPlayerData.allBackCards));
		}
		// Rebuilding redraws the entry with its open-lock status and a select toggle in place of
		// the unlock button; nothing is saved here, as saving waits for onHide.
		rebuildStore();
	}


	/**
	 * The list of unlocked ids for a category, always starting with id 1 and never repeating it.
	 * For example, unlocked themes 1, 3 and 4 give "1_3_4".
	 */
	static String unlockedIds(List<? extends AbstractResource> items) {
		// An empty list, or one with no unlocked ids other than 1, still yields "1".
		String s = "1";
		for (AbstractResource item : items) {
			if (item.unLocked && item.id != 1) s = s + "_" + item.id;
		}
		return s;
	}


	/**
	 * Rebuilds all entries from the current player data; both unlocking and construction call it.
	 */
	private void rebuildStore() {
		table.z();
		// Emptying the lists keeps the select handlers from restyling buttons left over from an
		// earlier build.
		themeButtons.clear();
		backCardButtons.clear();
		cardsPackButtons.clear();

		// Styles and both toggle drawables are created once per rebuild and shared by every entry
		// in all three categories.
		g_2.a_2 titleStyle = new g_2.a_2(host.playerState.contentTitleFont, host.playerState.titleColor);
		g_2.a_2 labelStyle = new g_2.a_2(host.playerState.normalBoldFont, host.playerState.textColor);
		f_2.a_2 buttonStyle = new f_2.a_2(new g2.h_2(host.playerState.buttonPatch), new g2.h_2(host.playerState.buttonPressedPatch), null, host.playerState.headingFont);
		g2.k_2 sliderDisable = new g2.k_2(host.playerState.sliderDisable);
		g2.k_2 sliderEnable = new g2.k_2(host.playerState.sliderEnable);

		//THEMES
		table.D1(5);
		// Themes come first, in list order; cards packs and back cards follow with the same
		// layout.
		for (int i = 0; i < host.playerState.localPlayerData.allThemes.size(); i++) {
			final Theme t = host.playerState.localPlayerData.allThemes.get(i);

			a_2 image = new d_2(t.storePreviewTexture);
			image.y0(300, 169);
			table.i1(image).j().z(300).h(169);

			Table tt = new Table();
			tt.i1(new g_2(localizedName(t), titleStyle)).j().y().d(2).a(10).t();

			a_2 icon = new d_2(host.playerState.levelIcon);
			icon.y0(40, 40);
			tt.i1(icon).j().z(40).h(40);
			tt.i1(new g_2(" " + host.playerState.bundle.g("store_level_required") + formatNumber(t.levelRequired), labelStyle)).j().t();

			icon = new d_2(host.playerState.coinsIcon);
			icon.y0(40, 30);
			tt.i1(icon).j().z(40).h(30).r(5);
			tt.i1(new g_2(" " + host.playerState.bundle.g("store_coins_required") + formatNumber(t.coinsRequired), labelStyle)).j().t();

			// The status icon and label reflect unLocked as it stands when the list is built;
			// unlocking triggers a full rebuild to update them.
			if (t.unLocked) {
				icon = new d_2(host.playerState.lockOpenIcon);
				icon.y0(40, 40);
				tt.i1(icon).j().z(40).h(40).r(5);
				tt.i1(new g_2(" " + host.playerState.bundle.g("store_status_unlocked"), labelStyle)).j();
			} else {
				icon = new d_2(host.playerState.lockClosedIcon);
				icon.y0(40, 40);
				tt.i1(icon).j().z(40).h(40).r(5);
				tt.i1(new g_2(" " + host.playerState.bundle.g("store_status_locked"), labelStyle)).j();
			}

			tt.C1(5);
			table.i1(tt).j().p(20);

			// Unlocked items get a toggle showing sliderEnable for the item in use and
			// sliderDisable for the rest.
			if (t.unLocked) {
				final d_2 selectButton = new d_2(t.currentlyUsing ? sliderEnable : sliderDisable);
				selectButton.y0(87, 40);
				table.i1(selectButton).s().z(87).h(40).q(10).f();
				final g2.k_2 sliderDis = sliderDisable;
				selectButton.y(new g2.d_2() {
					@Override
					public void l(InputEvent event, float x, float y) {
						// The sound plays before the currentlyUsing check, so tapping the already
						// selected theme still plays it but changes nothing else.
						if (host.playerState.localPlayerData.playSound) host.playerState.transitionSound.D();
						if (t.currentlyUsing) return;
						// Clearing every theme before setting this one leaves exactly one theme in
						// use after the tap.
						for (Theme th : host.playerState.localPlayerData.allThemes) th.currentlyUsing = false;
						t.currentlyUsing = true;
						host.playerState.switchTheme();

						// All toggles are reset before this one is enabled; doing it the other way
						// round would leave every toggle disabled.
						for (d_2 b : themeButtons) b.M0(sliderDis);
						selectButton.M0(sliderEnable);
					}
				});
				themeButtons.add(selectButton);
			} else {
				// Locked items get an unlock button whose handler runs unlockResource, which
				// rebuilds the table and so replaces this entry.
				a_2 button = new f_2(host.playerState.bundle.g("store_unlock"), buttonStyle);
				button.y0(200, 60);
				button.y(new g2.d_2() {
					@Override
					public void l(InputEvent e, float x, float y) {
						unlockResource(t);
					}
				});
				table.i1(button).s().z(200).h(60).q(10);
			}
			table.E1().r(50);
		}



		//CARDS PACKS
		for (int i = 0; i < host.playerState.localPlayerData.allCardsPack.size(); i++) {
			final CardsPack c = host.playerState.localPlayerData.allCardsPack.get(i);

			a_2 image = new d_2(c.storePreviewTexture);
			image.y0(300, 169);
			table.i1(image).j().z(300).h(169);

			Table tt = new Table();
			tt.i1(new g_2(localizedName(c), titleStyle)).j().y().d(2).a(10).t();

			a_2 icon = new d_2(host.playerState.levelIcon);
			icon.y0(40, 40);
			tt.i1(icon).j().z(40).h(40);
			tt.i1(new g_2(" " + host.playerState.bundle.g("store_level_required") + formatNumber(c.levelRequired), labelStyle)).j().t();

			icon = new d_2(host.playerState.coinsIcon);
			icon.y0(40, 30);
			tt.i1(icon).j().z(40).h(30).r(5);
			tt.i1(new g_2(" " + host.playerState.bundle.g("store_coins_required") + formatNumber(c.coinsRequired), labelStyle)).j().t();


			if (c.unLocked) {
				icon = new d_2(host.playerState.lockOpenIcon);
				icon.y0(40, 40);
				tt.i1(icon).j().z(40).h(40).r(5);
				tt.i1(new g_2(" " + host.playerState.bundle.g("store_status_unlocked"), labelStyle)).j();
			} else {
				icon = new d_2(host.playerState.lockClosedIcon);
				icon.y0(40, 40);
				tt.i1(icon).j().z(40).h(40).r(5);
				tt.i1(new g_2(" " + host.playerState.bundle.g("store_status_locked"), labelStyle)).j();
			}
			tt.C1(5);
			table.i1(tt).j().p(20);

			if (c.unLocked) {
				final d_2 selectButton = new d_2(c.currentlyUsing ? sliderEnable : sliderDisable);
				selectButton.y0(87, 40);
				table.i1(selectButton).s().z(87).h(40).q(10).f();
				final g2.k_2 sliderDis = sliderDisable;
				selectButton.y(new g2.d_2() {
					@Override
					public void l(InputEvent event, float x, float y) {
						if (host.playerState.localPlayerData.playSound) host.playerState.transitionSound.D();
						if (c.currentlyUsing) return;
						for (CardsPack cp : host.playerState.localPlayerData.allCardsPack) cp.currentlyUsing = false;
						c.currentlyUsing = true;
						// Runs only after the flags are updated, so the switch sees this pack as
						// the one in use.
						host.playerState.switchCardsPack();

						for (d_2 b : cardsPackButtons) b.M0(sliderDis);
						selectButton.M0(sliderEnable);
					}
				});
				cardsPackButtons.add(selectButton);
			} else {
				a_2 button = new f_2(host.playerState.bundle.g("store_unlock"), buttonStyle);
				button.y0(200, 60);
				button.y(new g2.d_2() {
					@Override
					public void l(InputEvent e, float x, float y) {
						unlockResource(c);
					}
				});
				table.i1(button).s().z(200).h(60).q(10);
			}
			table.E1().r(50);
		}



		//BACK CARDS
		for (int i = 0; i < host.playerState.localPlayerData.allBackCards.size(); i++) {
			final BackCard b = host.playerState.localPlayerData.allBackCards.get(i);

			a_2 image = new d_2(b.storePreviewTexture);
			image.y0(300, 169);
			table.i1(image).j().z(300).h(169);

			Table tt = new Table();
			tt.i1(new g_2(localizedName(b), titleStyle)).j().y().d(2).a(10).t();

			a_2 icon = new d_2(host.playerState.levelIcon);
			icon.y0(40, 40);
			tt.i1(icon).j().z(40).h(40);
			tt.i1(new g_2(" " + host.playerState.bundle.g("store_level_required") + formatNumber(b.levelRequired), labelStyle)).j().t();

			icon = new d_2(host.playerState.coinsIcon);
			icon.y0(40, 30);
			tt.i1(icon).j().z(40).h(30).r(5);
			tt.i1(new g_2(" " + host.playerState.bundle.g("store_coins_required") + formatNumber(b.coinsRequired), labelStyle)).j().t();

			if (b.unLocked) {
				icon = new d_2(host.playerState.lockOpenIcon);
				icon.y0(40, 40);
				tt.i1(icon).j().z(40).h(40).r(5);
				tt.i1(new g_2(" " + host.playerState.bundle.g("store_status_unlocked"), labelStyle)).j();
			} else {
				icon = new d_2(host.playerState.lockClosedIcon);
				icon.y0(40, 40);
				tt.i1(icon).j().z(40).h(40).r(5);
				tt.i1(new g_2(" " + host.playerState.bundle.g("store_status_locked"), labelStyle)).j();
			}
			tt.C1(5);
			table.i1(tt).j().p(20);

			if (b.unLocked) {
				final d_2 selectButton = new d_2(b.currentlyUsing ? sliderEnable : sliderDisable);
				selectButton.y0(87, 40);
				table.i1(selectButton).s().z(87).h(40).q(10).f();
				final g2.k_2 sliderDis = sliderDisable;
				selectButton.y(new g2.d_2() {
					@Override
					public void l(InputEvent event, float x, float y) {
						if (host.playerState.localPlayerData.playSound) host.playerState.transitionSound.D();
						if (b.currentlyUsing) return;
						for (BackCard bc : host.playerState.localPlayerData.allBackCards) bc.currentlyUsing = false;
						b.currentlyUsing = true;
						// Runs after the flags change, so the texture loaded matches the back card
						// just marked in use.
						host.playerState.loadBackCardTexture();

						for (d_2 x1 : backCardButtons) x1.M0(sliderDis);
						selectButton.M0(sliderEnable);
					}
				});
				backCardButtons.add(selectButton);
			} else {
				a_2 button = new f_2(host.playerState.bundle.g("store_unlock"), buttonStyle);
				button.y0(200, 60);
				button.y(new g2.d_2() {
					@Override
					public void l(InputEvent e, float x, float y) {
						unlockResource(b);
					}
				});
				table.i1(button).s().z(200).h(60).q(10);
			}
			table.E1().r(50);
		}
	}


	@Override
	public void E(com.badlogic.gdx.graphics.g2d.a_2 b, float p) {
		// Adds nothing to the parent's behavior.
		super.E(b, p);
	}


	@Override
	public void onHide() {
		// Persists coins, unlock flags and currently-used selections changed while the store was
		// open; this class saves them nowhere else.
		LocalStorage.saveLocalPlayerData(host.playerState.localPlayerData);
	}


	@Override
	public void v(float dt) {
		// Adds nothing to the parent's behavior.
		super.v(dt);
	}


}
