/*
 * Builds a scrollable information page that takes the size and position of the given PageStack.
 * From top to bottom it shows an about text, an account-deletion section, contact text and a row
 * of two link buttons. What appears depends on the sign-in state and the stored language value:
 * only signed-in users get the deletion button and their user id, and only language 1 gets the
 * support address and the extra label spacing on buttons. Each button plays the transition sound
 * when sound is enabled, then opens an external page through AppLog.net.openUri.
 */
package app.menu;

import app.game.MarriageGame;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import platform.AppLog;

import g2.Backdrop;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class InfoDialog extends DialogBase {

	public InfoDialog(final MarriageGame game, PageStack screen) {
		C0(screen.width);
		s0(screen.height);
		v0(screen.x, screen.y);

		Table table = new Table();

		table.I1().A1();

		// Every style slot is null except the last, which wraps the player's overlay texture in a
		// Backdrop.
		ScrollPane.ScrollPaneStyle scrollStyle = new ScrollPane.ScrollPaneStyle(null, null, null, null,
				new Backdrop(game.playerState.overlayTexture));
		ScrollPane scrollPane = new ScrollPane(table, scrollStyle);
		scrollPane.y0(screen.width, screen.height);
		scrollPane.v1().f.g(4);
		scrollPane.J1(true, false);
		scrollPane.D1(false);

		// Only the scroll pane is added to the dialog, so every row added to the table below
		// scrolls as one block.
		this.J0(scrollPane);

		// The about text is fetched through bundle.f with an extra Boolean.FALSE argument, unlike
		// the other strings, which use bundle.g with only a key.
		Label labelInfoAbout = new Label(game.playerState.bundle.f(
				"info_about_content", Boolean.FALSE), game.playerState.skin,
				"normal_text_light_style");
		labelInfoAbout.V0(true);
		labelInfoAbout.P0(1);

		table.i1(labelInfoAbout).z(screen.width).o(2)
				.d(2).r(10).t();

		// The same account-deletion key serves as this section title and as the button text
		// further down.
		Label labelReach = new Label(game.playerState.bundle
				.g("info_account_deletion"), game.playerState.skin,
				"content_title_style");

		table.i1(labelReach).o(10)
				.r(2).d(2).t();

		Label labelAccountDeletion;

		// Signed-in users get the deletion-process text; others get the not-signed-in text and
		// also skip the whole button and user-id block below.
		if (game.helper.isSignedIn()) {
			labelAccountDeletion = new Label(game.playerState.bundle
					.g("info_account_deletion_process"), game.playerState.skin,
					"normal_text_light_style");
		} else {
			labelAccountDeletion = new Label(game.playerState.bundle
					.g("info_account_deletion_not_signed_in"),
					game.playerState.skin, "normal_text_light_style");
		}
		labelAccountDeletion.P0(1);

		labelAccountDeletion.V0(true);
		table.i1(labelAccountDeletion).z(screen.width).o(2)
				.d(2).t();

		if (game.helper.isSignedIn()) {
			// The 500 by 60 size given to y0 is repeated in the cell's z and h calls; the two link
			// buttons further down use 400 by 60 in the same way.
			TextButton buttonAccountDeletion = new TextButton(
					game.playerState.bundle.g("info_account_deletion"),
					game.playerState.skin, "normal_text_btn_style");
			buttonAccountDeletion.y0(500, 60);

			// For language 1 only, the button's label cell gets an extra r(10). The same step is
			// repeated for every button on this page.
			if (game.playerState.localPlayerData.language == 1) {
				buttonAccountDeletion.U1().r(10);
			}

			table.i1(buttonAccountDeletion).z(500).h(60)
					.o(10).d(2).t();

			buttonAccountDeletion.y(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					if (game.playerState.localPlayerData.playSound) {
						game.playerState.transitionSound.D();
					}
					AppLog.net
							.openUri("https://studio.example/taas_account_deletion.html");
				}
			});

			Label labelTemp = new Label(game.playerState.bundle
					.g("info_support_token"), game.playerState.skin,
					"content_title_style");

			table.i1(labelTemp).o(10)
					.r(2).d(2).t();

			// This label is built from boldFont and textColor directly rather than from a skin
			// style name, so it does not follow the skin's text styles.
			Label.LabelStyle preGlobalStyle = new Label.LabelStyle(
					game.playerState.boldFont, game.playerState.textColor);

			// The raw value from getUserId is shown under the support-token title.
			Label labelGlobalSub = new Label(game.helper.getUserId(),
					preGlobalStyle);
			labelGlobalSub.P0(1);

			labelGlobalSub.V0(true);
			table.i1(labelGlobalSub).z(screen.width).o(2)
					.d(2).t();
		}

		Label labelReachInfo = new Label(game.playerState.bundle
				.g("info_reach_title"), game.playerState.skin,
				"content_title_style");

		table.i1(labelReachInfo).o(10)
				.r(2).d(2).t();

		Label labelInfo2 = new Label(game.playerState.bundle
				.g("info_reach_content"), game.playerState.skin,
				"normal_text_light_style");
		labelInfo2.P0(1);

		labelInfo2.V0(true);
		table.i1(labelInfo2).z(screen.width).o(2)
				.d(2).t();

		// Only language 1 shows the support address; other languages see just the reach content
		// text above.
		if (game.playerState.localPlayerData.language == 1) {
			Label.LabelStyle labelInfoStyle = new Label.LabelStyle(
					game.playerState.boldFont, game.playerState.textColor);
			Label labelsupport = new Label(
					"support@studio.example", labelInfoStyle);
			table.i1(labelsupport).o(10)
					.d(2).t();
		}

		Label labelLinks = new Label(
				game.playerState.bundle.g("info_useful_links_title"),
				game.playerState.skin, "content_title_style");

		// Unlike the entries above, this title does not end with t(). The two buttons below end
		// with s().q(10) and j().p(10) instead.
		table.i1(labelLinks).o(10).r(2).d(2);

		table.E1();

		TextButton buttnPrivacy = new TextButton(
				game.playerState.bundle.g("info_privacy"),
				game.playerState.skin, "normal_text_btn_style");
		buttnPrivacy.y0(400, 60);

		if (game.playerState.localPlayerData.language == 1) {
			buttnPrivacy.U1().r(10);
		}

		table.i1(buttnPrivacy).z(400).h(60)
				.s().q(10);

		buttnPrivacy.y(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (game.playerState.localPlayerData.playSound) {
					game.playerState.transitionSound.D();
				}
				// Same pattern as the deletion button: optional sound first, then the privacy page
				// is opened.
				AppLog.net.openUri("https://studio.example/taas_privacy.html");
			}
		});

		TextButton facebookBtn = new TextButton(
				game.playerState.bundle.g("info_facebook"),
				game.playerState.skin, "normal_text_btn_style");
		facebookBtn.y0(400, 60);

		if (game.playerState.localPlayerData.language == 1) {
			facebookBtn.U1().r(10);
		}

		table.i1(facebookBtn).z(400).h(60)
				.j().p(10);

		facebookBtn.y(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (game.playerState.localPlayerData.playSound) {
					game.playerState.transitionSound.D();
				}
				// Opens the studio's social page.
				AppLog.net.openUri("https://www.facebook.com/examplestudio/");
			}
		});
	}
}
