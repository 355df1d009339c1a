/*
 * Store resource for a visual theme, carrying the textures, nine-patches and colors used to draw
 * tables, buttons, dialogs and the logo of each game. Every field added here is transient, so Java
 * serialization writes only the inherited AbstractResource fields: id, coin and level
 * requirements, unlock and in-use flags, and names. After deserialization all of these graphics
 * are null until they are assigned again. Code that reads a Theme it has just loaded must not
 * expect these graphics until then.
 */
package com.quadenor.games.marriage.resources;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class Theme extends AbstractResource {

    public static final long serialVersionUID = 1L;

    /**
     * Regions shared by all games: backgrounds, buttons with pressed variants, coin indicators,
     * player icon overlays and chat graphics.
     */
    public transient TextureRegion topBgWrapper;
    public transient TextureRegion bottomBgWrapper;
    public transient TextureRegion logsBg;
    public transient TextureRegion tableLogo;
    public transient TextureRegion gamePlayBtn;
    public transient TextureRegion gamePlayBtnPressed;
    public transient TextureRegion tableRulesBtn;
    public transient TextureRegion coinsGain;
    public transient TextureRegion coinsLoss;
    public transient TextureRegion levelProgressBg;
    public transient TextureRegion buttonSoundOn;
    public transient TextureRegion buttonSoundOff;
    public transient TextureRegion buttonExitGame;
    public transient TextureRegion buttonExitGamePressed;
    public transient TextureRegion containerOfButtons;
    public transient TextureRegion playerIconOverlay;
    public transient TextureRegion emptyPlayerIcon;
    public transient TextureRegion playerProgressOverlay;
    public transient TextureRegion circleBtn;
    public transient TextureRegion circleBtnPressed;
    public transient TextureRegion circleBtnFilled;
    public transient TextureRegion chatPopUpBg;
    public transient TextureRegion chatBtn;
    public transient TextureRegion chatBtnPressed;

    // marriage
    public transient TextureRegion marriageGameCompleteTunnellaIcon;
    public transient TextureRegion marriageGameCompleteHandMarriageIcon;
    public transient TextureRegion marriageGameCompleteFloorMarriageIcon;
    public transient TextureRegion marriageTableLogoText;

    // flash
    public transient TextureRegion flashTableLogoText;
    /**
     * A NinePatch instead of a TextureRegion, so it can stretch to any size.
     */
    public transient NinePatch flashBlindStateBg;
    public transient TextureRegion flashIncreaseBidBtn;
    public transient TextureRegion flashIncreaseBidBtnPressed;
    public transient TextureRegion flashDecreaseBidBtn;
    public transient TextureRegion flashDecreaseBidBtnPressed;


    //inBetween
    public transient TextureRegion inBetweenTableLogoText;

    //gulamChor
    public transient TextureRegion gulamChorTableLogoText;

    //in cyraNix
    public transient TextureRegion cyraNixTableLogoText;

    //dhumbal
    public transient TextureRegion dhumbalTableLogoText;

    // kitti
    public transient TextureRegion kittiTableLogoText;

    //jutPatti
    public transient TextureRegion jutPattiTableLogoText;

    //theme nine patches
    public transient NinePatch ninePatchBackground;
    public transient NinePatch ninePatchDialogBg;
    public transient Color textColor;
    public transient NinePatch ninePatchDialogButtonBg;
    public transient NinePatch ninePatchDialogButtonBgPressed;
    public transient Color dialogTitleColor;

    public Theme() {
    }
}
