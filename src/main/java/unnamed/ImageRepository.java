/*
 * Holds the menu and game images, the bitmap font and the animation objects in static slots,
 * loading them from fixed resource paths and dropping them again phase by phase. loadCoreImages
 * must run first: it allocates the fixed-size arrays that most other loaders fill, loads the frame
 * images and font, and sets a flag so it does its work only once. Loaders write slots by index,
 * release methods null those slots (calling release on animation objects first) and then request a
 * collection, and getters return slots by index with no bounds or null checks, so a slot read
 * before its load or after its release yields null.
 */
package unnamed;

import game.GameData;

public final class ImageRepository {
    /**
     * Thirteen frame and menu pieces loaded once by loadCoreImages; no release method here touches
     * them.
     */
    private static Bitmap[] uiFrameImages;
    /**
     * Ten small bones of the current set; loadBones overwrites them in place, and bonesL holds the
     * ten large ones the same way.
     */
    private static Bitmap[] bonesS;
    private static Bitmap[] bonesL;
    /**
     * Fourteen slots filled by loadMenuBackgrounds; slots 2, 4, 8, 9 and 13 are also loaded and
     * cleared on their own by the rank methods.
     */
    private static Bitmap[] menuBackgrounds;
    private static Bitmap[] gameUiImages;
    private static Bitmap[] roleImages;
    private static Bitmap[] stageImages;
    private static Bitmap[] effectDots;
    private static Bitmap[] numberImages;
    private static Bitmap[] itemImages;
    private static Bitmap[] itemWordImages;
    private static Bitmap[] roleAvatars;
    private static Bitmap[] nameImages;
    private static Bitmap[] stageNumImages;
    private static Bitmap[] ambientImages;
    /**
     * Unlike most arrays, this one and tutorialImages are created by their own loaders and set
     * back to null by their release methods.
     */
    private static Bitmap[] endingImages;
    private static Bitmap[] tutorialImages;
    /**
     * Twelve slots: 0 to 10 come from loadEffects and 11 only from loadUnlockEffect.
     */
    private static PlayerState2[] effects;
    private static PlayerState2 rivalAnimation;
    private static PlayerState2[] portraits;
    private static PlayerState2[] dialogAnimations;
    private static PlayerState2 openingAnimation;
    private static BitmapFont font;
    /**
     * Set by loadCoreImages and never cleared here, so the arrays it allocates live for the rest
     * of the process.
     */
    private static boolean initialized;

    // ==================== Public methods ====================
    public static void releaseMenuCache() {
        // Needs loadCoreImages to have run, since nulling an entry of an unallocated array throws;
        // frame images, font, avatars and stage numbers are left in place.
        int i;

        // Release role images (13 items)
        for (i = 0; i < 13; i++) {
            roleImages[i] = null;
        }
        // System.gc only requests a collection, and the nulled bitmaps become collectable only if
        // no caller still holds them from a getter.
        System.gc();

        // Release stage images (6 items)
        for (i = 0; i < 6; i++) {
            stageImages[i] = null;
        }
        System.gc();

        // Release name images (6 items)
        for (i = 0; i < 6; i++) {
            nameImages[i] = null;
        }
        System.gc();

        // Release menu backgrounds (14 items)
        for (i = 0; i < 14; i++) {
            menuBackgrounds[i] = null;
        }
        System.gc();
    }

    /**
     * Clears everything the in-game loaders fill, including the unlock effect in slot 11 if it is
     * still loaded.
     */
    public static void releaseGameCache() {
        int i;

        // Release item images and item word images (5 each)
        for (i = 0; i < 5; i++) {
            itemImages[i] = null;
        }
        for (i = 0; i < 5; i++) {
            itemWordImages[i] = null;
        }
        System.gc();

        // Release effect animations (12 items)
        for (i = 0; i < 12; i++) {
            // Effect slots may be empty, for example slot 11 when loadUnlockEffect never ran, and
            // calling release on null would throw.
            if (effects[i] != null) {
                effects[i].release();
                effects[i] = null;
            }
        }
        System.gc();

        // Release effect dots (3 items)
        for (i = 0; i < 3; i++) {
            effectDots[i] = null;
        }
        System.gc();

        // Release ambient images (8 items)
        for (i = 0; i < 8; i++) {
            ambientImages[i] = null;
        }
        System.gc();

        // Release rival animation
        if (rivalAnimation != null) {
            rivalAnimation.release();
            rivalAnimation = null;
            System.gc();
        }

        // Release number images (6 items)
        for (i = 0; i < 6; i++) {
            numberImages[i] = null;
        }
        System.gc();

        // Release game UI images (22 items)
        for (i = 0; i < 22; i++) {
            gameUiImages[i] = null;
        }
        System.gc();
    }

    /**
     * Clears stage numbers, the dialog animation and the portraits, calling release on each loaded
     * animation before dropping it.
     */
    public static void releasePortraitCache() {
        int i;

        // Release stage number images (6 items)
        for (i = 0; i < 6; i++) {
            stageNumImages[i] = null;
        }
        System.gc();

        // Release dialog animation
        for (i = 0; i <= 0; i++) {
            if (dialogAnimations[i] != null) {
                dialogAnimations[i].release();
                dialogAnimations[i] = null;
            }
        }
        System.gc();

        // Release portraits (8 items)
        for (i = 0; i < 8; i++) {
            if (portraits[i] != null) {
                portraits[i].release();
                portraits[i] = null;
            }
        }
        System.gc();
    }

    public static void loadCoreImages() {
        // Returning early keeps the existing arrays; a second allocation would replace them and
        // drop every image already loaded.
        if (initialized) return;

        // Initialize arrays
        uiFrameImages = new Bitmap[13];
        menuBackgrounds = new Bitmap[14];
        roleImages = new Bitmap[13];
        stageImages = new Bitmap[6];
        gameUiImages = new Bitmap[22];
        nameImages = new Bitmap[6];
        stageNumImages = new Bitmap[6];
        roleAvatars = new Bitmap[6];
        portraits = new PlayerState2[8];
        ambientImages = new Bitmap[8];
        numberImages = new Bitmap[6];
        itemImages = new Bitmap[5];
        itemWordImages = new Bitmap[5];
        dialogAnimations = new PlayerState2[1];
        effects = new PlayerState2[12];
        effectDots = new Bitmap[3];
        bonesS = new Bitmap[10];
        bonesL = new Bitmap[10];

        // Load basic menu UI images
        try {
            uiFrameImages[0] = Bitmap.fromBytes(GameProgress.loadBytes("/menuUI/load.png"));
            uiFrameImages[1] = Bitmap.fromBytes(GameProgress.loadBytes("/menuUI/softkey_word.png"));
            uiFrameImages[2] = Bitmap.fromBytes(GameProgress.loadBytes("/menuUI/softkey_frame.png"));
            uiFrameImages[3] = Bitmap.fromBytes(GameProgress.loadBytes("/menuUI/small_frame.png"));
            uiFrameImages[4] = Bitmap.fromBytes(GameProgress.loadBytes("/menuUI/big_frame.png"));
            uiFrameImages[5] = Bitmap.fromBytes(GameProgress.loadBytes("/menuUI/yes_no.png"));
            uiFrameImages[6] = Bitmap.fromBytes(GameProgress.loadBytes("/menuUI/arrow.png"));
            uiFrameImages[7] = Bitmap.fromBytes(GameProgress.loadBytes("/menuUI/rank_mode.png"));
            uiFrameImages[8] = Bitmap.fromBytes(GameProgress.loadBytes("/menuUI/rank_stage.png"));
            uiFrameImages[9] = Bitmap.fromBytes(GameProgress.loadBytes("/menuUI/rank_difficulty.png"));
            uiFrameImages[10] = Bitmap.fromBytes(GameProgress.loadBytes("/menuUI/stage_part.png"));
            uiFrameImages[11] = Bitmap.fromBytes(GameProgress.loadBytes("/menuUI/blue_fish.png"));
            uiFrameImages[12] = Bitmap.fromBytes(GameProgress.loadBytes("/menuUI/grey_fish.png"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Load font
        try {
            // If the font fails to load, font stays null and getFont returns null.
            font = new BitmapFont("/menuUI/font.bmf", "bmf");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Set even when loads above failed, so later calls do not retry them.
        initialized = true;
    }

    /**
     * Needs loadCoreImages first; if the array is still null, the NullPointerException is an
     * Exception and is caught and printed like any load failure.
     */
    public static void loadMenuBackgrounds() {
        try {
            // Slot 0 comes from the opening folder while the other thirteen come from menuUI; one
            // failure stops the remaining slots.
            menuBackgrounds[0] = Bitmap.fromBytes(GameProgress.loadBytes("/opening/op_0.png")); // Opening image
            menuBackgrounds[1] = Bitmap.fromBytes(GameProgress.loadBytes("/menuUI/brown_background.png"));
            menuBackgrounds[2] = Bitmap.fromBytes(GameProgress.loadBytes("/menuUI/sky_background.png")); // Sky background
            menuBackgrounds[3] = Bitmap.fromBytes(GameProgress.loadBytes("/menuUI/select_box.png")); // Selection rectangle
            menuBackgrounds[4] = Bitmap.fromBytes(GameProgress.loadBytes("/menuUI/scroll_bar.png")); // Slider
            menuBackgrounds[5] = Bitmap.fromBytes(GameProgress.loadBytes("/menuUI/sheep_foot.png")); // Sheep claw
            menuBackgrounds[6] = Bitmap.fromBytes(GameProgress.loadBytes("/menuUI/wolf_foot.png")); // Wolf claw
            menuBackgrounds[7] = Bitmap.fromBytes(GameProgress.loadBytes("/menuUI/frame_title.png"));
            menuBackgrounds[8] = Bitmap.fromBytes(GameProgress.loadBytes("/menuUI/rank_title.png")); // Leaderboard text
            menuBackgrounds[9] = Bitmap.fromBytes(GameProgress.loadBytes("/menuUI/crown.png")); // Crown
            menuBackgrounds[10] = Bitmap.fromBytes(GameProgress.loadBytes("/menuUI/title_word.png"));
            menuBackgrounds[11] = Bitmap.fromBytes(GameProgress.loadBytes("/menuUI/mode_word.png")); // Game mode
            menuBackgrounds[12] = Bitmap.fromBytes(GameProgress.loadBytes("/menuUI/difficulty_word.png")); // Difficulty
            menuBackgrounds[13] = Bitmap.fromBytes(GameProgress.loadBytes("/menuUI/rank_ladder.png")); // Leaderboard ladder
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the thirteen slots that getRoleFrame reads; a failure part way leaves the later slots
     * unchanged.
     */
    public static void loadRoleImages() {
        try {
            roleImages[0] = Bitmap.fromBytes(GameProgress.loadBytes("/menuUI/role_title.png"));
            roleImages[1] = Bitmap.fromBytes(GameProgress.loadBytes("/menuUI/player_frame.png")); // Player frame
            roleImages[2] = Bitmap.fromBytes(GameProgress.loadBytes("/menuUI/rival_frame.png")); // Opponent frame
            roleImages[3] = Bitmap.fromBytes(GameProgress.loadBytes("/menuUI/active_frame.png"));
            roleImages[4] = Bitmap.fromBytes(GameProgress.loadBytes("/menuUI/passive_frame.png"));
            roleImages[5] = Bitmap.fromBytes(GameProgress.loadBytes("/menuUI/player_name.png")); // Player name text
            roleImages[6] = Bitmap.fromBytes(GameProgress.loadBytes("/menuUI/rival_name.png")); // Opponent name text
            roleImages[7] = Bitmap.fromBytes(GameProgress.loadBytes("/menuUI/player_foot.png")); // Player claw
            roleImages[8] = Bitmap.fromBytes(GameProgress.loadBytes("/menuUI/rival_foot.png")); // Opponent claw
            roleImages[9] = Bitmap.fromBytes(GameProgress.loadBytes("/menuUI/check.png")); // Confirmed
            roleImages[10] = Bitmap.fromBytes(GameProgress.loadBytes("/menuUI/role_arrow.png")); // Role arrow
            roleImages[11] = Bitmap.fromBytes(GameProgress.loadBytes("/menuUI/ready.png"));
            roleImages[12] = Bitmap.fromBytes(GameProgress.loadBytes("/menuUI/unknown.png"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadStageImages() {
        try {
            stageImages[0] = Bitmap.fromBytes(GameProgress.loadBytes("/menuUI/stage_title.png")); // Stage text
            stageImages[1] = Bitmap.fromBytes(GameProgress.loadBytes("/menuUI/stage_frame.png")); // Stage frame
            stageImages[2] = Bitmap.fromBytes(GameProgress.loadBytes("/menuUI/grey_frame.png")); // Grey stage frame
            stageImages[3] = Bitmap.fromBytes(GameProgress.loadBytes("/menuUI/stage_arrow.png")); // Stage switch arrow
            stageImages[4] = Bitmap.fromBytes(GameProgress.loadBytes("/menuUI/active_stage.png"));
            stageImages[5] = Bitmap.fromBytes(GameProgress.loadBytes("/menuUI/passive_stage.png"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the 22 slots that getGameImage reads, in one try, so a failed file stops the rest.
     */
    public static void loadGameImages() {
        try {
            gameUiImages[0] = Bitmap.fromBytes(GameProgress.loadBytes("/gameUI/cursor_box.png"));
            gameUiImages[1] = Bitmap.fromBytes(GameProgress.loadBytes("/gameUI/bg_top.png")); // Background top
            gameUiImages[2] = Bitmap.fromBytes(GameProgress.loadBytes("/gameUI/bg_bottom.png")); // Background bottom
            gameUiImages[3] = Bitmap.fromBytes(GameProgress.loadBytes("/gameUI/panel_bg.png")); // Information panel background
            gameUiImages[4] = Bitmap.fromBytes(GameProgress.loadBytes("/gameUI/rival_hp.png"));
            gameUiImages[5] = Bitmap.fromBytes(GameProgress.loadBytes("/gameUI/combo_bar.png"));
            gameUiImages[6] = Bitmap.fromBytes(GameProgress.loadBytes("/gameUI/small_veget.png")); // Small vegetable
            gameUiImages[7] = Bitmap.fromBytes(GameProgress.loadBytes("/gameUI/large_veget.png")); // Large vegetable
            gameUiImages[8] = Bitmap.fromBytes(GameProgress.loadBytes("/gameUI/red_selected.png")); // Red selection
            gameUiImages[9] = Bitmap.fromBytes(GameProgress.loadBytes("/gameUI/item_menu.png")); // Item menu
            gameUiImages[10] = Bitmap.fromBytes(GameProgress.loadBytes("/gameUI/item_disable.png")); // Disabled item
            gameUiImages[11] = Bitmap.fromBytes(GameProgress.loadBytes("/gameUI/fish_arrow.png"));
            gameUiImages[12] = Bitmap.fromBytes(GameProgress.loadBytes("/gameUI/explode.png")); // Explosion
            gameUiImages[13] = Bitmap.fromBytes(GameProgress.loadBytes("/gameUI/col_box.png")); // Column box
            gameUiImages[14] = Bitmap.fromBytes(GameProgress.loadBytes("/gameUI/row_box.png")); // Row box
            gameUiImages[15] = Bitmap.fromBytes(GameProgress.loadBytes("/gameUI/large_box.png")); // Large box
            gameUiImages[16] = Bitmap.fromBytes(GameProgress.loadBytes("/gameUI/result_title.png")); // Result text
            gameUiImages[17] = Bitmap.fromBytes(GameProgress.loadBytes("/gameUI/curtain_up.png")); // Curtain up
            gameUiImages[18] = Bitmap.fromBytes(GameProgress.loadBytes("/gameUI/curtain_down.png")); // Curtain down
            gameUiImages[19] = Bitmap.fromBytes(GameProgress.loadBytes("/gameUI/separator.png")); // Separator
            gameUiImages[20] = Bitmap.fromBytes(GameProgress.loadBytes("/gameUI/balloon.png"));
            gameUiImages[21] = Bitmap.fromBytes(GameProgress.loadBytes("/gameUI/part.png"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadNameImages() {
        try {
            int i = 0;
            while (i < 6) {
                // The slot index is taken before ++i updates i, so the first pass writes slot 0
                // from name_1.png and the sixth writes slot 5 from name_6.png.
                nameImages[i] = Bitmap.fromBytes(GameProgress.loadBytes("/menuUI/name_" + ++i + ".png"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only one slot is written, and the other stage number slots keep whatever they held before.
     */
    public static void loadStageImage() {
        try {
            // The slot and the file number both come from storyLevel / 2. For example, storyLevel 5
            // fills slot 2 from stage_3.png, so storyLevel must stay below 12 for the six slots.
            stageNumImages[GameData.storyLevel / 2] = Bitmap.fromBytes(GameProgress.loadBytes("/menuUI/stage_" + (GameData.storyLevel / 2 + 1) + ".png"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadRoleAvatars() {
        try {
            int i = 0;
            while (i < 6) {
                // Same pre-increment scheme as the name images, filling slots 0 to 5 from
                // role_1.png to role_6.png.
                roleAvatars[i] = Bitmap.fromBytes(GameProgress.loadBytes("/menuUI/role_" + ++i + ".png"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadRoleAvatar(int i) {
        int k;
        // There is no try here, so any exception from the load reaches the caller; i must be 0 to
        // 5.
        roleAvatars[i] = Bitmap.fromBytes(GameProgress.loadBytes("/menuUI/role_" + (i + 1) + ".png"));
        k = 0;
        // Every other avatar slot is nulled, so only one avatar stays loaded: with i = 2,
        // role_3.png fills slot 2 and slots 0, 1, 3, 4 and 5 are cleared.
        while (k < 6) {
            if (k != i) {
                roleAvatars[k] = null;
            }
            k++;
        }
    }

    public static void loadPortrait(int i) {
        AnimationData animData;
        animData = new AnimationData();
        // Slot i, from 0 to 7, takes portrait_(i+1).dat; for example, i = 0 loads portrait_1.dat.
        // Exceptions are not caught here.
        animData.load("/portrait/portrait_" + (i + 1) + ".dat", null);
        portraits[i] = new PlayerState2(animData);
    }

    public static void loadAmbient(int i) {
        int k;
        // i must be 0 to 7; with i = 7, ambient_8.png fills slot 7.
        ambientImages[i] = Bitmap.fromBytes(GameProgress.loadBytes("/gameUI/ambient_" + (i + 1) + ".png"));
        k = 0;
        // Clears the other seven ambient slots, so getAmbientImage returns null for every index
        // except the last one loaded.
        while (k < 8) {
            if (k != i) {
                ambientImages[k] = null;
            }
            k++;
        }
    }

    public static void loadNumberImages() {
        try {
            // Six number sheets in one try; a failure leaves the later slots as they were.
            numberImages[0] = Bitmap.fromBytes(GameProgress.loadBytes("/gameUI/blue_num.png"));
            numberImages[1] = Bitmap.fromBytes(GameProgress.loadBytes("/gameUI/coffee_num.png"));// Brown number
            numberImages[2] = Bitmap.fromBytes(GameProgress.loadBytes("/gameUI/white_num.png"));// White number
            numberImages[3] = Bitmap.fromBytes(GameProgress.loadBytes("/gameUI/red_num.png"));
            numberImages[4] = Bitmap.fromBytes(GameProgress.loadBytes("/gameUI/combo.png"));// Combo
            numberImages[5] = Bitmap.fromBytes(GameProgress.loadBytes("/gameUI/narrow_num.png"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadItemImages() {
        try {
            int i = 0;
            while (i < 5) {
                // Slot i receives item_(i+1).png because the index is read before the increment
                // takes effect.
                itemImages[i] = Bitmap.fromBytes(GameProgress.loadBytes("/gameUI/item_" + ++i + ".png"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A separate try means the word images still load when an item image above failed.
        try {
            int i = 0;
            while (i < 5) {
                itemWordImages[i] = Bitmap.fromBytes(GameProgress.loadBytes("/gameUI/item_word_" + ++i + ".png"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The animation built here is released by releaseGameCache, and getRivalAnimation returns it
     * until then.
     */
    public static void loadRivalAnimation() {
        AnimationData animData;
        animData = new AnimationData();
        // The file number is rivalRole + 1. For example, rivalRole 0 loads rival_1.dat.
        animData.load("/rival/rival_" + (GameData.rivalRole + 1) + ".dat", null);
        rivalAnimation = new PlayerState2(animData);
    }

    public static void loadDialogAnimation() {
        AnimationData animData;
        animData = new AnimationData();
        // The single dialog slot is read by getDialogAnimation and freed by releasePortraitCache.
        animData.load("/menuUI/dialog.dat", null);
        dialogAnimations[0] = new PlayerState2(animData);
    }

    /**
     * Fills slots 0 to 10 with no try, so a failure partway through propagates and leaves the
     * later slots unchanged; slot 11 is left to loadUnlockEffect.
     */
    public static void loadEffects() {
        AnimationData animData;
        animData = new AnimationData();
        animData.load("/effect/ball.dat", null);
        effects[0] = new PlayerState2(animData);

        // A fresh AnimationData is built for each file, so no two effects are handed the same
        // instance.
        animData = new AnimationData();
        animData.load("/effect/spark.dat", null);
        effects[1] = new PlayerState2(animData);

        animData = new AnimationData();
        animData.load("/effect/notify.dat", null);
        effects[2] = new PlayerState2(animData);

        animData = new AnimationData();
        animData.load("/effect/alert.dat", null);
        effects[3] = new PlayerState2(animData);

        animData = new AnimationData();
        animData.load("/effect/flash.dat", null);
        effects[4] = new PlayerState2(animData);

        animData = new AnimationData();
        animData.load("/effect/pop.dat", null);
        effects[5] = new PlayerState2(animData);

        animData = new AnimationData();
        animData.load("/effect/explode.dat", null);
        effects[6] = new PlayerState2(animData);

        animData = new AnimationData();
        animData.load("/effect/loop.dat", null);
        effects[7] = new PlayerState2(animData);

        animData = new AnimationData();
        animData.load("/effect/words.dat", null);
        effects[8] = new PlayerState2(animData);

        animData = new AnimationData();
        animData.load("/effect/selected.dat", null);
        effects[9] = new PlayerState2(animData);

        animData = new AnimationData();
        animData.load("/effect/stage.dat", null);
        effects[10] = new PlayerState2(animData);
    }

    /**
     * Kept apart from loadEffects so the unlock animation can be loaded and freed on its own.
     */
    public static void loadUnlockEffect() {
        AnimationData animData;
        animData = new AnimationData();
        animData.load("/effect/unlock.dat", null);
        effects[11] = new PlayerState2(animData);
    }

    public static void releaseUnlockEffect() {
        // Returning on null makes a second release, or one before loading, do nothing.
        if (effects[11] == null) {
            return;
        }
        effects[11].release();
        effects[11] = null;
        System.gc();
    }

    public static void loadEffectDots() {
        try {
            effectDots[0] = Bitmap.fromBytes(GameProgress.loadBytes("/effect/dot.png"));
            effectDots[1] = Bitmap.fromBytes(GameProgress.loadBytes("/effect/white_ball.png"));
            effectDots[2] = Bitmap.fromBytes(GameProgress.loadBytes("/effect/black_ball.png"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads only the five menu background slots the rank screen uses; the other nine slots are
     * untouched.
     */
    public static void loadRankBackgrounds() {
        try {
            menuBackgrounds[4] = Bitmap.fromBytes(GameProgress.loadBytes("/menuUI/scroll_bar.png")); // Slider
            menuBackgrounds[2] = Bitmap.fromBytes(GameProgress.loadBytes("/menuUI/sky_background.png")); // Sky background
            menuBackgrounds[8] = Bitmap.fromBytes(GameProgress.loadBytes("/menuUI/rank_title.png")); // Leaderboard text
            menuBackgrounds[9] = Bitmap.fromBytes(GameProgress.loadBytes("/menuUI/crown.png")); // Crown
            menuBackgrounds[13] = Bitmap.fromBytes(GameProgress.loadBytes("/menuUI/rank_ladder.png")); // Leaderboard ladder
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void releaseRankBackgrounds() {
        // Nulls the same five slots that loadRankBackgrounds fills.
        menuBackgrounds[4] = null;
        menuBackgrounds[2] = null;
        menuBackgrounds[8] = null;
        menuBackgrounds[9] = null;
        menuBackgrounds[13] = null;
        System.gc();
    }

    public static void loadDefaultBones() {
        // Set 0 maps to files S1_1.png to S1_10.png and L1_1.png to L1_10.png.
        loadSmallBones(0);
        loadLargeBones(0);
    }

    public static void loadBones(int set) {
        // A slot whose file fails keeps the bitmap from the previous set, because the assignment
        // never happens; for example, loading set 1 after set 0 with S2_4.png absent leaves
        // S1_4.png in slot 3.
        loadSmallBones(set);
        loadLargeBones(set);
    }

    /**
     * Each file has its own try, so one missing bone leaves only that slot null and the rest still
     * load. The set selects S(set+1)_1 to S(set+1)_10; for example, set 2 gives S3_1.png to
     * S3_10.png.
     */
    private static void loadSmallBones(int set) {
        int i = 0;
        while (i < bonesS.length) {
            try {
                bonesS[i] = Bitmap.fromBytes(GameProgress.loadBytes("/bones/S" + (set + 1) + "_" + (i + 1) + ".png"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            i++;
        }
    }

    /**
     * Same per-file scheme as loadSmallBones with the L prefix; set 0 reads L1_1.png to L1_10.png
     * into slots 0 to 9.
     */
    private static void loadLargeBones(int set) {
        int i = 0;
        while (i < bonesL.length) {
            try {
                bonesL[i] = Bitmap.fromBytes(GameProgress.loadBytes("/bones/L" + (set + 1) + "_" + (i + 1) + ".png"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            i++;
        }
    }

    public static void loadOpeningAnimation() {
        AnimationData animData;
        animData = new AnimationData();
        animData.load("/opening/op.dat", null);
        // Held until releaseOpeningAnimation; a second load replaces the reference.
        openingAnimation = new PlayerState2(animData);
    }

    public static void releaseOpeningAnimation() {
        // There is no null check, so this must follow loadOpeningAnimation and must not run twice
        // in a row, or it throws NullPointerException.
        openingAnimation.release();
        openingAnimation = null;
        System.gc();
    }

    public static void loadEndingImages() {
        // A new three-slot array is made on each call, replacing any earlier one.
        endingImages = new Bitmap[3];
        int i = 0;
        while (i < endingImages.length) {
            try {
                // Each file has its own try, so slot i takes /ending/(i+1).png even if an earlier
                // file failed.
                endingImages[i] = Bitmap.fromBytes(GameProgress.loadBytes("/ending/" + (i + 1) + ".png"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            i++;
        }
    }

    public static void releaseEndingImages() {
        // Must follow loadEndingImages, since the array is null otherwise; afterwards
        // getEndingImage throws until the next load.
        int i = 0;
        while (i < 3) {
            endingImages[i] = null;
            i++;
        }
        endingImages = null;
        System.gc();
    }

    public static void loadTutorialImages() {
        // Five slots in one try, so a failed file leaves that slot and the later ones null.
        tutorialImages = new Bitmap[5];
        try {
            tutorialImages[0] = Bitmap.fromBytes(GameProgress.loadBytes("/tutorial/arrow.png"));
            tutorialImages[1] = Bitmap.fromBytes(GameProgress.loadBytes("/tutorial/zigzag.png"));
            tutorialImages[2] = Bitmap.fromBytes(GameProgress.loadBytes("/tutorial/cross.png"));
            tutorialImages[3] = Bitmap.fromBytes(GameProgress.loadBytes("/tutorial/bar.png"));
            tutorialImages[4] = Bitmap.fromBytes(GameProgress.loadBytes("/tutorial/tutorial_frame.png"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void releaseTutorialImages() {
        // Must follow loadTutorialImages; once the array is set to null, getTutorialImage throws
        // until the next load.
        int i = 0;
        while (i < 5) {
            tutorialImages[i] = null;
            i++;
        }
        tutorialImages = null;
        System.gc();
    }

    // ==================== Getters ====================
    public static Bitmap getRoleAvatar(int i) {
        // After loadRoleAvatar(i), only index i is non-null; loadRoleAvatars fills all six.
        return roleAvatars[i];
    }

    public static Bitmap getNameImage(int i) {
        return nameImages[i];
    }

    public static Bitmap getStageNumImage(int i) {
        // Non-null only for the slots loadStageImage has filled, each at storyLevel / 2.
        return stageNumImages[i];
    }

    public static PlayerState2 getPortrait(int i) {
        // Null for indexes not yet loaded by loadPortrait or cleared by releasePortraitCache.
        return portraits[i];
    }

    public static Bitmap getSmallBone(int i) {
        return bonesS[i];
    }

    public static Bitmap getLargeBone(int i) {
        return bonesL[i];
    }

    public static Bitmap getEffectDot(int i) {
        return effectDots[i];
    }

    public static Bitmap getMenuBackground(int i) {
        return menuBackgrounds[i];
    }

    public static Bitmap getGameImage(int i) {
        return gameUiImages[i];
    }

    public static Bitmap getRoleFrame(int i) {
        // Returns roleImages slot i, 0 to 12, which covers every image loadRoleImages fills.
        return roleImages[i];
    }

    public static Bitmap getStageImage(int i) {
        return stageImages[i];
    }

    public static Bitmap getAmbientImage(int i) {
        // Only the index passed to the last loadAmbient call holds an image.
        return ambientImages[i];
    }

    public static Bitmap getItemImage(int i) {
        return itemImages[i];
    }

    public static Bitmap getItemWordImage(int i) {
        return itemWordImages[i];
    }

    public static Bitmap getUiFrame(int i) {
        return uiFrameImages[i];
    }

    public static Bitmap getNumberImage(int i) {
        return numberImages[i];
    }

    public static Bitmap getEndingImage(int i) {
        // Throws NullPointerException when the ending images are not loaded, since the whole array
        // is null then.
        return endingImages[i];
    }

    public static Bitmap getTutorialImage(int i) {
        return tutorialImages[i];
    }

    public static PlayerState2 getEffect(int i) {
        // Slot 11 stays null until loadUnlockEffect runs.
        return effects[i];
    }

    public static PlayerState2 getRivalAnimation() {
        return rivalAnimation;
    }

    public static PlayerState2 getDialogAnimation(int i) {
        // The index is ignored and slot 0 is always returned, as the array has one slot.
        return dialogAnimations[0];
    }

    public static PlayerState2 getOpeningAnimation() {
        // Null before loadOpeningAnimation and after releaseOpeningAnimation.
        return openingAnimation;
    }

    public static BitmapFont getFont() {
        // Null until loadCoreImages runs, and null after it if the font load failed.
        return font;
    }
}
