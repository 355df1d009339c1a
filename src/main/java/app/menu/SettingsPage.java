/*
 * Builds the settings screens as pages for a PageStack: one general page, one rules page per game
 * chosen by number, and three inner dialogs for aspect ratio, bot names and the Dhumbal threshold.
 * Each row reads a field of context.playerState.localPlayerData to pick its starting drawable. Its
 * click listener then flips or sets that same field and assigns the matching shared Backdrop to
 * the button's T1().p. Rows that open a further page build a fresh dialog on each click and hand
 * it to host.pushPage; those dialogs write into the same data object.
 */
package app.menu;

import app.game.MarriageGame;

import app.core.LocalStorage;
import platform.AppLog;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.e_2;
import com.badlogic.gdx.scenes.scene2d.ui.f_2;
import com.badlogic.gdx.scenes.scene2d.ui.g_2;
import com.badlogic.gdx.scenes.scene2d.ui.j_2;

import g2.Backdrop;

/**
 * A settings page shown within a PageStack. Built without a page number it lists general settings;
 * built with one it lists the rules of a single game. Every row reads and writes fields of
 * context.playerState.localPlayerData directly, with no copy kept here.
 */
class SettingsPage extends DialogBase {
    /**
     * Drawable for a setting that is off. It is built once per page from playerState.sliderDisable
     * and shared by every toggle on the page and in its inner dialogs. Clicks assign it back and
     * forth instead of creating a new Backdrop each time.
     */
    private final Backdrop uncheckedDrawable;
    /**
     * Counterpart of uncheckedDrawable, built from playerState.sliderEnable. The listeners never
     * compare drawables; they test the data field and then assign whichever of the two shared
     * instances matches the new value.
     */
    private final Backdrop checkedDrawable;
    /**
     * Gives access to playerState, whose localPlayerData holds every value edited here, along with
     * the bundle strings, skin, textures and transitionSound. The anonymous listeners read it when
     * clicked, so a click sees the current values rather than those from when the page was built.
     */
    private final MarriageGame context;
    /**
     * Stack that owns this page. Its width, height, x and y are copied onto this page and every
     * inner dialog. Dialogs are pushed into it, and the name lock alert is shown through it.
     */
    private final PageStack host;

    /**
     * Builds the general page. The two Backdrops must exist before buildGeneralSettings runs,
     * because the sound toggle receives one of them while it is being built.
     */
    public SettingsPage(final MarriageGame context, final PageStack hostPage) {
        this.context = context;
        this.host = hostPage;
        uncheckedDrawable = new Backdrop(this.context.playerState.sliderDisable);
        checkedDrawable = new Backdrop(this.context.playerState.sliderEnable);
        buildGeneralSettings();
    }

    /**
     * Picks a rules page by number: 1 Marriage, 2 Dhumbal, 4 the face and spade card rows, 5 Jut
     * Patti and 8 Gulam Chor. Numbers 3, 6 and 7 get a page holding only the not-available title.
     * Any other number, such as 0 or 9, matches no case, so no builder runs and this page never
     * calls setContent.
     */
    public SettingsPage(final MarriageGame context, final PageStack hostPage, final int pageNumber) {
        this.context = context;
        this.host = hostPage;
        uncheckedDrawable = new Backdrop(this.context.playerState.sliderDisable);
        checkedDrawable = new Backdrop(this.context.playerState.sliderEnable);
        // Each case breaks after its builder, so exactly one builder runs for a listed number.
        // Cases 3, 6 and 7 share one builder by falling through to it.
        switch (pageNumber) {
            case 1:
                buildMarriageSettings();
                break;

            case 8:
                buildGulamChorSettings();
                break;

            case 5:
                buildJutPattiSettings();
                break;

            case 4:
                buildCyraNixSettings();
                break;

            case 2:
                buildDhumbalSettings();
                break;

            case 3:
            case 6:
            case 7:
                buildUnavailableSettings();
                break;
        }
    }

    @Override
    public void E(com.badlogic.gdx.graphics.g2d.a_2 batch, float parentAlpha) {
        super.E(batch, parentAlpha);
    }

    @Override
    public void onHide() {
        // The toggles on this page and in its dialogs only change fields of playerState.localPlayerData
        // in memory. This is the one place in this class that passes them to LocalStorage, so a
        // change is written only when onHide runs. The inner dialogs declare no onHide of their
        // own.
        LocalStorage.saveLocalPlayerData(this.context.playerState.localPlayerData);
    }

    @Override
    public void v(float deltaTime) {
        super.v(deltaTime);
    }

    /**
     * Shows a single title from the settings_not_available key. Unlike the other builders it puts
     * mainTable straight into setContent, with no j_2 around it and no contentWidth.
     */
    private void buildUnavailableSettings() {
        // Every builder and inner dialog starts with this same trio. It passes host.width to C0,
        // host.height to s0, and host.x and host.y to v0, so all pages built here take their
        // numbers from one host.
        C0(host.width);
        s0(host.height);
        v0(host.x, host.y);

        final Table mainTable = new Table();
        mainTable.h1(true);

        final g_2 titleLabel = new g_2(this.context.playerState.bundle.get("settings_not_available"), this.context.playerState.skin, "content_title_style");
        mainTable.i1(titleLabel).t();

        setContent(mainTable);
    }

    /**
     * Gulam Chor page, with a single toggle row for gulamChorHideRandomCard. The row follows the
     * pattern every rule page here repeats: a text table with the title and a description, added
     * to mainTable with contentWidth, then the 87 by 40 toggle.
     */
    private void buildGulamChorSettings() {
        C0(host.width);
        s0(host.height);
        v0(host.x, host.y);

        final Table mainTable = new Table();
        mainTable.I1().A1();
        // Only the fifth argument of the style is non-null: a Backdrop over
        // playerState.overlayTexture. The same style is built afresh by every page that uses a
        // j_2.
        final j_2.d_2 scrollPaneStyle = new j_2.d_2(null, null, null, null, new Backdrop(this.context.playerState.overlayTexture));
        final j_2 contentScrollPane = new j_2(mainTable, scrollPaneStyle);
        // The j_2 is given the full host size, and it, not mainTable, is passed to setContent.
        // Rows are therefore added to mainTable after setContent has already received its wrapper.
        contentScrollPane.y0(host.width, host.height);
        contentScrollPane.v1().f.g(4f);
        contentScrollPane.J1(true, false);
        contentScrollPane.D1(false);
        setContent(contentScrollPane);

        // Width left for the text beside the toggle: 120 less than the host. For example, a host
        // 720 wide gives 600, and both the description label and its text table are given that
        // width.
        final float contentWidth = host.width - 120;

        //01-01 Hide random card from other player
        final g_2 randomHideTitle = new g_2(this.context.playerState.bundle.get("gulam_chor_settings_hide_different"), this.context.playerState.skin, "content_title_style");
        final g_2 randomHideInfo = new g_2(this.context.playerState.bundle.get("gulam_chor_settings_hide_different_desc"), this.context.playerState.skin, "normal_text_light_style");
        // V0(true) and then the contentWidth are applied to each description label before it is
        // placed, and the same contentWidth is repeated on its cell with z(contentWidth).
        randomHideInfo.V0(true);
        randomHideInfo.C0(contentWidth);
        final Table randomHideTable = new Table();
        randomHideTable.i1(randomHideTitle).a(8).r(5f).t();
        randomHideTable.i1(randomHideInfo).z(contentWidth).a(8);
        mainTable.i1(randomHideTable).j().o(25f).z(contentWidth);

        Backdrop randomHideCheckDrawable;
        // The starting drawable follows the saved flag, so a page opened with
        // gulamChorHideRandomCard true shows the checked state before any click.
        if (!this.context.playerState.localPlayerData.gulamChorHideRandomCard) {
            randomHideCheckDrawable = uncheckedDrawable;
        } else {
            randomHideCheckDrawable = checkedDrawable;
        }
        final e_2 randomHideToggleButton = new e_2(randomHideCheckDrawable);
        // The 87 by 40 size is passed twice, through R1() and through y0. Every on/off toggle on
        // these pages and in the inner dialogs uses the same numbers.
        randomHideToggleButton.R1().z(87f);
        randomHideToggleButton.R1().h(40f);
        randomHideToggleButton.y0(87f, 40f);
        // Plays transitionSound only if playSound is on, then inverts the flag and the drawable
        // together. Starting from true, one click gives false and uncheckedDrawable, and a second
        // click restores true and checkedDrawable.
        randomHideToggleButton.y(new g2.d_2() {
            @Override
            public void l(final InputEvent event, final float x, final float y) {
                if (context.playerState.localPlayerData.playSound)
                    context.playerState.transitionSound.D();
                if (context.playerState.localPlayerData.gulamChorHideRandomCard) {
                    // Assigning the shared Backdrop to T1().p is the only visual change a click
                    // makes. No new drawable is created per click.
                    randomHideToggleButton.T1().p = uncheckedDrawable;
                    context.playerState.localPlayerData.gulamChorHideRandomCard = false;
                } else {
                    randomHideToggleButton.T1().p = checkedDrawable;
                    context.playerState.localPlayerData.gulamChorHideRandomCard = true;
                }
            }
        });
        mainTable.i1(randomHideToggleButton).f().o(25f).t();
    }

    /**
     * Call Break has two independent on/off rows, cyranixFaceCardRequired and
     * cyranixSpaceCardRequired; changing one never touches the other.
     */
    private void buildCyraNixSettings() {
        // Page number 4, built on the same scroll-pane and contentWidth layout as the other rule
        // pages.
        C0(host.width);
        s0(host.height);
        v0(host.x, host.y);

        final Table mainTable = new Table();
        mainTable.I1().A1();
        final j_2.d_2 scrollPaneStyle = new j_2.d_2(null, null, null, null, new Backdrop(this.context.playerState.overlayTexture));
        final j_2 contentScrollPane = new j_2(mainTable, scrollPaneStyle);
        contentScrollPane.y0(host.width, host.height);
        contentScrollPane.v1().f.g(4f);
        contentScrollPane.J1(true, false);
        contentScrollPane.D1(false);
        setContent(contentScrollPane);

        final float contentWidth = host.width - 120;

        //01-01 Face card must
        final g_2 randomHideTitle = new g_2(this.context.playerState.bundle.get("call_break_settings_must_face_card"), this.context.playerState.skin, "content_title_style");
        final g_2 randomHideInfo = new g_2(this.context.playerState.bundle.get("call_break_settings_must_face_card_desc"), this.context.playerState.skin, "normal_text_light_style");
        randomHideInfo.V0(true);
        randomHideInfo.C0(contentWidth);
        final Table randomHideTable = new Table();
        randomHideTable.i1(randomHideTitle).a(8).r(5f).t();
        randomHideTable.i1(randomHideInfo).z(contentWidth).a(8);
        mainTable.i1(randomHideTable).j().o(25f).z(contentWidth);

        Backdrop randomHideCheckDrawable;
        // A page opened with the flag false starts unchecked. The listener reads the field again
        // on each click, not this starting choice.
        if (!this.context.playerState.localPlayerData.cyranixFaceCardRequired) {
            randomHideCheckDrawable = uncheckedDrawable;
        } else {
            randomHideCheckDrawable = checkedDrawable;
        }
        final e_2 randomHideToggleButton = new e_2(randomHideCheckDrawable);
        randomHideToggleButton.R1().z(87f);
        randomHideToggleButton.R1().h(40f);
        randomHideToggleButton.y0(87f, 40f);
        randomHideToggleButton.y(new g2.d_2() {
            @Override
            public void l(final InputEvent event, final float x, final float y) {
                if (context.playerState.localPlayerData.playSound)
                    context.playerState.transitionSound.D();
                // The test reads the field itself, not the drawable, so if something else changes
                // cyranixFaceCardRequired while the page is open, the next click still lands on
                // the inverse of the current value.
                if (context.playerState.localPlayerData.cyranixFaceCardRequired) {
                    randomHideToggleButton.T1().p = uncheckedDrawable;
                    context.playerState.localPlayerData.cyranixFaceCardRequired = false;
                } else {
                    randomHideToggleButton.T1().p = checkedDrawable;
                    context.playerState.localPlayerData.cyranixFaceCardRequired = true;
                }
            }
        });
        mainTable.i1(randomHideToggleButton).f().o(25f).t();

        //01-02 Spade card must
        final g_2 eliminationTitle = new g_2(this.context.playerState.bundle.get("call_break_settings_must_spade_card"), this.context.playerState.skin, "content_title_style");
        final g_2 eliminationInfo = new g_2(this.context.playerState.bundle.get("call_break_settings_must_spade_card_desc"), this.context.playerState.skin, "normal_text_light_style");
        eliminationInfo.V0(true);
        eliminationInfo.C0(contentWidth);
        final Table eliminationTable = new Table();
        eliminationTable.i1(eliminationTitle).a(8).t();
        eliminationTable.i1(eliminationInfo).z(contentWidth).a(8);
        mainTable.i1(eliminationTable).j().o(25f).z(contentWidth);

        Backdrop checkDrawable;
        // Like the first row, the starting drawable is unchecked unless the saved flag is true.
        if (!this.context.playerState.localPlayerData.cyranixSpaceCardRequired) {
            checkDrawable = uncheckedDrawable;
        } else {
            checkDrawable = checkedDrawable;
        }
        final e_2 eliminationToggleButton = new e_2(checkDrawable);
        eliminationToggleButton.R1().z(87f);
        eliminationToggleButton.R1().h(40f);
        eliminationToggleButton.y0(87f, 40f);
        eliminationToggleButton.y(new g2.d_2() {
            @Override
            public void l(final InputEvent event, final float x, final float y) {
                if (context.playerState.localPlayerData.playSound)
                    context.playerState.transitionSound.D();
                // Inverts only cyranixSpaceCardRequired; the face card flag set by the row above
                // is neither read nor written here.
                if (context.playerState.localPlayerData.cyranixSpaceCardRequired) {
                    eliminationToggleButton.T1().p = uncheckedDrawable;
                    context.playerState.localPlayerData.cyranixSpaceCardRequired = false;
                } else {
                    eliminationToggleButton.T1().p = checkedDrawable;
                    context.playerState.localPlayerData.cyranixSpaceCardRequired = true;
                }
            }
        });
        // The page's last cell ends after o(25f) without the t() call that ends the earlier cells,
        // as on the Marriage page.
        mainTable.i1(eliminationToggleButton).f().o(25f);
    }

    /**
     * Four toggle rows. The first two are linked, and the one-click listener uses
     * autoActionToggleButton, so the assisted-action row must be built first for that final local
     * to be in scope.
     */
    private void buildMarriageSettings() {
        C0(host.width);
        s0(host.height);
        v0(host.x, host.y);

        final Table mainTable = new Table();
        mainTable.I1().A1();
        final j_2.d_2 scrollPaneStyle = new j_2.d_2(null, null, null, null, new Backdrop(this.context.playerState.overlayTexture));
        final j_2 contentScrollPane = new j_2(mainTable, scrollPaneStyle);
        contentScrollPane.y0(host.width, host.height);
        contentScrollPane.v1().f.g(4f);
        contentScrollPane.J1(true, false);
        contentScrollPane.D1(false);
        setContent(contentScrollPane);

        final float contentWidth = host.width - 120;

        //01-01 Auto play
        final g_2 autoPlayTitle = new g_2(this.context.playerState.bundle.get("marriage_settings_auto_selection"), this.context.playerState.skin, "content_title_style");
        final g_2 autoPlayInfo = new g_2(this.context.playerState.bundle.get("marriage_settings_auto_selection_desc"), this.context.playerState.skin, "normal_text_light_style");
        autoPlayInfo.V0(true);
        autoPlayInfo.C0(contentWidth);
        final Table autoPlayTable = new Table();
        autoPlayTable.i1(autoPlayTitle).a(8).r(5f).t();
        autoPlayTable.i1(autoPlayInfo).z(contentWidth).a(8);
        mainTable.i1(autoPlayTable).j().o(25f).z(contentWidth);

        Backdrop checkDrawable;
        // Starts checked only when marriageAssistedAction is true. marriageOneClickFinish is read
        // separately for the second row, so both drawables reflect the stored data when the page
        // opens.
        if (!this.context.playerState.localPlayerData.marriageAssistedAction) {
            checkDrawable = uncheckedDrawable;
        } else {
            checkDrawable = checkedDrawable;
        }
        final e_2 autoActionToggleButton = new e_2(checkDrawable);
        autoActionToggleButton.R1().z(87f);
        autoActionToggleButton.R1().h(40f);
        autoActionToggleButton.y0(87f, 40f);
        autoActionToggleButton.y(new g2.d_2() {
            @Override
            public void l(final InputEvent event, final float x, final float y) {
                if (context.playerState.localPlayerData.playSound)
                    context.playerState.transitionSound.D();
                // Turning assisted action off also clears marriageOneClickFinish. The one-click
                // listener does the reverse, turning assisted action on, so clicks on either row
                // never leave one-click finish on with assisted action off.
                if (context.playerState.localPlayerData.marriageAssistedAction) {
                    autoActionToggleButton.T1().p = uncheckedDrawable;
                    context.playerState.localPlayerData.marriageAssistedAction = false;
                    context.playerState.localPlayerData.marriageOneClickFinish = false;
                } else {
                    // Turning assisted action on leaves marriageOneClickFinish as it was. For
                    // example, with both off, this click gives assisted on and one-click still
                    // off.
                    autoActionToggleButton.T1().p = checkedDrawable;
                    context.playerState.localPlayerData.marriageAssistedAction = true;
                }
            }
        });
        mainTable.i1(autoActionToggleButton).f().o(25f).t();

        //01-02 Auto finish
        final g_2 oneClickFinishTitle = new g_2(this.context.playerState.bundle.get("marriage_settings_one_click_finish"), this.context.playerState.skin, "content_title_style");
        final g_2 oneClickFinishInfo = new g_2(this.context.playerState.bundle.get("marriage_settings_one_click_finish_desc"), this.context.playerState.skin, "normal_text_light_style");
        oneClickFinishInfo.V0(true);
        oneClickFinishInfo.C0(contentWidth);
        final Table oneClickFinishTable = new Table();
        oneClickFinishTable.i1(oneClickFinishTitle).a(8).t();
        oneClickFinishTable.i1(oneClickFinishInfo).z(contentWidth).a(8);
        mainTable.i1(oneClickFinishTable).j().o(25f).z(contentWidth);

        Backdrop oneClickCheckDrawable;
        // Read independently of the assisted flag, so stored data with one-click on and assisted
        // off shows exactly that until a click applies the rule.
        if (!this.context.playerState.localPlayerData.marriageOneClickFinish) {
            oneClickCheckDrawable = uncheckedDrawable;
        } else {
            oneClickCheckDrawable = checkedDrawable;
        }
        final e_2 autoFinishToggleButton = new e_2(oneClickCheckDrawable);
        autoFinishToggleButton.R1().z(87f);
        autoFinishToggleButton.R1().h(40f);
        autoFinishToggleButton.y0(87f, 40f);
        autoFinishToggleButton.y(new g2.d_2() {
            @Override
            public void l(final InputEvent event, final float x, final float y) {
                if (context.playerState.localPlayerData.playSound)
                    context.playerState.transitionSound.D();
                // Turning one-click finish off leaves assisted action on. For example, with both
                // on, this click gives one-click off and assisted still on.
                if (context.playerState.localPlayerData.marriageOneClickFinish) {
                    autoFinishToggleButton.T1().p = uncheckedDrawable;
                    context.playerState.localPlayerData.marriageOneClickFinish = false;
                } else {
                    // Enabling one-click finish also turns on assisted action
                    autoActionToggleButton.T1().p = checkedDrawable;
                    context.playerState.localPlayerData.marriageAssistedAction = true;
                    // Both buttons are given checkedDrawable in the same click, so after enabling
                    // one-click finish both rows show checked, whatever the assisted row showed
                    // before.
                    autoFinishToggleButton.T1().p = checkedDrawable;
                    context.playerState.localPlayerData.marriageOneClickFinish = true;
                }
            }
        });
        mainTable.i1(autoFinishToggleButton).f().o(25f).t();

        //01-03 Master card
        final g_2 masterCardTitle = new g_2(this.context.playerState.bundle.get("marriage_settings_master_card"), this.context.playerState.skin, "content_title_style");
        final g_2 masterCardInfo = new g_2(this.context.playerState.bundle.get("marriage_settings_master_card_desc"), this.context.playerState.skin, "normal_text_light_style");
        masterCardInfo.V0(true);
        masterCardInfo.C0(contentWidth);
        final Table masterCardTable = new Table();
        masterCardTable.i1(masterCardTitle).a(8).t();
        masterCardTable.i1(masterCardInfo).z(contentWidth).a(8);
        mainTable.i1(masterCardTable).j().o(25f).z(contentWidth);

        Backdrop masterCardCheckDrawable;
        // Master card and joker are plain independent flags; neither listener touches any other
        // field.
        if (!this.context.playerState.localPlayerData.marriagePlayWithMasterCard) {
            masterCardCheckDrawable = uncheckedDrawable;
        } else {
            masterCardCheckDrawable = checkedDrawable;
        }
        final e_2 masterCardToggleButton = new e_2(masterCardCheckDrawable);
        masterCardToggleButton.R1().z(87f);
        masterCardToggleButton.R1().h(40f);
        masterCardToggleButton.y0(87f, 40f);
        masterCardToggleButton.y(new g2.d_2() {
            @Override
            public void l(final InputEvent event, final float x, final float y) {
                if (context.playerState.localPlayerData.playSound)
                    context.playerState.transitionSound.D();
                // Inverts marriagePlayWithMasterCard, with the drawable set in the same branch as
                // the value it shows.
                if (context.playerState.localPlayerData.marriagePlayWithMasterCard) {
                    masterCardToggleButton.T1().p = uncheckedDrawable;
                    context.playerState.localPlayerData.marriagePlayWithMasterCard = false;
                } else {
                    masterCardToggleButton.T1().p = checkedDrawable;
                    context.playerState.localPlayerData.marriagePlayWithMasterCard = true;
                }
            }
        });
        mainTable.i1(masterCardToggleButton).f().o(25f).t();

        //01-04 Joker card
        final g_2 jokerCardTitle = new g_2(this.context.playerState.bundle.get("marriage_settings_joker_card"), this.context.playerState.skin, "content_title_style");
        final g_2 jokerCardInfo = new g_2(this.context.playerState.bundle.get("marriage_settings_joker_card_desc"), this.context.playerState.skin, "normal_text_light_style");
        jokerCardInfo.V0(true);
        jokerCardInfo.C0(contentWidth);
        final Table jokerCardTable = new Table();
        jokerCardTable.i1(jokerCardTitle).a(8).t();
        jokerCardTable.i1(jokerCardInfo).z(contentWidth).a(8);
        mainTable.i1(jokerCardTable).j().o(25f).z(contentWidth);

        Backdrop jokerCardCheckDrawable;
        // Starting drawable follows marriagePlayJokerCard, the last of the four Marriage flags.
        if (!this.context.playerState.localPlayerData.marriagePlayJokerCard) {
            jokerCardCheckDrawable = uncheckedDrawable;
        } else {
            jokerCardCheckDrawable = checkedDrawable;
        }
        final e_2 jokerCardToggleButton = new e_2(jokerCardCheckDrawable);
        jokerCardToggleButton.R1().z(87f);
        jokerCardToggleButton.R1().h(40f);
        jokerCardToggleButton.y0(87f, 40f);
        jokerCardToggleButton.y(new g2.d_2() {
            @Override
            public void l(final InputEvent event, final float x, final float y) {
                if (context.playerState.localPlayerData.playSound)
                    context.playerState.transitionSound.D();
                // Inverts marriagePlayJokerCard. The row is added last, and its cell below ends
                // after o(25f).
                if (context.playerState.localPlayerData.marriagePlayJokerCard) {
                    jokerCardToggleButton.T1().p = uncheckedDrawable;
                    context.playerState.localPlayerData.marriagePlayJokerCard = false;
                } else {
                    jokerCardToggleButton.T1().p = checkedDrawable;
                    context.playerState.localPlayerData.marriagePlayJokerCard = true;
                }
            }
        });
        mainTable.i1(jokerCardToggleButton).f().o(25f);
    }

    /**
     * Jut Patti page: a two-value card count and a joker flag.
     */
    private void buildJutPattiSettings() {
        C0(host.width);
        s0(host.height);
        v0(host.x, host.y);

        final Table mainTable = new Table();
        mainTable.I1().A1();
        final j_2.d_2 scrollPaneStyle = new j_2.d_2(null, null, null, null, new Backdrop(this.context.playerState.overlayTexture));
        final j_2 contentScrollPane = new j_2(mainTable, scrollPaneStyle);
        contentScrollPane.y0(host.width, host.height);
        contentScrollPane.v1().f.g(4f);
        contentScrollPane.J1(true, false);
        contentScrollPane.D1(false);
        setContent(contentScrollPane);

        final float contentWidth = host.width - 120;

        //01-01 Cards dealt
        final g_2 cardsDealtTitle = new g_2(this.context.playerState.bundle.get("jut_patti_settings_cards_dealt_no"), this.context.playerState.skin, "content_title_style");
        final g_2 cardsDealtInfo = new g_2(this.context.playerState.bundle.get("jut_patti_settings_cards_dealt_no_desc"), this.context.playerState.skin, "normal_text_light_style");
        cardsDealtInfo.V0(true);
        cardsDealtInfo.C0(contentWidth);
        final Table cardsDealtTable = new Table();
        cardsDealtTable.i1(cardsDealtTitle).a(8).r(5f).t();
        cardsDealtTable.i1(cardsDealtInfo).z(contentWidth).a(8);
        mainTable.i1(cardsDealtTable).j().o(25f).z(contentWidth);

        Backdrop cardsDealtCheckDrawable;
        // This row is not a boolean. The toggle starts checked only when
        // jutPattiTotalDistributedCards is exactly 7; 5 or any other stored value starts
        // unchecked.
        if (this.context.playerState.localPlayerData.jutPattiTotalDistributedCards == 7) {
            cardsDealtCheckDrawable = checkedDrawable;
        } else {
            cardsDealtCheckDrawable = uncheckedDrawable;
        }
        final e_2 cardsDealtButton = new e_2(cardsDealtCheckDrawable);
        cardsDealtButton.R1().z(87f);
        cardsDealtButton.R1().h(40f);
        cardsDealtButton.y0(87f, 40f);
        cardsDealtButton.y(new g2.d_2() {
            @Override
            public void l(final InputEvent event, final float x, final float y) {
                if (context.playerState.localPlayerData.playSound)
                    context.playerState.transitionSound.D();
                // Alternates the count between 7 and 5. 7 becomes 5, and anything else, such as 6
                // or 0, becomes 7, so after one click the field holds 5 or 7.
                if (context.playerState.localPlayerData.jutPattiTotalDistributedCards == 7) {
                    cardsDealtButton.T1().p = uncheckedDrawable;
                    context.playerState.localPlayerData.jutPattiTotalDistributedCards = 5;
                } else {
                    cardsDealtButton.T1().p = checkedDrawable;
                    context.playerState.localPlayerData.jutPattiTotalDistributedCards = 7;
                }
            }
        });

        mainTable.i1(cardsDealtButton).f().o(25f).t();

        //01-02 Joker card
        final g_2 jokerCardTitle = new g_2(this.context.playerState.bundle.get("jut_patti_settings_joker"), this.context.playerState.skin, "content_title_style");
        final g_2 jokerCardInfo = new g_2(this.context.playerState.bundle.get("jut_patti_settings_joker_desc"), this.context.playerState.skin, "normal_text_light_style");
        jokerCardInfo.V0(true);
        jokerCardInfo.C0(contentWidth);
        final Table jokerCardTable = new Table();
        jokerCardTable.i1(jokerCardTitle).a(8).t();
        jokerCardTable.i1(jokerCardInfo).z(contentWidth).a(8);
        mainTable.i1(jokerCardTable).j().o(25f).z(contentWidth);

        Backdrop jokerCardCheckDrawable;
        // The joker row returns to the plain boolean pattern, using jutPattiJokerCard.
        if (!this.context.playerState.localPlayerData.jutPattiJokerCard) {
            jokerCardCheckDrawable = uncheckedDrawable;
        } else {
            jokerCardCheckDrawable = checkedDrawable;
        }
        final e_2 jokerCardToggleButton = new e_2(jokerCardCheckDrawable);
        jokerCardToggleButton.R1().z(87f);
        jokerCardToggleButton.R1().h(40f);
        jokerCardToggleButton.y0(87f, 40f);
        jokerCardToggleButton.y(new g2.d_2() {
            @Override
            public void l(final InputEvent event, final float x, final float y) {
                if (context.playerState.localPlayerData.playSound)
                    context.playerState.transitionSound.D();
                // Inverts jutPattiJokerCard; the card count row above is unaffected.
                if (context.playerState.localPlayerData.jutPattiJokerCard) {
                    jokerCardToggleButton.T1().p = uncheckedDrawable;
                    context.playerState.localPlayerData.jutPattiJokerCard = false;
                } else {
                    jokerCardToggleButton.T1().p = checkedDrawable;
                    context.playerState.localPlayerData.jutPattiJokerCard = true;
                }
            }
        });
        mainTable.i1(jokerCardToggleButton).f().o(25f).t();
    }

    /**
     * Dhumbal page: five toggle rows and a button that opens ThresholdDialog. The jhyaap call and
     * dealt-card rows store the numbers 7 and 5 rather than booleans.
     */
    private void buildDhumbalSettings() {
        C0(host.width);
        s0(host.height);
        v0(host.x, host.y);

        final Table mainTable = new Table();
        mainTable.I1().A1();
        final j_2.d_2 scrollPaneStyle = new j_2.d_2(null, null, null, null, new Backdrop(this.context.playerState.overlayTexture));
        final j_2 contentScrollPane = new j_2(mainTable, scrollPaneStyle);
        contentScrollPane.y0(host.width, host.height);
        contentScrollPane.v1().f.g(4f);
        contentScrollPane.J1(true, false);
        contentScrollPane.D1(false);
        setContent(contentScrollPane);

        final float contentWidth = host.width - 120;

        //01-01 Jhyaap call number
        final g_2 jhyaapTitle = new g_2(this.context.playerState.bundle.get("dhumbal_settings_jhyaap_call_no"), this.context.playerState.skin, "content_title_style");
        final g_2 jhyaapInfo = new g_2(this.context.playerState.bundle.get("dhumbal_settings_jhyaap_call_no_desc"), this.context.playerState.skin, "normal_text_light_style");
        jhyaapInfo.V0(true);
        jhyaapInfo.C0(contentWidth);
        final Table jhyaapTable = new Table();
        jhyaapTable.i1(jhyaapTitle).a(8).r(5f).t();
        jhyaapTable.i1(jhyaapInfo).z(contentWidth).a(8);
        mainTable.i1(jhyaapTable).j().o(25f).z(contentWidth);

        Backdrop jhyaapCheckDrawable;
        // Checked means dhumbalJhyaapCallNumber equals 7; any other value, including 5, starts
        // unchecked.
        if (this.context.playerState.localPlayerData.dhumbalJhyaapCallNumber == 7) {
            jhyaapCheckDrawable = checkedDrawable;
        } else {
            jhyaapCheckDrawable = uncheckedDrawable;
        }
        final e_2 dhumbalJhyaapButton = new e_2(jhyaapCheckDrawable);
        dhumbalJhyaapButton.R1().z(87f);
        dhumbalJhyaapButton.R1().h(40f);
        dhumbalJhyaapButton.y0(87f, 40f);
        dhumbalJhyaapButton.y(new g2.d_2() {
            @Override
            public void l(final InputEvent event, final float x, final float y) {
                if (context.playerState.localPlayerData.playSound)
                    context.playerState.transitionSound.D();
                // Same 7/5 alternation as the Jut Patti count. A stored 3 becomes 7 on the first
                // click and 5 on the second.
                if (context.playerState.localPlayerData.dhumbalJhyaapCallNumber == 7) {
                    dhumbalJhyaapButton.T1().p = uncheckedDrawable;
                    context.playerState.localPlayerData.dhumbalJhyaapCallNumber = 5;
                } else {
                    dhumbalJhyaapButton.T1().p = checkedDrawable;
                    context.playerState.localPlayerData.dhumbalJhyaapCallNumber = 7;
                }
            }
        });

        mainTable.i1(dhumbalJhyaapButton).f().o(25f).t();

        //01-02 Cards distribution
        final g_2 cardsDealtNoTitle = new g_2(this.context.playerState.bundle.get("dhumbal_settings_cards_dealt_no"), this.context.playerState.skin, "content_title_style");
        final g_2 cardsDealtNoInfo = new g_2(this.context.playerState.bundle.get("dhumbal_settings_cards_dealt_no_desc"), this.context.playerState.skin, "normal_text_light_style");
        cardsDealtNoInfo.V0(true);
        cardsDealtNoInfo.C0(contentWidth);
        final Table cardsDealtTable = new Table();
        cardsDealtTable.i1(cardsDealtNoTitle).a(8).t();
        cardsDealtTable.i1(cardsDealtNoInfo).z(contentWidth).a(8);
        mainTable.i1(cardsDealtTable).j().o(25f).z(contentWidth);

        Backdrop cardsDealtNoCheckDrawable;
        // dhumbalTotalDistributedCards follows the same rule as the jhyaap row but is its own
        // field, so the two counts can differ, for example 7 and 5.
        if (this.context.playerState.localPlayerData.dhumbalTotalDistributedCards == 7) {
            cardsDealtNoCheckDrawable = checkedDrawable;
        } else {
            cardsDealtNoCheckDrawable = uncheckedDrawable;
        }
        final e_2 cardsDealtNoButton = new e_2(cardsDealtNoCheckDrawable);
        cardsDealtNoButton.R1().z(87f);
        cardsDealtNoButton.R1().h(40f);
        cardsDealtNoButton.y0(87f, 40f);
        cardsDealtNoButton.y(new g2.d_2() {
            @Override
            public void l(final InputEvent event, final float x, final float y) {
                if (context.playerState.localPlayerData.playSound)
                    context.playerState.transitionSound.D();
                // Writes 5 when the field is 7, and 7 for anything else.
                if (context.playerState.localPlayerData.dhumbalTotalDistributedCards == 7) {
                    cardsDealtNoButton.T1().p = uncheckedDrawable;
                    context.playerState.localPlayerData.dhumbalTotalDistributedCards = 5;
                } else {
                    cardsDealtNoButton.T1().p = checkedDrawable;
                    context.playerState.localPlayerData.dhumbalTotalDistributedCards = 7;
                }
            }
        });
        mainTable.i1(cardsDealtNoButton).f().o(25f).t();

        //01-03 Face card value
        final g_2 faceValueTitle = new g_2(this.context.playerState.bundle.get("dhumbal_settings_face_value"), this.context.playerState.skin, "content_title_style");
        final g_2 faceValueInfo = new g_2(this.context.playerState.bundle.get("dhumbal_settings_face_value_desc"), this.context.playerState.skin, "normal_text_light_style");
        faceValueInfo.V0(true);
        faceValueInfo.C0(contentWidth);
        final Table faceValueTable = new Table();
        faceValueTable.i1(faceValueTitle).a(8).t();
        faceValueTable.i1(faceValueInfo).z(contentWidth).a(8);
        mainTable.i1(faceValueTable).j().o(25f).z(contentWidth);

        Backdrop faceValueCheckDrawable;
        // From here the rows are plain booleans: dhumbalFaceCardValue, dhumbalJokerCards and
        // dhumbalEliminationMode.
        if (this.context.playerState.localPlayerData.dhumbalFaceCardValue) {
            faceValueCheckDrawable = checkedDrawable;
        } else {
            faceValueCheckDrawable = uncheckedDrawable;
        }
        final e_2 faceValueButton = new e_2(faceValueCheckDrawable);
        faceValueButton.R1().z(87f);
        faceValueButton.R1().h(40f);
        faceValueButton.y0(87f, 40f);
        faceValueButton.y(new g2.d_2() {
            @Override
            public void l(final InputEvent event, final float x, final float y) {
                if (context.playerState.localPlayerData.playSound)
                    context.playerState.transitionSound.D();
                // Inverts dhumbalFaceCardValue only.
                if (context.playerState.localPlayerData.dhumbalFaceCardValue) {
                    faceValueButton.T1().p = uncheckedDrawable;
                    context.playerState.localPlayerData.dhumbalFaceCardValue = false;
                } else {
                    faceValueButton.T1().p = checkedDrawable;
                    context.playerState.localPlayerData.dhumbalFaceCardValue = true;
                }
            }
        });
        mainTable.i1(faceValueButton).f().o(25f).t();

        //01-04 Joker
        final g_2 jokerTitle = new g_2(this.context.playerState.bundle.get("dhumbal_settings_joker"), this.context.playerState.skin, "content_title_style");
        final g_2 jokerInfo = new g_2(this.context.playerState.bundle.get("dhumbal_settings_joker_desc"), this.context.playerState.skin, "normal_text_light_style");
        jokerInfo.V0(true);
        jokerInfo.C0(contentWidth);
        final Table jokerTable = new Table();
        jokerTable.i1(jokerTitle).a(8).t();
        jokerTable.i1(jokerInfo).z(contentWidth).a(8);
        mainTable.i1(jokerTable).j().o(25f).z(contentWidth);

        Backdrop jokerCheckDrawable;
        // Checked when dhumbalJokerCards is true.
        if (this.context.playerState.localPlayerData.dhumbalJokerCards) {
            jokerCheckDrawable = checkedDrawable;
        } else {
            jokerCheckDrawable = uncheckedDrawable;
        }
        final e_2 jokerButton = new e_2(jokerCheckDrawable);
        jokerButton.R1().z(87f);
        jokerButton.R1().h(40f);
        jokerButton.y0(87f, 40f);
        jokerButton.y(new g2.d_2() {
            @Override
            public void l(final InputEvent event, final float x, final float y) {
                if (context.playerState.localPlayerData.playSound)
                    context.playerState.transitionSound.D();
                // Inverts dhumbalJokerCards only.
                if (context.playerState.localPlayerData.dhumbalJokerCards) {
                    jokerButton.T1().p = uncheckedDrawable;
                    context.playerState.localPlayerData.dhumbalJokerCards = false;
                } else {
                    jokerButton.T1().p = checkedDrawable;
                    context.playerState.localPlayerData.dhumbalJokerCards = true;
                }
            }
        });
        mainTable.i1(jokerButton).f().o(25f).t();

        //02-01 Elimination
        final g_2 eliminationTitle = new g_2(this.context.playerState.bundle.get("dhumbal_settings_elimination"), this.context.playerState.skin, "content_title_style");
        final g_2 eliminationInfo = new g_2(this.context.playerState.bundle.get("dhumbal_settings_elimination_desc"), this.context.playerState.skin, "normal_text_light_style");
        eliminationInfo.V0(true);
        eliminationInfo.C0(contentWidth);
        final Table eliminationTable = new Table();
        eliminationTable.i1(eliminationTitle).a(8).t();
        eliminationTable.i1(eliminationInfo).z(contentWidth).a(8);
        mainTable.i1(eliminationTable).j().o(25f).z(contentWidth);

        Backdrop checkDrawable;
        // The elimination row is laid out like the others, but the threshold row below it opens a
        // dialog instead of toggling a value.
        if (!this.context.playerState.localPlayerData.dhumbalEliminationMode) {
            checkDrawable = uncheckedDrawable;
        } else {
            checkDrawable = checkedDrawable;
        }
        final e_2 eliminationToggleButton = new e_2(checkDrawable);
        eliminationToggleButton.R1().z(87f);
        eliminationToggleButton.R1().h(40f);
        eliminationToggleButton.y0(87f, 40f);
        eliminationToggleButton.y(new g2.d_2() {
            @Override
            public void l(final InputEvent event, final float x, final float y) {
                if (context.playerState.localPlayerData.playSound)
                    context.playerState.transitionSound.D();
                // Inverts dhumbalEliminationMode; dhumbalThreshold is left as it was whichever way
                // this flag is set.
                if (context.playerState.localPlayerData.dhumbalEliminationMode) {
                    eliminationToggleButton.T1().p = uncheckedDrawable;
                    context.playerState.localPlayerData.dhumbalEliminationMode = false;
                } else {
                    eliminationToggleButton.T1().p = checkedDrawable;
                    context.playerState.localPlayerData.dhumbalEliminationMode = true;
                }
            }
        });
        mainTable.i1(eliminationToggleButton).f().o(25f).t();

        //02-02 Game threshold
        final g_2 thresholdTitle = new g_2(this.context.playerState.bundle.get("dhumbal_settings_game_threshold"), this.context.playerState.skin, "content_title_style");
        final g_2 thresholdInfo = new g_2(this.context.playerState.bundle.get("dhumbal_settings_game_threshold_desc"), this.context.playerState.skin, "normal_text_light_style");
        thresholdInfo.V0(true);
        thresholdInfo.C0(contentWidth);
        final Table thresholdTable = new Table();
        thresholdTable.i1(thresholdTitle).a(8).t();
        thresholdTable.i1(thresholdInfo).z(contentWidth).a(8);
        mainTable.i1(thresholdTable).j().o(25f).z(contentWidth);

        // The threshold row uses a taller 87 by 90 button built from settingsBigBtn and
        // settingsBigBtnPressed. The general page's name, bot name and aspect ratio buttons use
        // the same pair. The button shows no current value; ThresholdDialog does.
        Backdrop thresholdDrawable = new Backdrop(this.context.playerState.settingsBigBtn);
        Backdrop thresholdDownDrawable = new Backdrop(this.context.playerState.settingsBigBtnPressed);
        final e_2 thresholdToggleButton = new e_2(thresholdDrawable, thresholdDownDrawable);
        thresholdToggleButton.R1().z(87f);
        thresholdToggleButton.R1().h(90f);
        thresholdToggleButton.y0(87f, 90f);
        // Plays no sound and changes no field. A new ThresholdDialog is built on each click and
        // pushed on host with null and the dhumbal_settings_threshold_title string.
        thresholdToggleButton.y(new g2.d_2() {
            @Override
            public void l(final InputEvent event, final float x, final float y) {
                final ThresholdDialog thresholdDialog = new ThresholdDialog();
                host.pushPage(thresholdDialog, null, context.playerState.bundle.get("dhumbal_settings_threshold_title"));
            }
        });
        mainTable.i1(thresholdToggleButton).f().o(25f).t();
    }

    /**
     * General page with four rows: player name, bot names, sound and aspect ratio, in that order
     * on screen. Only sound is an on/off toggle; the other three are taller buttons that ask for
     * text or push a dialog.
     */
    private void buildGeneralSettings() {
        C0(host.width);
        s0(host.height);
        v0(host.x, host.y);

        final Table mainTable = new Table();
        mainTable.I1().A1();
        final j_2.d_2 scrollPaneStyle = new j_2.d_2(null, null, null, null, new Backdrop(this.context.playerState.overlayTexture));
        final j_2 contentScrollPane = new j_2(mainTable, scrollPaneStyle);
        contentScrollPane.y0(host.width, host.height);
        contentScrollPane.v1().f.g(4f);
        contentScrollPane.J1(true, false);
        contentScrollPane.D1(false);
        setContent(contentScrollPane);

        final float contentWidth = host.width - 120;

        //01-01 Player name
        final g_2 nameTitle = new g_2(this.context.playerState.bundle.get("settings_name"), this.context.playerState.skin, "content_title_style");
        final g_2 nameInfo = new g_2(this.context.playerState.bundle.get("settings_name_desc"), this.context.playerState.skin, "normal_text_light_style");
        nameInfo.V0(true);
        nameInfo.C0(contentWidth);
        final Table nameTable = new Table();
        nameTable.i1(nameTitle).a(8).r(5f).t();
        nameTable.i1(nameInfo).z(contentWidth).a(8);
        mainTable.i1(nameTable).j().o(25f).z(contentWidth);

        // Two new Backdrops are made per button from the big-button textures; unlike the toggle
        // drawables they are not shared.
        Backdrop nameCheckDrawable = new Backdrop(this.context.playerState.settingsBigBtn);
        Backdrop nameDownDrawable = new Backdrop(this.context.playerState.settingsBigBtnPressed);
        final e_2 playerNameButton = new e_2(nameCheckDrawable, nameDownDrawable);
        playerNameButton.R1().z(87f);
        playerNameButton.R1().h(90f);
        playerNameButton.y0(87f, 90f);
        playerNameButton.y(new g2.d_2() {
            @Override
            public void l(final InputEvent event, final float x, final float y) {
                // The lock check comes before the sound. A locked name therefore produces only the
                // settings_name_set_msg alert, with no sound and no call to AppLog.input.
                if (context.helper.isNameLocked()) {
                    host.showAlert(context.playerState.bundle.get("settings_name_set_msg"));
                    return;
                }
                if (context.playerState.localPlayerData.playSound)
                    context.playerState.transitionSound.D();
                // AppLog.input.a receives the listener, the prompt, the current selfPlayerName and
                // an empty string. selfPlayerName changes only when the listener's a(String) runs.
                AppLog.input.a(new Input.a_2() {
                    @Override
                    public void a(final String text) {
                        // Cleans the typed text in order: cut to 10 characters, replace empty with
                        // Guest, lowercase everything, then uppercase the first character. For
                        // example, "pLAYER ONE TWO" is cut to "pLAYER ONE", lowered to "player
                        // one" and stored as "Player one".
                        String selectedText = text;
                        if (text.length() > 10) {
                            selectedText = text.substring(0, 10);
                        }
                        // The empty check must come before substring(0, 1) below, which would
                        // throw on an empty string. A null text would already throw at length().
                        if (selectedText.length() == 0) {
                            selectedText = "Guest";
                        }
                        selectedText = selectedText.toLowerCase();
                        selectedText = selectedText.substring(0, 1).toUpperCase() + selectedText.substring(1);
                        context.playerState.localPlayerData.selfPlayerName = selectedText;
                    }

                    // b() does nothing, so when it is called instead of a(String), selfPlayerName
                    // keeps its previous value.
                    @Override
                    public void b() {

                    }
                }, "Input your name,Max 8 characters", context.playerState.localPlayerData.selfPlayerName, "");
            }
        });
        mainTable.i1(playerNameButton).f().o(25f).t();

        //02-01 Bot names
        final g_2 botNamesTitle = new g_2(this.context.playerState.bundle.get("settings_bot_name"), this.context.playerState.skin, "content_title_style");
        final g_2 botNamesInfo = new g_2(this.context.playerState.bundle.get("settings_bot_name_desc"), this.context.playerState.skin, "normal_text_light_style");
        botNamesInfo.V0(true);
        botNamesInfo.C0(contentWidth);
        final Table botNamesTable = new Table();
        botNamesTable.i1(botNamesTitle).a(8).t();
        botNamesTable.i1(botNamesInfo).z(contentWidth).a(8);
        mainTable.i1(botNamesTable).j().o(25f).z(contentWidth);

        Backdrop botNameDrawable = new Backdrop(this.context.playerState.settingsBigBtn);
        Backdrop botNameDownDrawable = new Backdrop(this.context.playerState.settingsBigBtnPressed);
        // Named as a toggle but it holds no state. Each click only builds a BotNameDialog and
        // pushes it on host.
        final e_2 botNamesToggleButton = new e_2(botNameDrawable, botNameDownDrawable);
        botNamesToggleButton.R1().z(87f);
        botNamesToggleButton.R1().h(90f);
        botNamesToggleButton.y0(87f, 90f);
        botNamesToggleButton.y(new g2.d_2() {
            @Override
            public void l(final InputEvent event, final float x, final float y) {
                // Unlike the name and sound rows, this listener plays no transitionSound before
                // pushing the dialog.
                final BotNameDialog botNameDialog = new BotNameDialog();
                host.pushPage(botNameDialog, null, context.playerState.bundle.get("settings_bot_name"));
            }
        });
        mainTable.i1(botNamesToggleButton).f().o(25f).t();

        //01-02 Sound
        final g_2 soundTitle = new g_2(this.context.playerState.bundle.get("settings_sound"), this.context.playerState.skin, "content_title_style");
        final g_2 soundInfo = new g_2(this.context.playerState.bundle.get("settings_sound_desc"), this.context.playerState.skin, "normal_text_light_style");
        soundInfo.V0(true);
        soundInfo.C0(contentWidth);
        final Table soundTable = new Table();
        soundTable.i1(soundTitle).a(8).t();
        soundTable.i1(soundInfo).z(contentWidth).a(8);
        mainTable.i1(soundTable).j().o(25f).z(contentWidth);

        Backdrop soundCheckDrawable;
        // The sound row starts checked when playSound is true. Its listener flips the same flag
        // that every other listener checks before playing a sound.
        if (this.context.playerState.localPlayerData.playSound) {
            soundCheckDrawable = checkedDrawable;
        } else {
            soundCheckDrawable = uncheckedDrawable;
        }
        final e_2 soundButton = new e_2(soundCheckDrawable);
        soundButton.R1().z(87f);
        soundButton.R1().h(40f);
        soundButton.y0(87f, 40f);
        soundButton.y(new g2.d_2() {
            @Override
            public void l(final InputEvent event, final float x, final float y) {
                // The sound plays before the flag flips. Switching sound off therefore still plays
                // it once, while switching it on plays nothing, because playSound was still false
                // when checked.
                if (context.playerState.localPlayerData.playSound)
                    context.playerState.transitionSound.D();
                if (context.playerState.localPlayerData.playSound) {
                    soundButton.T1().p = uncheckedDrawable;
                    context.playerState.localPlayerData.playSound = false;
                } else {
                    soundButton.T1().p = checkedDrawable;
                    context.playerState.localPlayerData.playSound = true;
                }
            }
        });
        mainTable.i1(soundButton).f().o(25f).t();

        //01-03 Aspect Ratio
        final g_2 aspectRatioTitle = new g_2(this.context.playerState.bundle.get("settings_aspect_ratio"), this.context.playerState.skin, "content_title_style");
        final g_2 aspectRatioInfo = new g_2(this.context.playerState.bundle.get("settings_aspect_ratio_desc"), this.context.playerState.skin, "normal_text_light_style");
        aspectRatioInfo.V0(true);
        aspectRatioInfo.C0(contentWidth);
        final Table aspectRatioTable = new Table();
        aspectRatioTable.i1(aspectRatioTitle).a(8).t();
        aspectRatioTable.i1(aspectRatioInfo).z(contentWidth).a(8);
        mainTable.i1(aspectRatioTable).j().o(25f).z(contentWidth);

        final Backdrop aspectRatioButtonDrawable = new Backdrop(this.context.playerState.settingsBigBtn);
        final Backdrop aspectRatioButtonDownDrawable = new Backdrop(this.context.playerState.settingsBigBtnPressed);
        final e_2 aspectRatioButton = new e_2(aspectRatioButtonDrawable, aspectRatioButtonDownDrawable);
        aspectRatioButton.R1().z(87f);
        aspectRatioButton.R1().h(90f);
        aspectRatioButton.y0(87f, 90f);
        aspectRatioButton.y(new g2.d_2() {
            @Override
            public void l(final InputEvent event, final float x, final float y) {
                // A new AspectRatioDialog is built per click, so its toggles read aspectRatio
                // again each time it opens.
                final AspectRatioDialog aspectRatioDialog = new AspectRatioDialog();
                host.pushPage(aspectRatioDialog, null, context.playerState.bundle.get("settings_aspect_ratio"));
            }
        });
        mainTable.i1(aspectRatioButton).f().o(25f).t();
    }

    /**
     * Three mutually exclusive toggles for aspectRatio values 0, 1 and 2. Clicking one stores its
     * value, gives it checkedDrawable and gives the other two uncheckedDrawable.
     */
    private class AspectRatioDialog extends DialogBase {

        /**
         * Kept as fields rather than locals because each listener updates all three buttons,
         * including ones created later in the constructor. Listeners only run on a click, after
         * the constructor has assigned all three.
         */
        com.badlogic.gdx.scenes.scene2d.ui.e_2 ratioDefaultToggle;
        com.badlogic.gdx.scenes.scene2d.ui.e_2 ratioSixteenToggle;
        com.badlogic.gdx.scenes.scene2d.ui.e_2 ratioEighteenToggle;

        public AspectRatioDialog() {
            C0(host.width);
            s0(host.height);
            v0(host.x, host.y);

            final Table mainTable = new Table();
            mainTable.l1();
            mainTable.h1(true);
            com.badlogic.gdx.scenes.scene2d.ui.g_2 titleLabel = new g_2(context.playerState.bundle.get("settings_aspect_ratio_default"), context.playerState.skin, "content_title_style");
            mainTable.i1(titleLabel).s().o(50f);

            // Each option starts checked only on an exact match. A stored value outside 0 to 2
            // leaves all three unchecked until one is clicked.
            if (context.playerState.localPlayerData.aspectRatio == 0) {
                ratioDefaultToggle = new com.badlogic.gdx.scenes.scene2d.ui.e_2(checkedDrawable);
            } else {
                ratioDefaultToggle = new com.badlogic.gdx.scenes.scene2d.ui.e_2(uncheckedDrawable);
            }
            ratioDefaultToggle.y0(87f, 40f);
            ratioDefaultToggle.R1().z(87f);
            ratioDefaultToggle.R1().h(40f);
            mainTable.i1(ratioDefaultToggle).p(25f).o(50f);
            ratioDefaultToggle.y(new g2.d_2() {
                @Override
                public void l(final InputEvent event, final float x, final float y) {
                    if (context.playerState.localPlayerData.playSound)
                        context.playerState.transitionSound.D();
                    // Clicking the option already selected plays the sound and returns, leaving
                    // the field and all three drawables as they were.
                    if (context.playerState.localPlayerData.aspectRatio == 0) {
                        return;
                    }

                    ratioDefaultToggle.T1().p = checkedDrawable;
                    ratioSixteenToggle.T1().p = uncheckedDrawable;
                    ratioEighteenToggle.T1().p = uncheckedDrawable;

                    // The field is written after the drawables; both happen inside the same click,
                    // so no frame sees them disagree.
                    context.playerState.localPlayerData.aspectRatio = 0;
                }
            });

            mainTable.E1();

            titleLabel = new g_2(context.playerState.bundle.get("settings_aspect_ratio_sixteen"), context.playerState.skin, "content_title_style");
            mainTable.i1(titleLabel).s().o(50f);

            if (context.playerState.localPlayerData.aspectRatio == 1) {
                ratioSixteenToggle = new com.badlogic.gdx.scenes.scene2d.ui.e_2(checkedDrawable);
            } else {
                ratioSixteenToggle = new com.badlogic.gdx.scenes.scene2d.ui.e_2(uncheckedDrawable);
            }
            ratioSixteenToggle.y0(87f, 40f);
            ratioSixteenToggle.R1().z(87f);
            ratioSixteenToggle.R1().h(40f);
            mainTable.i1(ratioSixteenToggle).p(25f).o(50f);
            ratioSixteenToggle.y(new g2.d_2() {
                @Override
                public void l(final InputEvent event, final float x, final float y) {
                    if (context.playerState.localPlayerData.playSound)
                        context.playerState.transitionSound.D();
                    // Reselecting 1 is a no-op after the sound, as for the other two options.
                    if (context.playerState.localPlayerData.aspectRatio == 1) {
                        return;
                    }

                    ratioDefaultToggle.T1().p = uncheckedDrawable;
                    ratioSixteenToggle.T1().p = checkedDrawable;
                    ratioEighteenToggle.T1().p = uncheckedDrawable;

                    context.playerState.localPlayerData.aspectRatio = 1;
                }
            });

            mainTable.E1();

            titleLabel = new g_2(context.playerState.bundle.get("settings_aspect_ratio_eighteen"), context.playerState.skin, "content_title_style");
            mainTable.i1(titleLabel).s();

            // The third option's title and toggle cells skip the o(50f) that the first two rows
            // use.
            if (context.playerState.localPlayerData.aspectRatio == 2) {
                ratioEighteenToggle = new com.badlogic.gdx.scenes.scene2d.ui.e_2(checkedDrawable);
            } else {
                ratioEighteenToggle = new com.badlogic.gdx.scenes.scene2d.ui.e_2(uncheckedDrawable);
            }
            ratioEighteenToggle.y0(87f, 40f);
            ratioEighteenToggle.R1().z(87f);
            ratioEighteenToggle.R1().h(40f);
            mainTable.i1(ratioEighteenToggle).p(25f);
            ratioEighteenToggle.y(new g2.d_2() {
                @Override
                public void l(final InputEvent event, final float x, final float y) {
                    if (context.playerState.localPlayerData.playSound)
                        context.playerState.transitionSound.D();
                    // Same guard for value 2. Together the three listeners keep exactly one button
                    // checked after any click that stores a value.
                    if (context.playerState.localPlayerData.aspectRatio == 2) {
                        return;
                    }

                    ratioDefaultToggle.T1().p = uncheckedDrawable;
                    ratioSixteenToggle.T1().p = uncheckedDrawable;
                    ratioEighteenToggle.T1().p = checkedDrawable;

                    context.playerState.localPlayerData.aspectRatio = 2;
                }
            });

            setContent(mainTable);
        }
    }

    /**
     * Four buttons, one per bot index 0 to 3. Each sends its typed name through a
     * BotNameInputListener bound to that index. Nothing here marks which bots already have custom
     * names.
     */
    private class BotNameDialog extends DialogBase {
        public BotNameDialog() {
            C0(host.width);
            s0(host.height);
            v0(host.x, host.y);

            final Table mainTable = new Table();
            mainTable.h1(true);

            f_2 largeButton = new f_2(context.playerState.bundle.get("settings_1st_bot_name"), context.playerState.skin, "normal_text_btn_style");
            largeButton.y0(400f, 60f);
            // Only when language equals 1 is r(10f) applied to the button's U1(); any other
            // language leaves it as built. The same check is repeated for all four buttons.
            if (context.playerState.localPlayerData.language == 1) {
                largeButton.U1().r(10f);
            }
            largeButton.y(new g2.d_2() {
                @Override
                public void l(final InputEvent event, final float x, final float y) {
                    // Passes computerPlayerNames.get(0), the current first bot name, as the third
                    // argument. The prompt is a fixed English string, not a bundle lookup, unlike
                    // the button's own label.
                    AppLog.input.a(new BotNameInputListener(0), "Enter 1st player Name ,Maximum 10 characters", context.playerState.localPlayerData.computerPlayerNames.get(0), "");
                }
            });
            mainTable.i1(largeButton).z(400f).h(60f).m(25f);

            largeButton = new f_2(context.playerState.bundle.get("settings_2nd_bot_name"), context.playerState.skin, "normal_text_btn_style");
            largeButton.y0(400f, 60f);
            if (context.playerState.localPlayerData.language == 1) {
                largeButton.U1().r(10f);
            }
            largeButton.y(new g2.d_2() {
                @Override
                public void l(final InputEvent event, final float x, final float y) {
                    AppLog.input.a(new BotNameInputListener(1), "Enter 2nd player Name ,Maximum 10 characters", context.playerState.localPlayerData.computerPlayerNames.get(1), "");
                }
            });
            mainTable.i1(largeButton).z(400f).h(60f).m(25f);

            // E1() is called once, between the second and third buttons; the four buttons share
            // the same 400 by 60 size and m(25f).
            mainTable.E1();

            largeButton = new f_2(context.playerState.bundle.get("settings_3rd_bot_name"), context.playerState.skin, "normal_text_btn_style");
            largeButton.y0(400f, 60f);
            if (context.playerState.localPlayerData.language == 1) {
                largeButton.U1().r(10f);
            }
            largeButton.y(new g2.d_2() {
                @Override
                public void l(final InputEvent event, final float x, final float y) {
                    // Index 2 reaches the listener's botIndex and becomes the map key under which
                    // the cleaned name is stored.
                    AppLog.input.a(new BotNameInputListener(2), "Enter 3rd player Name ,Maximum 10 characters", context.playerState.localPlayerData.computerPlayerNames.get(2), "");
                }
            });
            mainTable.i1(largeButton).z(400f).h(60f).m(25f);

            largeButton = new f_2(context.playerState.bundle.get("settings_4th_bot_name"), context.playerState.skin, "normal_text_btn_style");
            largeButton.y0(400f, 60f);
            if (context.playerState.localPlayerData.language == 1) {
                largeButton.U1().r(10f);
            }
            largeButton.y(new g2.d_2() {
                @Override
                public void l(final InputEvent event, final float x, final float y) {
                    // The fourth button uses index 3, the highest key any button here reads or
                    // writes.
                    AppLog.input.a(new BotNameInputListener(3), "Enter 4th player Name ,Maximum 10 characters", context.playerState.localPlayerData.computerPlayerNames.get(3), "");
                }
            });
            mainTable.i1(largeButton).z(400f).h(60f).m(25f);

            setContent(mainTable);
        }

        /**
         * Cleans and stores one bot name. The instance remembers which map key it writes, so all
         * four buttons can share the class.
         */
        private class BotNameInputListener implements Input.a_2 {
            /**
             * Key under which the cleaned name is put into computerPlayerNames, 0 to 3 as passed
             * by the four buttons.
             */
            int botIndex;

            private BotNameInputListener(final int botIndex) {
                this.botIndex = botIndex;
            }

            @Override
            public void a(String text) {
                // Same cut to 10 characters as the player name, but the rest keeps its case.
                // "aLEX" becomes "ALEX", where the player-name listener would give "Alex".
                if (text.length() > 10) {
                    text = text.substring(0, 10);
                }
                // An empty entry becomes "Bot " plus the zero-based index, so the first button
                // gives "Bot 0" and the fourth "Bot 3". This must happen before substring(0, 1),
                // which would throw on an empty string.
                if (text.length() == 0) {
                    text = "Bot " + this.botIndex;
                }
                text = text.substring(0, 1).toUpperCase() + text.substring(1);
                // put replaces whatever name this index held in the shared map; the other indices
                // are left untouched.
                context.playerState.localPlayerData.computerPlayerNames.put(this.botIndex, text);
            }

            /**
             * Empty like the player-name listener's b(), so the stored bot name keeps its value in
             * that case.
             */
            @Override
            public void b() {

            }
        }
    }

    /**
     * Three choices for dhumbalThreshold, 50, 100 or 200. It works like AspectRatioDialog: one
     * checked at a time, and reselecting the current choice changes nothing.
     */
    private class ThresholdDialog extends DialogBase {
        /**
         * Fields for the same reason as in AspectRatioDialog: the 50 listener must reach toggle100
         * and toggle200, which are created after it.
         */
        com.badlogic.gdx.scenes.scene2d.ui.e_2 toggle50;
        com.badlogic.gdx.scenes.scene2d.ui.e_2 toggle100;
        com.badlogic.gdx.scenes.scene2d.ui.e_2 toggle200;

        public ThresholdDialog() {
            C0(host.width);
            s0(host.height);
            v0(host.x, host.y);

            final Table mainTable = new Table();
            mainTable.l1();
            mainTable.h1(true);
            g_2 titleLabel = new g_2(context.playerState.bundle.get("dhumbal_settings_threshold_50"), context.playerState.skin, "content_title_style");
            mainTable.i1(titleLabel).s().o(50f);

            // Starts checked only when the stored threshold is exactly 50. A value other than 50,
            // 100 or 200 leaves all three unchecked.
            if (context.playerState.localPlayerData.dhumbalThreshold == 50) {
                toggle50 = new com.badlogic.gdx.scenes.scene2d.ui.e_2(checkedDrawable);
            } else {
                toggle50 = new com.badlogic.gdx.scenes.scene2d.ui.e_2(uncheckedDrawable);
            }
            toggle50.y0(87f, 40f);
            toggle50.R1().z(87f);
            toggle50.R1().h(40f);
            mainTable.i1(toggle50).p(25f).o(50f);
            toggle50.y(new g2.d_2() {
                @Override
                public void l(final InputEvent event, final float x, final float y) {
                    if (context.playerState.localPlayerData.playSound)
                        context.playerState.transitionSound.D();
                    // Returns after the sound when 50 is already stored, so repeated clicks cost
                    // nothing beyond the sound.
                    if (context.playerState.localPlayerData.dhumbalThreshold == 50) {
                        return;
                    }

                    toggle50.T1().p = checkedDrawable;
                    toggle100.T1().p = uncheckedDrawable;
                    toggle200.T1().p = uncheckedDrawable;

                    // This dialog only ever writes 50, 100 or 200 to the field.
                    context.playerState.localPlayerData.dhumbalThreshold = 50;
                }
            });

            mainTable.E1();

            titleLabel = new g_2(context.playerState.bundle.get("dhumbal_settings_threshold_100"), context.playerState.skin, "content_title_style");
            mainTable.i1(titleLabel).s().o(50f);

            if (context.playerState.localPlayerData.dhumbalThreshold == 100) {
                toggle100 = new com.badlogic.gdx.scenes.scene2d.ui.e_2(checkedDrawable);
            } else {
                toggle100 = new com.badlogic.gdx.scenes.scene2d.ui.e_2(uncheckedDrawable);
            }
            toggle100.y0(87f, 40f);
            toggle100.R1().z(87f);
            toggle100.R1().h(40f);
            mainTable.i1(toggle100).p(25f).o(50f);
            toggle100.y(new g2.d_2() {
                @Override
                public void l(final InputEvent event, final float x, final float y) {
                    if (context.playerState.localPlayerData.playSound)
                        context.playerState.transitionSound.D();
                    // Reselecting 100 returns early, like the other two options.
                    if (context.playerState.localPlayerData.dhumbalThreshold == 100) {
                        return;
                    }

                    toggle50.T1().p = uncheckedDrawable;
                    toggle100.T1().p = checkedDrawable;
                    toggle200.T1().p = uncheckedDrawable;

                    // For example, moving from 50 to 100 checks toggle100, unchecks the other two
                    // and stores 100.
                    context.playerState.localPlayerData.dhumbalThreshold = 100;
                }
            });

            mainTable.E1();

            titleLabel = new g_2(context.playerState.bundle.get("dhumbal_settings_threshold_200"), context.playerState.skin, "content_title_style");
            mainTable.i1(titleLabel).s().o(50f);

            if (context.playerState.localPlayerData.dhumbalThreshold == 200) {
                toggle200 = new com.badlogic.gdx.scenes.scene2d.ui.e_2(checkedDrawable);
            } else {
                toggle200 = new com.badlogic.gdx.scenes.scene2d.ui.e_2(uncheckedDrawable);
            }
            toggle200.y0(87f, 40f);
            toggle200.R1().z(87f);
            toggle200.R1().h(40f);
            // Unlike the last aspect-ratio option, the 200 row keeps o(50f) on both its title and
            // toggle cells.
            mainTable.i1(toggle200).p(25f).o(50f);
            toggle200.y(new g2.d_2() {
                @Override
                public void l(final InputEvent event, final float x, final float y) {
                    if (context.playerState.localPlayerData.playSound)
                        context.playerState.transitionSound.D();
                    // The 200 guard mirrors the other two; any other stored value falls through to
                    // checking toggle200 and storing 200.
                    if (context.playerState.localPlayerData.dhumbalThreshold == 200) {
                        return;
                    }

                    toggle50.T1().p = uncheckedDrawable;
                    toggle100.T1().p = uncheckedDrawable;
                    toggle200.T1().p = checkedDrawable;

                    context.playerState.localPlayerData.dhumbalThreshold = 200;
                }
            });

            setContent(mainTable);
        }
    }
}
