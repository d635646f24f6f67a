/*
 * Runs one sniper level as a root UI node and timer listener. startLevel reads the scene file for
 * the chosen scene and level. loadLevel turns its objects into a background, cover sprites with
 * hitboxes and depth scales, and pooled enemy spawn templates. spawnWave draws on those templates
 * to fill the main groups, whose enemies sit behind a cover sprite, and the extra groups, which
 * have no cover. draw paints the background, each group with its cover, then pickups, HUD, banners
 * and frame-counted effects, while touch handlers move the crosshair, call shoot and handle
 * buttons. onTimesUp dispatches the heal, wave, buff, pickup and cooldown timers by id, and the
 * static active flag gates damage, wave progression and pausing.
 */
package com.taldeLia.swatsniper.gameplay;

import android.graphics.Rect;
import android.util.Log;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.zalrovex.lib.EngineState;
import com.zalrovex.lib.HualeActivity;
import com.zalrovex.lib.Config;
import com.zalrovex.lib.animation.Rect2;
import com.zalrovex.lib.view.AnimationSprite;
import com.zalrovex.lib.view.Element;
import com.zalrovex.lib.view.TextTexture;
import com.zalrovex.lib.view.UiNode;
import com.zalrovex.lib.world.SceneReader;
import com.zalrovex.lib.util.DataReader;
import com.zalrovex.lib.util.Geometry;
import com.zalrovex.lib.util.LocaleHelper;
import com.zalrovex.lib.util.NativeBridge;
import com.zalrovex.lib.util.DialogState;
import com.zalrovex.lib.ui.RootNode;
import com.zalrovex.lib.ui.ScreenManager;
import com.zalrovex.lib.world.Camera;
import com.zalrovex.lib.world.MapLayer;
import com.zalrovex.lib.world.MapObject;
import com.zalrovex.lib.tween.MoveTween;
import com.hlsdk.utils.ITimerCallback;
import com.hlsdk.utils.TimerManager;
import com.taldeLia.swatsniper.SniperActivity;
import com.taldeLia.swatsniper.TouchInputView;
import com.taldeLia.swatsniper.scene.SceneController;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Owns all per-level state: the enemy groups, the cover lookup maps, ammo, buffs and HUD nodes.
 * init must run before any other method, because startLevel and resetGame use the nodes it looks
 * up.
 */
public final class GameMap extends RootNode implements ITimerCallback {
	/**
	 * Static, so it is shared by every instance and read through isActive. applyDamage ignores all
	 * changes while it is false, removeEnemy only schedules a wave or ends the game while it is
	 * true, and the pause button only opens the pause screen while it is true.
	 */
	static boolean active = false;
    
    /**
     * Multiplier that dragCamera applies to each drag delta before scaling. Example: dx 10 with
     * scaleX 1.5 moves the crosshair 1.2 * 10 * 1.5 = 18 screen units.
     */
    public static float dragSensitivity = 1.2f;

    /**
     * One list per distinct p[4] value among the non-cover scene objects. spawnWave picks one list
     * per enemy, then a random object from that list as its spawn point.
     */
    private final ArrayList<ArrayList<MapObject>> spawnTemplates = new ArrayList<ArrayList<MapObject>>(12);
    /**
     * Cover hitboxes in unscaled coordinates, keyed by the cover's p[2] id. shoot divides the
     * crosshair position by the engine scale before it compares against them.
     */
    private final HashMap<Short, Rect> hitboxById = new HashMap<Short, Rect>(12);
    /**
     * Cover sprite nodes keyed by p[2]. draw looks a group's cover up here by the coverId of its
     * members.
     */
    private final HashMap<Short, UiNode> spriteById = new HashMap<Short, UiNode>(12);
    /**
     * Depth scale per sprite id, passed into each Enemy. Cover objects get p[12] / 10, and
     * negative ids used by enemy objects get 1.0.
     */
    private final HashMap<Short, Float> scaleById = new HashMap<Short, Float>(12);
    final ArrayList<ArrayList<Enemy>> mainEnemyGroups = new ArrayList<ArrayList<Enemy>>(12);
    final ArrayList<ArrayList<Enemy>> extraEnemyGroups = new ArrayList<ArrayList<Enemy>>(12);
    /**
     * Read from the background object's p[9]. spawnWave and removeEnemy compare it with
     * spawnedCount to decide whether another wave follows.
     */
    private short totalEnemies = 0;
    private short spawnedCount = 0;
    /**
     * Lower bound of the random wave size, taken from the background object's p[10]. spawnMaxCount
     * below comes from p[11].
     */
    private short spawnMinCount = 0;
    private short spawnMaxCount = 0;
    /**
     * Counts every pickSpawnIndex call, including recursive ones. Only resetGame sets it back to
     * zero, so the limit of 50 is shared by all the waves of a level.
     */
    private int randomRetries = 0;
    /**
     * At most one pickup exists at a time. spawnWave creates it with a 6000 ms timer, and it is
     * dropped when shot or when that timer fires.
     */
    private BuffPickup bonusPickup = null;
    UiNode gunSprite = null;
    /**
     * Set to 2 by the damage buff in spawnBuff and back to 1 when the buff timer fires. It scales
     * every hit in shoot.
     */
    private int damageMultiplier = 1;
    /**
     * Set to 10 by the headshot buff. It multiplies accuracy in the critical-headshot test, so
     * with accuracy 0.4 the threshold becomes 4.0 and every head hit is critical.
     */
    private int headshotMultiplier = 1;
    /**
     * Rounds in the current clip. updateAmmoHud reloads it from the saved stock count, and each
     * shot writes it back to the save data.
     */
    int ammoInClip = 0;
    /**
     * Set by startReload and cleared by finishReload. While it is true, shoot does nothing once it
     * has checked for an empty clip.
     */
    boolean reloading = false;
    private UiNode mapBackground = null;
    private ProgressBar2 progressBar = null;
    /**
     * Timer started 2000 ms after each hit. When it fires, onTimesUp heals 5 through applyDamage.
     * Each new hit stops it and starts it again.
     */
    int healTimerId = -1;
    private int pickupTimerId = -1;
    /**
     * Sum of the coin amounts collected from shot pickups. endGame adds it to the coins and passes
     * it to the result screens.
     */
    private int bonusScore = 0;
    /**
     * resultCoins, resultScore and resultStars are filled by endGame so that showWinScreen and
     * getStars can report the finished round later.
     */
    private int resultCoins = 0;
    private int resultScore = 0;
    private short resultStars = 0;
    /**
     * Read by endGame for the score and coin totals and reset by resetGame. headKills is priced at
     * index 0 of the per-kill tables and normalKills at index 1.
     */
    public int headKills = 0;
    public int normalKills = 0;

    private UiNode changeModeButton = null;
    private UiNode reloadButton = null;

    private UiNode fireButton = null;

    UiNode aimCrosshair = null;

    private UiNode topBar = null;

    UiNode airStrikeExplosion = null;

    private UiNode medkitCountLabel = null;

    private UiNode airCountLabel = null;
    private HealthBar bloodBar = null;
    /**
     * Clamped to SaveData.maxHealth by applyDamage. Reaching zero or less ends the round as a
     * loss.
     */
    private int playerHealth = SaveData.maxHealth;

    private UiNode totalBulletLabel = null;
    private UiNode bulletLabel = null;
    public static int returnScreenId = 0;
    /**
     * Four recoil shake steps, divided by the engine scale. Together with the Y table the offsets
     * run (+,-), (-,-), (-,+), (+,+) times 1.5 units.
     */
    private static final float[] recoilOffsetX = new float[]{1.5f / EngineState.scaleX, -1.5f / EngineState.scaleX, -1.5f / EngineState.scaleX, 1.5f / EngineState.scaleX};
    private static final float[] recoilOffsetY = new float[]{-1.5f / EngineState.scaleY, -1.5f / EngineState.scaleY, 1.5f / EngineState.scaleY, 1.5f / EngineState.scaleY};

    /**
     * Indexed by SaveData.currentGun, so with these four entries shoot needs currentGun to be in
     * 0..3.
     */
    private static final String[] fireSounds = new String[]{"msg.mp3", "mp_26.mp3", "m216.mp3", "awb_1.mp3"};

    private UiNode waveShowEffect = null;
    private UiNode gunNameLabel = null;
    private int waveTimerId = -1;

    /**
     * Frames drawn since the air strike call. At 60 the warning node is replaced by the explosion.
     */
    private int airStrikeTimer = 0;
    private UiNode airStrikeWarning = null;
    UiNode buffSprite = null;
    private int buffTimerId = -1;
    private UiNode headShotEffect = null;
    /**
     * Frames the headshot effect has been drawn. draw hides the effect after 50.
     */
    private int headShotFrames = 0;
    private float headShotEffectOriginalX = 0.0f;
    UiNode buffLabel = null;
    /**
     * playEffect index 0 is used at the lowest health and index 2 at the highest (see
     * applyDamage).
     */
    private static final String[] hurtEffectNames = new String[]{"RoleHurtEffect1", "RoleHurtEffect2", "RoleHurtEffect3"};
    /**
     * Filled by applyDamage on each hit and emptied only by resetGame. draw paints every entry
     * each frame.
     */
    private final ArrayList<HurtEffect> hurtEffects = new ArrayList<HurtEffect>(12);
    UiNode waveNumLabel = null;
    UiNode waveBanner = null;
    UiNode finalWaveBanner = null;
    private UiNode bulletTip = null;

    private UiNode coinTip = null;
    private UiNode coinTipNumLabel = null;
    /**
     * Frames the coin tip has been shown. draw hides the tip at 30 and sets this to -1, so the
     * increment that follows leaves it at 0.
     */
    private int coinTipTimer = 0;
    private int fireCooldownTimerId = -1;
    /**
     * Cleared by shoot when a cooldown is configured. It turns true again when the
     * fireCooldownTimerId timer fires, or through resetFireCooldown or resetGame.
     */
    private boolean canFire = true;
    private boolean recoilActive = false;
    /**
     * A value equal to the table length means no shake is running. shoot restarts a shake only
     * from that state, so a new shot never cuts a running shake short.
     */
    private int recoilStep = recoilOffsetX.length;
    private UiNode damageText = null;

    private UiNode pauseButton = null;
    private UiNode medkitButton = null;
    private UiNode airButton = null;
    private UiNode changeGunButton = null;
    private UiNode buyBulletButton = null;
    /**
     * Index 0 is the value of a headshot kill and index 1 of a normal kill. Example: 3 head and 5
     * normal kills give 3 * 50 + 5 * 100 = 650 points and 3 * 7 + 5 * 10 = 71 coins.
     */
    private static final int[] scorePerKill = new int[]{50, 100};
    private static final int[] coinsPerKill = new int[]{7, 10};

    /**
     * spawnWave uses it to sort mainEnemyGroups after each wave. draw walks the groups from the
     * last to the first.
     */
    public final Comparator<ArrayList<Enemy>> depthComparator = new EntryComparator(this);

    /**
     * The root node has no parent. When TouchInputView has no instance yet, an ActivityViewAdder
     * is posted to the activity's UI handler instead of running on this thread. The saved progress
     * is then loaded.
     */
    public GameMap() {
        super(null);
        if (TouchInputView.instance == null) {
            HualeActivity.instance.handler.post(new ActivityViewAdder(this));
        }
        SaveData.load();
    }

    /**
     * Builds one wave. It picks how many enemies to spawn, creates each at a template position,
     * sorts it into a cover group and starts its slide. It may also create a bonus pickup.
     */
    final void spawnWave() {
        // Both group lists are emptied before the new enemies are added. A wave is only scheduled
        // once removeEnemy finds no groups left.
        mainEnemyGroups.clear();
        extraEnemyGroups.clear();

        // Spawns all remaining enemies when fewer than spawnMaxCount are left, and otherwise a
        // random count in the inclusive range min..max. Example: total 20, spawned 0, min 2, max 4
        // gives a wave of 2 to 4, while 3 remaining gives exactly 3.
        int remaining = totalEnemies - spawnedCount;
        if (remaining > 0) {
            if (remaining >= spawnMaxCount) {
                remaining = randomInRange(spawnMaxCount, spawnMinCount);
            }
        } else {
            remaining = 0;
        }

        // Each slot is filled with -20 first so that unfilled slots can never equal a real
        // template index. A default of 0 would block template 0 from the start.
        short[] usedTemplates = new short[remaining];
        for (short i = 0; i < remaining; i++) {
            usedTemplates[i] = -20;
        }

        for (short j = 0; j < remaining; j++) {
            // Chooses a template not yet used in this wave, which spreads the enemies of one wave
            // over different spawn areas.
            short index = pickSpawnIndex(spawnTemplates.size() - 1, 0, usedTemplates);
            usedTemplates[j] = index;

            ArrayList<MapObject> objects = spawnTemplates.get(index);
            // Any object of the chosen template may serve as the spawn point, since randomInRange
            // includes both bounds.
            MapObject obj = objects.get((short) randomInRange(objects.size() - 1, 0));
            short[] p = obj.extras;

            // From the object's props, p[3] is the enemy kind, p[5] the start-position mode and
            // p[4] the cover sprite id. p[6], p[7] and p[8] are passed through to Enemy unchanged.
            short kind = p[3];
            short moveRange = p[5];
            short spriteId = p[4];

            // scaleById must already hold spriteId. loadLevel adds negative ids itself, while a
            // non-negative id needs a cover object with that p[2] in the same scene, or the
            // unboxing here throws.
            Enemy enemy = new Enemy(this, kind, moveRange, scaleById.get(spriteId).floatValue(), p[7], p[6], spriteId, p[8]);
            // The anchor centers the enemy on the template object's position.
            enemy.setAnchor(obj.posX - enemy.width * 0.5f, obj.posY - enemy.height * 0.5f);

            UiNode sprite = spriteById.get(spriteId);
            // The start X depends on moveRange. A value of 0, or a group with no cover sprite,
            // starts at the anchor. A value of 1 starts at the cover's left edge. Any other value
            // starts with the enemy's right edge on the cover's right edge.
            if (moveRange == 0 || spriteId < 0) {
                enemy.setCurrentX(enemy.posX);
            } else if (moveRange == 1) {
                enemy.setCurrentX(sprite.posX - sprite.width * 0.5f);
            } else {
                enemy.setCurrentX(sprite.posX + sprite.width * 0.5f - enemy.width);
            }

            // Negative sprite ids belong to the extra groups, which have no cover sprite.
            // Otherwise an enemy joins the group whose members' coverId equals this sprite id.
            if (spriteId < 0) {
                ArrayList<Enemy> list = null;
                boolean found = false;
                for (int k = extraEnemyGroups.size() - 1; k >= 0; k--) {
                    list = extraEnemyGroups.get(k);
                    if (list.size() > 0) {
                        for (int m = list.size() - 1; m >= 0; m--) {
                            Enemy existing = list.get(m);
                            if (existing != null && existing.coverId == spriteId) {
                                list.add(enemy);
                                found = true;
                                break;
                            }
                        }
                    }
                }
                if (!found) {
                    ArrayList<Enemy> newList = new ArrayList<Enemy>();
                    newList.add(enemy);
                    extraEnemyGroups.add(newList);
                }
            } else {
                ArrayList<Enemy> list = null;
                boolean found = false;
                for (int k = mainEnemyGroups.size() - 1; k >= 0; k--) {
                    list = mainEnemyGroups.get(k);
                    if (list.size() > 0) {
                        for (int m = list.size() - 1; m >= 0; m--) {
                            Enemy existing = list.get(m);
                            if (existing != null && existing.coverId == spriteId) {
                                list.add(enemy);
                                found = true;
                                break;
                            }
                        }
                    }
                }
                if (!found) {
                    ArrayList<Enemy> newList = new ArrayList<Enemy>();
                    newList.add(enemy);
                    mainEnemyGroups.add(newList);
                }
            }

            enemy.playSlide(true);
            // Counts this enemy toward totalEnemies. removeEnemy and setActive compare the two
            // values to decide between another wave and a win.
            spawnedCount += 4;
        }

        // Sorting only the main groups fixes the order in which draw paints them and their covers.
        // The extra groups keep their insertion order.
        if (mainEnemyGroups.size() > 0) {
            Collections.sort(mainEnemyGroups, depthComparator);
        }

        // An 86 percent chance per wave, and only while no pickup exists. The 6000 ms timer
        // removes the pickup in onTimesUp if it is not shot first.
        if (bonusPickup == null && Math.random() <= 0.86f) {
            bonusPickup = new BuffPickup(this);
            pickupTimerId = TimerManager.addEventListener(this, 6000, (byte) 1, 0, null);
        }

        // In drag mode the round is deactivated right after spawning and the "rate" screen is
        // shown.
        if (TouchInputView.dragMode) {
            active = false;
            ScreenManager.show(null, "rate");
        }
    }

    /**
     * Returns a random index in min..max that is not in used, retrying recursively on a clash.
     * Once randomRetries passes 50, any clash returns 0 at once, so a wave larger than the number
     * of templates still completes. Example: 2 templates and a wave of 3 force at least one clash
     * on the third pick, which recurses until the counter passes 50 and then yields 0.
     */
    private short pickSpawnIndex(int max, int min, short[] used) {
        short result = 0;
        randomRetries++;
        short candidate = (short) randomInRange(max, min);

        boolean isUsed = false;
        for (int i = 0, len = used.length; i < len; i++) {
            if (used[i] == candidate) {
                isUsed = true;
                break;
            }
        }

        if (isUsed) {
            if (randomRetries > 50) {
                result = 0;
            } else {
                result = pickSpawnIndex(max, min, used);
            }
        } else {
            result = candidate;
        }
        return result;
    }

    @Override
    public final void init() {
        // Button nodes are looked up by name among the loaded children. onTouch and onControlTouch
        // test touches against their rectangles.
        pauseButton = findChild("pauseBtn");
        medkitButton = findChild("medkitBtn");
        airButton = findChild("airBtn");
        changeGunButton = findChild("changeGunBtn");
        buyBulletButton = findChild("buyBullet");
        reloadButton = findChild("reload");
        fireButton = findChild("fire");
        changeModeButton = findChild("changeMode");
        topBar = findChild("top_back");

        // The crosshair and gun sprite are new nodes instead of children. draw positions and
        // paints them itself, centered on the aim point.
        aimCrosshair = new UiNode(this);
        // The fire button only exists in multi mode. Otherwise aimAt fires on every tap.
        fireButton.setVisible(SaveData.multiMode);

        gunSprite = new UiNode(this);

        bulletTip = findChild("bulletTip");
        coinTip = findChild("coinTip");
        coinTipNumLabel = findChild("coinTipNum");
        // Detaching these tips keeps them out of the children loop in draw. draw paints them only
        // while visible, with their own frame timers.
        detachChild(bulletTip);
        detachChild(coinTip);
        detachChild(coinTipNumLabel);

        // The crosshair art depends on the current gun. Its size comes from that action's bounds
        // so that draw can center it.
        aimCrosshair.setComponent(Element.create("aimingmirror", SaveData.aimMirrorActions[SaveData.currentGun]));
        try {
            Rect2 frameRegion = ((AnimationSprite) aimCrosshair.component).atlas.getActionBounds(SaveData.aimMirrorActions[SaveData.currentGun], false);
            aimCrosshair.setSize(frameRegion.getWidth(), frameRegion.getHeight());
        } catch (Exception e) {
            e.printStackTrace();
        }

        waveNumLabel = findChild("waveNum");
        // Detached and centered on screen. draw paints it with the wave banner only at the
        // matching point of the WaveShow animation.
        detachChild(waveNumLabel);
        waveNumLabel.setPosition((Config.CONF_SCREEN_WIDTH - waveNumLabel.width) * 0.5f, (Config.CONF_SCREEN_HEIGHT - waveNumLabel.height) * 0.5f);

        waveShowEffect = new UiNode(this);
        waveShowEffect.setComponent(Element.create("WaveShow", 0));
        try {
            Rect2 effectFrame = ((AnimationSprite) waveShowEffect.component).atlas.getActionBounds(0, false);
            waveShowEffect.setSize(effectFrame.getWidth(), effectFrame.getHeight());
            waveShowEffect.setPosition((Config.CONF_SCREEN_WIDTH - waveShowEffect.width) * 0.5f, (Config.CONF_SCREEN_HEIGHT - waveShowEffect.height) * 0.5f);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mapBackground = new UiNode(this);

        medkitCountLabel = findChild("medkitNum");
        airCountLabel = findChild("airNum");
        bloodBar = (HealthBar) findChild("bloodBar");
        progressBar = (ProgressBar2) findChild("progressBar");
        gunNameLabel = findChild("gunName");
        buffLabel = findChild("buffLabel");
        bulletLabel = findChild("bulletNum");
        totalBulletLabel = findChild("totalBulletNum");

        ((AnimationSprite) gunNameLabel.component).setMode((byte) 4, new short[]{(short) SaveData.currentGun});
        gunNameLabel.setClickable(false);

        headShotEffect = findChild("headShoot");
        // The resting X is saved before detaching, since showHeadShot slides the effect back to
        // this position each time it appears.
        headShotEffectOriginalX = headShotEffect.posX;
        detachChild(headShotEffect);

        damageText = new UiNode(this);
        // Floating number used to show a collected coin amount. draw fades it by 0.02 alpha per
        // frame.
        damageText.setComponent(Element.createTextTexture("{i:blacknumber:2:2}0"));

        // Must come after every lookup above, because resetGame, called first in startLevel,
        // touches the tips, labels, gun sprite and effect nodes.
        startLevel();
        if (!SniperActivity.multiTouch) {
            changeModeButton.setVisible(false);
        }
    }

    /**
     * Starts or restarts the current level. It clears all state, reads the scene file, rebuilds
     * covers and templates, prepares the wave intro and resets the HUD and ammo.
     */
    public final void startLevel() {
        HualeActivity.hideBanner();
        resetGame();
        aimCrosshair.setVisible(false);

        // Only installs an IdentityTransform camera when no camera is set yet.
        if (Camera.camera == null) {
            Camera.setCamera(new IdentityTransform(this));
        }

        // The file name uses the scene index and the 1-based level. Example: scene 0 with
        // selectedLevel 4 reads level_0_5.sc.
        InputStream sceneStream = Geometry.load(
                "level_" + SceneItem.selectedIndex + "_" + (MedalItem.selectedLevel + 1) + ".sc",
                (byte) 4).read();
        MapLayer sceneData = null;
        // If reading fails, sceneData stays null and loadLevel then fails on its objects, so a
        // readable scene file is a precondition.
        try (DataReader reader = new DataReader(sceneStream)) {
            sceneData = SceneReader.readScene(reader);
        } catch (Exception e) {
            e.printStackTrace();
        }

        loadLevel(sceneData);
        // Each level starts with the crosshair at the screen center.
        aimCrosshair.setPosition(Config.CONF_SCREEN_WIDTH * 0.5f, Config.CONF_SCREEN_HEIGHT * 0.5f);

        // The gun sprite is used for the reload animation of the current gun. startReload makes it
        // visible.
        gunSprite.setComponent(Element.create("RoleReload", SaveData.reloadActions[SaveData.currentGun]));
        try {
            Rect2 frame = ((AnimationSprite) gunSprite.component).atlas.getActionBounds(0, false);
            gunSprite.setSize(frame.getWidth(), frame.getHeight());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Levels 21 and higher show the final-wave banner without a number. Lower levels show the
        // wave banner with the level number as text. A banner node is created only once and reused
        // on later starts.
        if (MedalItem.selectedLevel + 1 >= 21) {
            if (finalWaveBanner == null) {
                finalWaveBanner = new UiNode(this);
                finalWaveBanner.setComponent(Element.create("WaveShow", 3));
            }
            try {
                Rect2 bannerFrame = ((AnimationSprite) finalWaveBanner.component).atlas.getActionBounds(0, false);
                finalWaveBanner.setSize(bannerFrame.getWidth(), bannerFrame.getHeight());
                finalWaveBanner.setPosition(
                        (Config.CONF_SCREEN_WIDTH - finalWaveBanner.width) * 0.5f,
                        (Config.CONF_SCREEN_HEIGHT - finalWaveBanner.height) * 0.5f);
            } catch (Exception e) {
                e.printStackTrace();
            }
            waveNumLabel.setVisible(false);
            if (waveBanner != null) {
                waveBanner.setVisible(false);
            }
        } else {
            if (waveBanner == null) {
                waveBanner = new UiNode(this);
                waveBanner.setComponent(Element.create("WaveShow", 2));
            }
            try {
                Rect2 waveShowFrame = ((AnimationSprite) waveBanner.component).atlas.getActionBounds(0, false);
                waveBanner.setSize(waveShowFrame.getWidth(), waveShowFrame.getHeight());
                waveBanner.setPosition(
                        (Config.CONF_SCREEN_WIDTH - waveBanner.width) * 0.5f,
                        (Config.CONF_SCREEN_HEIGHT - waveBanner.height) * 0.5f);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (finalWaveBanner != null) {
                finalWaveBanner.setVisible(false);
            }
            waveNumLabel.setVisible(true);
            ((TextTexture) waveNumLabel.component).setText(String.valueOf(MedalItem.selectedLevel + 1));
        }

        ((AnimationSprite) waveShowEffect.component).setMode((byte) 4, new short[]{0});
        ((AnimationSprite) waveShowEffect.component).setMode((byte) 2, new short[]{0});
        // The listener registered on event 2 of the intro effect takes over when the intro
        // animation ends.
        waveShowEffect.setListener(2, new GameStartListener(this));

        // Health, item counts, blood bar and progress bar are reset from the save data. The
        // progress bar counts toward totalEnemies, which loadLevel has just read.
        playerHealth = SaveData.maxHealth;
        ((TextTexture) medkitCountLabel.component).setText(String.valueOf(SaveData.medkits));
        ((TextTexture) airCountLabel.component).setText(String.valueOf(SaveData.airStrikes));
        bloodBar.reset(SaveData.maxHealth);
        progressBar.resetProgress(totalEnemies);
        // Passing true reloads the clip from the saved stock, so ammo carries over between levels.
        updateAmmoHud(true, 0);
        resetFireCooldown();
    }

    /**
     * Sorts the scene objects by their props. An object with p[0] == 1 is the background and sets
     * the enemy counts, p[1] == 1 marks a cover sprite with a hitbox and depth scale, and any
     * other object becomes an enemy spawn point.
     */
    private void loadLevel(MapLayer layer) {
        ArrayList<MapObject> objects = layer.objects;
        int count = objects.size();
        ArrayList<Short> templateSpriteIds = new ArrayList<Short>(12);

        for (int i = 0; i < count; i++) {
            MapObject obj = objects.get(i);
            short[] p = obj.extras;
            // p[12] is read below, so objects with no props or 12 or fewer are skipped entirely.
            if (p == null || p.length <= 12) {
                continue;
            }
            if (p[0] == 1) {
                // The background fills the whole screen. Its p[9], p[10] and p[11] give the total
                // enemy count and the wave size bounds used by spawnWave.
                mapBackground.setComponent(Element.create(layer.spawns[obj.typeIndex].name, 0));
                mapBackground.setSize(Config.CONF_SCREEN_WIDTH, Config.CONF_SCREEN_HEIGHT);
                mapBackground.setPosition(0.0f, 0.0f);
                totalEnemies = p[9];
                spawnMinCount = p[10];
                spawnMaxCount = p[11];
                continue;
            }
            // A cover sprite is sized to its first action and centered on the object's position.
            if (p[1] == 1) {
                UiNode spriteNode = new UiNode(this);
                spriteNode.setComponent(Element.create(layer.spawns[obj.typeIndex].name, 0));
                try {
                    Log.i("Test", "width: " + spriteNode.width + ",  width(): " + spriteNode.width + ",  scaleX: " + EngineState.scaleX);
                    Log.i("Test", "height: " + spriteNode.height + ",  height(): " + spriteNode.height + ",  scaleY: " + EngineState.scaleY);
                    Rect2 rgn = ((AnimationSprite) spriteNode.component).atlas.getActionBounds(0, false);
                    spriteNode.setSize(rgn.getWidth(), rgn.getHeight());
                    Log.i("Test", "NEW width: " + spriteNode.width + ",  NEW height: " + spriteNode.height );
                    spriteNode.setPosition(obj.posX - spriteNode.width * 0.5f, obj.posY - spriteNode.height * 0.5f);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Stored before the duplicate check below, so a later object with the same p[2]
                // replaces the drawn sprite but keeps the first hitbox and scale.
                spriteById.put(p[2], spriteNode);

                // The region bounds are relative to the sprite center. Both are converted to
                // unscaled units. Example: at scale 1, a sprite at posX 350 and width 100 has
                // centerX 400, and region minX -40 and maxX 40 give a hitbox from 360 to 440.
                Rect2 clipRect = ((AnimationSprite) spriteNode.component).atlas.getRegionBounds(0, 0);
                float centerX = (spriteNode.posX + spriteNode.width * 0.5f) / EngineState.scaleX;
                float centerY = (spriteNode.posY + spriteNode.height * 0.5f) / EngineState.scaleY;

                Rect hitbox = new Rect(
                        (int) (clipRect.minX / EngineState.scaleX + centerX),
                        (int) (clipRect.minY / EngineState.scaleY + centerY),
                        (int) (centerX + clipRect.maxX / EngineState.scaleX),
                        (int) (clipRect.maxY / EngineState.scaleY + centerY));
                short key = p[2];
                if (!scaleById.containsKey(key)) {
                    hitboxById.put(key, hitbox);
                    // p[12] is in tenths: a value of 8 gives 0.8, and 0 or a negative value gives
                    // 1.0.
                    float depthScale = p[12] > 0 ? p[12] * 1.0f / 10.0f : 1.0f;
                    scaleById.put(key, Float.valueOf(depthScale));
                }
            } else {
                short spriteId = p[4];
                // Negative ids have no cover object to supply a scale, so they default to 1.0 here
                // for spawnWave to read.
                if (spriteId < 0 && !scaleById.containsKey(spriteId)) {
                    scaleById.put(spriteId, Float.valueOf(1.0f));
                }

                // templateSpriteIds runs in parallel with spawnTemplates: position i in one is template
                // list i in the other. Objects that share p[4] are pooled into one template.
                int existingIndex = templateSpriteIds.indexOf(Short.valueOf(spriteId));
                if (existingIndex >= 0) {
                    spawnTemplates.get(existingIndex).add(obj);
                } else {
                    templateSpriteIds.add(Short.valueOf(spriteId));
                    ArrayList<MapObject> newTemplate = new ArrayList<MapObject>(8);
                    newTemplate.add(obj);
                    spawnTemplates.add(newTemplate);
                }
            }
        }
    }

    @Override
    public final void draw(SpriteBatch batch, float offsetX, float offsetY) {
        if (mapBackground.component != null) {
            // The background ignores the draw offset. It only shifts by the current recoil step
            // while a shake is running.
            if (recoilActive) {
                mapBackground.component.draw(batch, mapBackground.posX + recoilOffsetX[recoilStep],
                        mapBackground.posY + recoilOffsetY[recoilStep]);
            } else {
                mapBackground.component.draw(batch, 0.0f, 0.0f);
            }
        }

        if (mainEnemyGroups.size() > 0) {
            for (int i = mainEnemyGroups.size() - 1; i >= 0; i--) {
                // Skips an index that no longer exists if the group list has shrunk since the loop
                // began.
                if (i >= mainEnemyGroups.size()) {
                    continue;
                }
                ArrayList<Enemy> list = mainEnemyGroups.get(i);
                short coverId = -1;

                for (int j = list.size() - 1; j >= 0; j--) {
                    Enemy enemy = list.get(j);
                    enemy.draw(batch, enemy.posX + offsetX, enemy.posY + offsetY);
                    // A group's cover sprite is drawn over its enemies only when one of them has
                    // spawnDelay 0. A coverId of -1 means no such enemy was found, and the cover is
                    // then not drawn.
                    if (coverId == -1 && enemy.spawnDelay == 0) {
                        coverId = enemy.coverId;
                    }
                }

                // The cover is painted after its enemies so that it hides them, and each enemy's
                // drawShot is painted after the cover so that it stays on top.
                if (coverId >= 0) {
                    UiNode sprite = spriteById.get(coverId);
                    if (sprite != null) {
                        if (recoilActive) {
                            sprite.component.draw(batch,
                                    sprite.posX + offsetX + recoilOffsetX[recoilStep],
                                    sprite.posY + offsetY + recoilOffsetY[recoilStep]);
                        } else {
                            sprite.component.draw(batch, sprite.posX + offsetX, sprite.posY + offsetY);
                        }
                    }
                }

                for (int k = list.size() - 1; k >= 0; k--) {
                    list.get(k).drawShot(batch);
                }
            }
        }

        if (extraEnemyGroups.size() > 0) {
            for (int i = extraEnemyGroups.size() - 1; i >= 0; i--) {
                if (i >= extraEnemyGroups.size()) {
                    continue;
                }
                ArrayList<Enemy> list = extraEnemyGroups.get(i);
                for (int j = list.size() - 1; j >= 0; j--) {
                    Enemy enemy = list.get(j);
                    enemy.draw(batch, enemy.posX + offsetX, enemy.posY + offsetY);
                }
            }
        }

        if (bonusPickup != null) {
            bonusPickup.draw(batch, bonusPickup.posX + offsetX, bonusPickup.posY + offsetY);
        }

        if (aimCrosshair != null && aimCrosshair.isVisible()) {
            // Half the width and height are subtracted so the crosshair image is centered on its
            // position.
            aimCrosshair.component.draw(batch, aimCrosshair.posX + offsetX - (aimCrosshair.width >> 1),
                    aimCrosshair.posY + offsetY - (aimCrosshair.height >> 1));
        }

        if (gunSprite != null && gunSprite.isVisible()) {
            // The gun sprite follows the crosshair center every frame, so a moving aim point drags
            // the reload animation with it.
            gunSprite.setPosition(aimCrosshair.posX - gunSprite.width * 0.5f,
                    aimCrosshair.posY - gunSprite.height * 0.5f);
            gunSprite.component.draw(batch, gunSprite.posX, gunSprite.posY);
        }

        if (children != null) {
            int childCount = children.size;
            for (int i = 0; i < childCount; i++) {
                UiNode child = children.get(i);
                if (child.isVisible()) {
                    child.draw(batch, child.posX + offsetX, child.posY + offsetY);
                }
            }
        }

        // The intro effect is drawn while a banner node exists. The banner itself only joins in
        // once the effect's animation state reaches frame 9.
        if (waveBanner != null) {
            waveShowEffect.draw(batch, waveShowEffect.posX + offsetX, waveShowEffect.posY + offsetY);
            // The wave banner and number appear only once the WaveShow animation state reaches 9;
            // the animation's end event (GameStartListener) may have just removed the banner.
            if (waveBanner != null && ((short[]) ((AnimationSprite) waveShowEffect.component).getState())[2] == 9) {
                waveBanner.drawAbsolute(batch);
                waveNumLabel.drawAbsolute(batch);
            }
        } else if (finalWaveBanner != null) {
            waveShowEffect.draw(batch, finalWaveBanner.posX + offsetX, finalWaveBanner.posY + offsetY);
            if (finalWaveBanner != null && ((short[]) ((AnimationSprite) waveShowEffect.component).getState())[2] == 9) {
                finalWaveBanner.drawAbsolute(batch);
            }
        }

        if (buffSprite != null) {
            buffSprite.draw(batch, buffSprite.posX + offsetX, buffSprite.posY + offsetY);
        }

        // The headshot effect shows for 50 frames after showHeadShot resets the counter.
        if (headShotEffect.isVisible()) {
            if (headShotFrames >= 50) {
                headShotEffect.setVisible(false);
            } else {
                headShotEffect.draw(batch, headShotEffect.posX + offsetX, headShotEffect.posY + offsetY);
                headShotFrames++;
            }
        }

        if (airStrikeWarning != null) {
            airStrikeWarning.draw(batch, airStrikeWarning.posX + offsetX, airStrikeWarning.posY + offsetY);
            // After 60 frames of the phone warning, it is disposed and replaced by the centered
            // explosion. The explosion plays its sound and registers a CleanupListener for event
            // 2.
            if (airStrikeTimer >= 60) {
                if (airStrikeWarning != null) {
                    airStrikeWarning.dispose();
                }
                airStrikeWarning = null;
                airStrikeExplosion = new UiNode(this);
                airStrikeExplosion.setComponent(Element.create("AirStrikeEffect", 0));
                if (NativeBridge.soundOn) {
                    NativeBridge.playSound("airstrike_bome.mp3");
                }
                try {
                    Rect2 explosionFrame = ((AnimationSprite) airStrikeExplosion.component).atlas.getActionBounds(0, false);
                    airStrikeExplosion.setSize(explosionFrame.getWidth(), explosionFrame.getHeight());
                    airStrikeExplosion.setPosition(
                            (Config.CONF_SCREEN_WIDTH - airStrikeExplosion.width) * 0.5f,
                            (Config.CONF_SCREEN_HEIGHT - airStrikeExplosion.height) * 0.5f);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                airStrikeExplosion.setListener(2, new CleanupListener(this));
            }
            airStrikeTimer++;
        }

        if (airStrikeExplosion != null) {
            airStrikeExplosion.draw(batch, airStrikeExplosion.posX + offsetX, airStrikeExplosion.posY + offsetY);
        }

        if (bulletTip.isVisible()) {
            bulletTip.draw(batch, bulletTip.posX + offsetX, bulletTip.posY + offsetY);
        }

        if (coinTip.isVisible()) {
            coinTip.draw(batch, coinTip.posX + offsetX, coinTip.posY + offsetY);
            coinTipNumLabel.draw(batch, coinTipNumLabel.posX + offsetX, coinTipNumLabel.posY + offsetY);
            // Reaching 30 hides the tip. The counter is set to -1 so that the increment below
            // leaves it at 0 for the next showing.
            if (coinTipTimer >= 30) {
                coinTip.setVisible(false);
                coinTipNumLabel.setVisible(false);
                coinTipTimer = -1;
            }
            coinTipTimer++;
        }

        if (damageText.isVisible()) {
            damageText.draw(batch, damageText.posX + offsetX, damageText.posY + offsetY);
            float alpha = damageText.getAlpha();
            // With a step of 0.02 per frame the number fades out in about 50 frames. Alpha is
            // reset to 1 as it is hidden so that the next showing starts opaque.
            if (alpha < 0.02f) {
                damageText.setAlpha(1.0f);
                damageText.setVisible(false);
            } else {
                damageText.setAlpha(alpha - 0.02f);
            }
        }

        if (hurtEffects.size() > 0) {
            for (int i = hurtEffects.size() - 1; i >= 0; i--) {
                HurtEffect effect = hurtEffects.get(i);
                effect.draw(batch, effect.posX + offsetX, effect.posY + offsetY);
            }
        }

        // The step advances only after everything has been drawn, so the background and covers
        // share one offset per frame. After the fourth step the shake ends.
        if (recoilActive) {
            recoilStep++;
            if (recoilStep >= recoilOffsetX.length) {
                recoilActive = false;
            }
        }
    }

    /**
     * Fires one round. An empty clip starts a reload instead. The round is spent, then the pickup
     * is tested, and then each enemy's cover, head and body in turn. The first enemy hit takes
     * damage and ends the shot.
     */
    private void shoot() {
		if (this.ammoInClip <= 0) {
			this.startReload();
			return;
        }
		if (this.reloading) {
			return;
        }
        // With a cooldown configured, shooting is blocked until the cooldown timer fires and sets
        // canFire again.
        if (SaveData.cooldown > 0) {
            this.canFire = false;
        }
        if (NativeBridge.soundOn) {
            NativeBridge.playSound(fireSounds[SaveData.currentGun]);
        }
        if (!this.recoilActive && recoilStep >= recoilOffsetX.length) {
            recoilStep = 0;
            this.recoilActive = true;
        }
		// The clip count is written to the saved stock and one round is taken from the gun's saved
		// total, then the HUD is refreshed.
		this.ammoInClip--;
        SaveData.setStockBullet(SaveData.currentGun, this.ammoInClip);
        SaveData.addBullets(SaveData.currentGun, -1, false);
		this.updateAmmoHud(false, 0);
		boolean handled = false;

		// The pickup is tested in screen coordinates, while the enemy hitboxes below use unscaled
		// ones. A hit pickup takes the whole shot, so no enemy is tested after it.
		if (this.bonusPickup != null && Geometry.inRect(this.aimCrosshair.posX, this.aimCrosshair.posY, this.bonusPickup.posX, this.bonusPickup.posY, this.bonusPickup.posX + this.bonusPickup.width, this.bonusPickup.posY + this.bonusPickup.height)) {
			if (bonusPickup.buffType == 0) {
				// Type 0 heals a quarter of max health, type 1 calls an air strike without using
				// up a stored one, and type 2 adds coins, showing the amount as a number that
				// floats up.
				this.useMedkit(false);
            } else if (bonusPickup.buffType == 1) {
                this.showAirStrikeCall(false);
            } else if (bonusPickup.buffType == 2) {
				this.bonusScore += bonusPickup.buffAmount;
                ((TextTexture) damageText.component).setText(Integer.toString(bonusPickup.buffAmount));
                damageText.setPosition(bonusPickup.posX + bonusPickup.width * 0.5f, bonusPickup.posY);
                MoveTween.start(damageText, bonusPickup.posX + bonusPickup.width * 0.5f, bonusPickup.posY - bonusPickup.height, 5.0f);
                damageText.setVisible(true);
            }
            handled = true;
			this.bonusPickup = null;
		}

		if (!handled) {
            // A single roll is shared by every head test in this shot.
            double hitChance = Math.random();

            for (ArrayList<Enemy> list : mainEnemyGroups) {
                for (Enemy enemy : list) {
                    boolean isObstacle = false;

                    // A shot landing on the cover's hitbox skips only this enemy. Other enemies
                    // are still tested against the same point.
                    if (enemy.coverId >= 0) {
                        Rect obstacleRect = hitboxById.get(enemy.coverId);
                        if (Geometry.inRect(aimCrosshair.posX / EngineState.scaleX,
                                aimCrosshair.posY / EngineState.scaleY,
                                obstacleRect.left, obstacleRect.top,
                                obstacleRect.right, obstacleRect.bottom)) {
                            Log.w("GameMap", "obstacle hit, id " + enemy.coverId);
                            isObstacle = true;
                        }
                    }

                    if (isObstacle) {
                        continue;
                    }

                    Rect headBox = enemy.hitBoxHead;
                    if (Geometry.inRect(aimCrosshair.posX / EngineState.scaleX,
                            aimCrosshair.posY / EngineState.scaleY,
                            headBox.left, headBox.top, headBox.right, headBox.bottom)) {
                        Log.w("GameMap", "head hit");
                        // A head hit is critical when the roll is at most accuracy times the
                        // headshot multiplier. Example: accuracy 0.4 makes 40 percent of head hits
                        // critical, and the x10 buff makes all of them critical.
                        if (hitChance <= SaveData.accuracy * headshotMultiplier) {
                            // Critical headshots deal twice the base damage, and both cases are
                            // scaled by the damage buff. Example: damage 30 with the x2 buff
                            // deals 120 for a critical hit.
                            enemy.takeDamage(SaveData.damage * 2 * damageMultiplier, true);
                            showHeadShot();
                            SaveData.addHeadshot();
                        } else {
                            enemy.takeDamage(SaveData.damage * damageMultiplier, false);
                        }
                        spawnBuff();
                        return;
                    }

                    Rect bodyBox = enemy.hitBoxBody;
                    if (Geometry.inRect(aimCrosshair.posX / EngineState.scaleX,
                            aimCrosshair.posY / EngineState.scaleY,
                            bodyBox.left, bodyBox.top, bodyBox.right, bodyBox.bottom)) {
                        Log.w("GameMap", "body hit");
                        enemy.takeDamage(SaveData.damage * damageMultiplier, false);
                        spawnBuff();
                        return;
                    }
                }
            }

            // Enemies without cover are never blocked. A critical head hit here shows the effect
            // but does not call SaveData.addHeadshot.
            for (ArrayList<Enemy> list : extraEnemyGroups) {
                for (Enemy enemy : list) {
                    Rect headBox = enemy.hitBoxHead;
                    if (Geometry.inRect(aimCrosshair.posX / EngineState.scaleX,
                            aimCrosshair.posY / EngineState.scaleY,
                            headBox.left, headBox.top, headBox.right, headBox.bottom)) {
                        if (hitChance <= SaveData.accuracy * headshotMultiplier) {
                            enemy.takeDamage(SaveData.damage * 2 * damageMultiplier, true);
                            showHeadShot();
                        } else {
                            enemy.takeDamage(SaveData.damage * damageMultiplier, false);
                        }
                        spawnBuff();
                        return;
                    }

                    Rect bodyBox = enemy.hitBoxBody;
                    if (Geometry.inRect(aimCrosshair.posX / EngineState.scaleX,
                            aimCrosshair.posY / EngineState.scaleY,
                            bodyBox.left, bodyBox.top, bodyBox.right, bodyBox.bottom)) {
                        enemy.takeDamage(SaveData.damage * damageMultiplier, false);
                        spawnBuff();
                        return;
                    }
                }
            }
		}
	}

    /**
     * Starts the reload animation unless a reload is already running or the clip is full. The
     * saved total includes the clip, so total minus clip is the spare supply, and with none spare
     * a block sound plays instead. Example: total 10 with 10 in the clip leaves none spare.
     */
    private void startReload() {
        if (reloading || ammoInClip >= SaveData.bulletCapacity[SaveData.currentGun]) {
            return;
        }
        int reserve = SaveData.bullets[SaveData.currentGun];
        if (reserve <= 0 || reserve - ammoInClip <= 0) {
            if (NativeBridge.soundOn) {
                NativeBridge.playSound("block.mp3");
            }
            return;
        }
        reloading = true;
        // The crosshair is hidden and the gun sprite shown while the reload plays. The
        // ReloadAmmoListener registered on event 2 takes over when it ends.
        gunSprite.setVisible(true);
        aimCrosshair.setVisible(false);
        if (NativeBridge.soundOn) {
            NativeBridge.playSound("reload.mp3");
        }
        ((AnimationSprite) gunSprite.component).setMode((byte) 4, new short[]{0});
        ((AnimationSprite) gunSprite.component).setMode((byte) 2, new short[]{1});
        gunSprite.setListener(2, new ReloadAmmoListener(this));
    }

    /**
     * After a hit, there is a 24 percent chance of starting one 10-second buff if none is running.
     * The roll picks a gun animation change (roll 0.66 and above), the x10 headshot factor (0.33
     * to 0.66) or double damage (below 0.33). Each choice shows its own buff frame centered on
     * screen.
     */
    private void spawnBuff() {
        int frame = 4;
        if (buffSprite == null && Math.random() <= 0.24f) {
            buffSprite = new UiNode(this);
            double roll = Math.random();
            if (roll >= 0.66d) {
                // The gun sprite switches to animation 6 but keeps its current frame, so the
                // change does not restart the animation mid-play.
                short animFrame = ((short[]) ((AnimationSprite) gunSprite.component).getState())[2];
                ((AnimationSprite) gunSprite.component).setAnimIndex((short) 6);
                ((AnimationSprite) gunSprite.component).setMode((byte) 4, new short[]{animFrame});
                ((AnimationSprite) gunSprite.component).setMode((byte) 2, new short[]{1});
                frame = 0;
            } else if (roll >= 0.33d) {
                headshotMultiplier = 10;
                frame = 2;
            } else {
                damageMultiplier = 2;
            }

            // The buff timer is handled in onTimesUp, which disposes the icon, restores the gun
            // animation and resets both multipliers.
            buffTimerId = TimerManager.addEventListener(this, 10000, (byte) 1, 0, null);
            buffSprite.setComponent(Element.create("buff", frame));
            try {
                Rect2 frameRect = ((AnimationSprite) buffSprite.component).atlas.getActionBounds(frame, false);
                buffSprite.setSize(frameRect.getWidth(), frameRect.getHeight());
                buffSprite.setPosition(
                        (Config.CONF_SCREEN_WIDTH - buffSprite.width) * 0.5f,
                        (Config.CONF_SCREEN_HEIGHT - buffSprite.height) * 0.5f);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ((AnimationSprite) buffSprite.component).setMode((byte) 2, new short[]{1});
            buffSprite.setListener(2, new PlaySoundListener(this));
        }
    }

    /**
     * Returns a whole number from min to max with both ends included. The larger bound comes
     * first. Example: (4, 2) computes random * 3, truncated to 0..2, plus 2, giving 2 to 4.
     */
    private static int randomInRange(int max, int min) {
        return (int) (Math.random() * (max - min + 1)) + min;
    }

    public static void noOp() {
    }

    /** Deals lethal damage to every enemy on the map. */
    static void killAllEnemies(GameMap map) {
        for (ArrayList<Enemy> list : map.mainEnemyGroups) {
            for (Enemy enemy : list) {
                enemy.takeDamage(10000, false);
            }
        }
        for (ArrayList<Enemy> list : map.extraEnemyGroups) {
            for (Enemy enemy : list) {
                enemy.takeDamage(10000, false);
            }
        }
    }

    public static boolean isActive() {
        return active;
    }

    /** Makes the round live once the wave intro has played: touches and damage count from now. */
    static void startRound() {
        active = true;
    }

    /** Ends the wave intro: the caller disposed both banners, so neither is drawn any more. */
    final UiNode endWaveIntro() {
        finalWaveBanner = null;
        return null;
    }

    /** Ends the air strike: its explosion is no longer drawn and damage applies again. */
    final void endAirStrike() {
        airStrikeExplosion = null;
    }

    /**
     * Only clears the flag. shoot and startReload accept input again after this.
     */
    final void finishReload() {
        reloading = false;
    }

    @Override
    public final void onTimesUp(short timerId, Object data, int type) {
        if (timerId == healTimerId) {
            applyDamage(5);
        } else if (timerId == waveTimerId) {
            // The id is cleared before spawning so that setActive will not try to resume a timer
            // that has already fired.
            waveTimerId = -1;
            spawnWave();
        } else if (timerId == buffTimerId) {
            if (buffSprite != null) {
                buffSprite.dispose();
            }
            buffSprite = null;
            buffTimerId = -1;
            // Restores the current gun's reload animation at its current frame, undoing the switch
            // made by the animation buff.
            short animFrame = ((short[]) ((AnimationSprite) gunSprite.component).getState())[2];
            ((AnimationSprite) gunSprite.component).setAnimIndex(SaveData.reloadActions[SaveData.currentGun]);
            ((AnimationSprite) gunSprite.component).setMode((byte) 4, new short[]{animFrame});
            ((AnimationSprite) gunSprite.component).setMode((byte) 2, new short[]{1});
            damageMultiplier = 1;
            headshotMultiplier = 1;
        } else if (timerId == pickupTimerId) {
            pickupTimerId = -1;
            if (bonusPickup != null) {
                bonusPickup.dispose();
            }
            bonusPickup = null;
        } else if (timerId == fireCooldownTimerId) {
            canFire = true;
        }
    }

    /**
     * Shows the centered phone warning and plays the call sound. draw turns the warning into the
     * explosion after 60 frames, and applyDamage ignores hits while either node exists.
     */
    private void showAirStrikeCall(boolean fromButton) {
		this.airStrikeTimer = 0;
		this.airStrikeWarning = new UiNode(this);
		this.airStrikeWarning.setComponent(Element.create("Iphone", 0));
        if (NativeBridge.soundOn) {
            NativeBridge.playSound("we_call.mp3");
        }
        try {
            Rect2 frame = ((AnimationSprite) this.airStrikeWarning.component).atlas.getActionBounds(0, false);
            this.airStrikeWarning.setSize(frame.getWidth(), frame.getHeight());
            this.airStrikeWarning.setPosition((Config.CONF_SCREEN_WIDTH - this.airStrikeWarning.width) * 0.5f,
                    (Config.CONF_SCREEN_HEIGHT - this.airStrikeWarning.height) * 0.5f);
        } catch (Exception e) {
            e.printStackTrace();
        }
		// Only the button path has already used up a stored air strike, so only it refreshes the
		// count label.
		if (fromButton) {
			((TextTexture) this.airCountLabel.component).setText(String.valueOf(SaveData.airStrikes));
        }
    }

    /**
     * Removes a dead enemy from its group, dropping the group once it is empty, and advances the
     * progress bar. The remaining value counts the groups of the enemy's kind, falling back to the
     * other kind when none are left. Zero therefore means both kinds are empty.
     */
    public final void removeEnemy(Enemy enemy) {
        int remaining;
        progressBar.advance();

        if (enemy.coverId < 0) {
            for (int i = extraEnemyGroups.size() - 1; i >= 0; i--) {
                ArrayList<Enemy> list = extraEnemyGroups.get(i);
                int index = list.indexOf(enemy);
                if (index >= 0) {
                    list.remove(enemy);
                    if (list.size() <= 0) {
                        extraEnemyGroups.remove(i);
                    }
                }
            }
            remaining = extraEnemyGroups.size();
            if (remaining <= 0) {
                remaining = mainEnemyGroups.size();
            }
        } else {
            for (int i = mainEnemyGroups.size() - 1; i >= 0; i--) {
                ArrayList<Enemy> list = mainEnemyGroups.get(i);
                int index = list.indexOf(enemy);
                if (index >= 0) {
                    list.remove(enemy);
                    if (list.size() <= 0) {
                        mainEnemyGroups.remove(i);
                    }
                }
            }
            remaining = mainEnemyGroups.size();
            if (remaining <= 0) {
                remaining = extraEnemyGroups.size();
            }
        }

        // With no groups left in either kind, another wave follows after 3000 ms if enemies remain
        // to spawn, and otherwise the round is won. While the round is inactive, setActive makes
        // this check when play resumes.
        if (active && remaining <= 0) {
            if (spawnedCount < totalEnemies) {
                waveTimerId = TimerManager.addEventListener(this, 3000, (byte) 1, 0, null);
            } else {
                endGame(true);
            }
        }
    }

    /**
     * The button heals by max health, which applyDamage clamps to a full refill, and refreshes the
     * medkit label. A pickup heals a quarter: with max health 100 that is 25.
     */
    private void useMedkit(boolean fromButton) {
        if (fromButton) {
            applyDamage(SaveData.maxHealth);
            ((TextTexture) medkitCountLabel.component).setText(String.valueOf(SaveData.medkits));
        } else {
            applyDamage((int) (SaveData.maxHealth * 0.25f));
        }
    }

    /**
     * Restarts the 50-frame display. The effect starts one width to the right of its resting X and
     * slides back to it.
     */
    private void showHeadShot() {
		this.headShotFrames = 0;
		this.headShotEffect.setPosition(this.headShotEffectOriginalX + this.headShotEffect.width, this.headShotEffect.posY);
        this.headShotEffect.setVisible(true);
        MoveTween.start(this.headShotEffect, this.headShotEffectOriginalX, this.headShotEffect.posY, 0.5f);
    }

    /**
     * Returns the level to an empty state. It releases every enemy, clears the templates and
     * lookup maps, stops all known timers, hides the tips and effects, and resets ammo, recoil,
     * cooldown and buff multipliers. startLevel calls it before loading a scene.
     */
    public final void resetGame() {
        Enemy enemy;
        if (mainEnemyGroups.size() > 0) {
            for (int i = mainEnemyGroups.size() - 1; i >= 0; i--) {
                ArrayList<Enemy> list = mainEnemyGroups.get(i);
                if (list.size() > 0) {
                    for (int j = list.size() - 1; j >= 0; j--) {
                        enemy = list.get(j);
                        if (enemy != null) {
                            enemy.release();
                        }
                    }
                    list.clear();
                }
            }
        }
        if (extraEnemyGroups.size() > 0) {
            for (int i = extraEnemyGroups.size() - 1; i >= 0; i--) {
                ArrayList<Enemy> list = extraEnemyGroups.get(i);
                if (list.size() > 0) {
                    for (int j = list.size() - 1; j >= 0; j--) {
                        enemy = list.get(j);
                        if (enemy != null) {
                            enemy.release();
                        }
                    }
                    list.clear();
                }
            }
        }
        spawnTemplates.clear();
        mainEnemyGroups.clear();
        extraEnemyGroups.clear();
        spriteById.clear();
        scaleById.clear();
        hitboxById.clear();
        spawnMinCount = 0;
        spawnMaxCount = 0;
        totalEnemies = 0;
        spawnedCount = 0;
        normalKills = 0;
        headKills = 0;
        randomRetries = 0;
        bonusPickup = null;
        buffSprite = null;
        reloading = false;
        ammoInClip = 0;
        coinTipTimer = 0;
        headShotFrames = 0;
        bulletTip.setVisible(false);
        coinTip.setVisible(false);
        coinTipNumLabel.setVisible(false);
        gunSprite.setVisible(false);
        buffLabel.setVisible(false);
        headShotEffect.setVisible(false);
        hurtEffects.clear();
        // The clear is followed by an explicit stop of each stored id before the ids are reset to
        // -1.
        TimerManager.clear();
        TimerManager.stop(healTimerId);
        TimerManager.stop(waveTimerId);
        TimerManager.stop(fireCooldownTimerId);
        TimerManager.stop(buffTimerId);
        TimerManager.stop(pickupTimerId);
        waveTimerId = -1;
        fireCooldownTimerId = -1;
        healTimerId = -1;
        buffTimerId = -1;
        pickupTimerId = -1;
        canFire = true;
        recoilActive = false;
        recoilStep = recoilOffsetX.length;
        damageText.setVisible(false);
        damageText.setAlpha(1.0f);
        headshotMultiplier = 1;
        damageMultiplier = 1;
    }

    /**
     * Disposes the cover sprites, every enemy, the hurt effects and the nodes this class created
     * itself, then lets the parent dispose the children.
     */
    @Override
    public final void dispose() {
        for (UiNode sprite : spriteById.values()) {
            sprite.dispose();
        }

        for (int i = mainEnemyGroups.size() - 1; i >= 0; i--) {
            ArrayList<Enemy> list = mainEnemyGroups.get(i);
            for (int j = list.size() - 1; j >= 0; j--) {
                list.get(j).dispose();
            }
        }

        for (int i = extraEnemyGroups.size() - 1; i >= 0; i--) {
            ArrayList<Enemy> list = extraEnemyGroups.get(i);
            for (int j = list.size() - 1; j >= 0; j--) {
                list.get(j).dispose();
            }
        }

        for (int i = hurtEffects.size() - 1; i >= 0; i--) {
            hurtEffects.get(i).dispose();
        }

        bloodBar.dispose();
        progressBar.dispose();
        gunSprite.dispose();
        aimCrosshair.dispose();
        mapBackground.dispose();
        waveShowEffect.dispose();
        super.dispose();
    }

    /**
     * Pauses or resumes the round. Resuming resumes active enemies and restarts the animation of
     * enemies that are gone. When neither group list holds any enemy, it continues the wave flow:
     * it resumes a pending wave timer, starts a new one, or wins if all enemies have spawned.
     */
    public final void setActive(boolean active) {
		GameMap.active = active;
		if (active) {
			boolean hasActiveEnemy = false;

			for (int i = this.mainEnemyGroups.size() - 1; i >= 0; i--) {
				ArrayList<Enemy> list = this.mainEnemyGroups.get(i);
				for (int j = list.size() - 1; j >= 0; j--) {
					Enemy enemy = list.get(j);
					if (enemy != null) {
                        if (!enemy.active) {
                            if (enemy.isGone()) {
                                enemy.resumeAnimation();
                            }
                            hasActiveEnemy = true;
                        } else {
                            enemy.resume();
                            hasActiveEnemy = true;
                        }
                    }
				}
			}

			for (int i = this.extraEnemyGroups.size() - 1; i >= 0; i--) {
				ArrayList<Enemy> list = this.extraEnemyGroups.get(i);
                for (int j = list.size() - 1; j >= 0; j--) {
					Enemy enemy = list.get(j);
					if (enemy != null) {
						if (!enemy.active) {
							if (enemy.isGone()) {
								enemy.resumeAnimation();
                            }
                            hasActiveEnemy = true;
						} else {
							enemy.resume();
                            hasActiveEnemy = true;
                        }
					}
				}
			}
			// Any non-null enemy in either list sets the flag, so this branch runs only when both
			// lists hold no enemies.
			if (!hasActiveEnemy) {
				if (this.waveTimerId != -1) {
					TimerManager.resume(this.waveTimerId);
                } else if (this.spawnedCount < this.totalEnemies) {
                    this.waveTimerId = TimerManager.addEventListener(this, 3000, (byte) 1, 0, null);
                } else {
                    this.endGame(true);
                }
            }
		} else {
			// Pausing halts active enemies and suspends enemies that are gone, so that
			// setActive(true) can bring both back.
			for (int i = this.mainEnemyGroups.size() - 1; i >= 0; i--) {
				ArrayList<Enemy> list = this.mainEnemyGroups.get(i);
				for (int j = list.size() - 1; j >= 0; j--) {
					Enemy enemy = list.get(j);
					if (enemy != null) {
						if (enemy.active) {
							enemy.pause();
                        } else if (enemy.isGone()) {
                            enemy.suspend();
                        }
                    }
				}
			}
			for (int i = this.extraEnemyGroups.size() - 1; i >= 0; i--) {
				ArrayList<Enemy> list = this.extraEnemyGroups.get(i);
				for (int j = list.size() - 1; j >= 0; j--) {
					Enemy enemy = list.get(j);
					if (enemy != null) {
						if (enemy.active) {
							enemy.pause();
						} else if (enemy.isGone()) {
							enemy.suspend();
                        }
                    }
				}
			}
		}
	}

    /**
     * Refreshes the clip and spare labels and the low-ammo tip. The spare count is the saved total
     * minus the clip: a total of 45 with 15 in the clip shows 15 and 30. A positive coinGain also
     * shows the coin tip for 30 frames.
     */
    public final void updateAmmoHud(boolean resetClip, int coinGain) {
		if (resetClip) {
			this.ammoInClip = SaveData.stockBullet[SaveData.currentGun];
        }

        ((TextTexture) this.bulletLabel.component).setText(String.valueOf(this.ammoInClip));
        ((TextTexture) this.totalBulletLabel.component).setText(String.valueOf(SaveData.bullets[SaveData.currentGun] - this.ammoInClip));

		// The bullet tip appears as soon as no spare rounds remain beyond the clip.
		if (SaveData.bullets[SaveData.currentGun] - this.ammoInClip <= 0) {
			this.bulletTip.setVisible(true);
        } else {
            this.bulletTip.setVisible(false);
        }

		if (coinGain > 0) {
			this.coinTipTimer = 0;
            this.coinTip.setVisible(true);
            this.coinTipNumLabel.setVisible(true);
            ((TextTexture) this.coinTipNumLabel.component).setText(String.valueOf(coinGain));
        }
    }

    /**
     * Handles HUD button touches. Touches arrive in unscaled coordinates, so each button rectangle
     * is divided by the engine scale. A release outside the pause button is tested against the
     * other buttons. Every touch-down, and any release on the pause button, goes to the pause
     * branch.
     */
    public final boolean onTouch(float x, float y, boolean isDown) {
        UiNode button = null;
        boolean handled = false;

        if (!isDown && (pauseButton == null
                || !Geometry.inRect(x, y,
                pauseButton.posX / EngineState.scaleX,
                pauseButton.posY / EngineState.scaleY,
                (pauseButton.posX + pauseButton.width) / EngineState.scaleX,
                (pauseButton.posY + pauseButton.height) / EngineState.scaleY))) {
            if (medkitButton != null
                    && Geometry.inRect(x, y,
                    medkitButton.posX / EngineState.scaleX,
                    medkitButton.posY / EngineState.scaleY,
                    (medkitButton.posX + medkitButton.width) / EngineState.scaleX,
                    (medkitButton.posY + medkitButton.height) / EngineState.scaleY)) {
                button = medkitButton;
                handled = true;
                NativeBridge.playSound("click.mp3");
                // A medkit is used up only if health is below max. The heal goes through the
                // shared TouchInputView.gameMap instance.
                if (playerHealth < SaveData.maxHealth && SaveData.medkits > 0) {
                    SaveData.addMedkit(-1);
                    TouchInputView.gameMap.useMedkit(true);
                }
            } else if (airButton != null
                    && Geometry.inRect(x, y,
                    airButton.posX / EngineState.scaleX,
                    airButton.posY / EngineState.scaleY,
                    (airButton.posX + airButton.width) / EngineState.scaleX,
                    (airButton.posY + airButton.height) / EngineState.scaleY)) {
                button = airButton;
                handled = true;
                NativeBridge.playSound("click.mp3");
                if (SaveData.airStrikes > 0) {
                    SaveData.addAirStrikes(-1);
                    showAirStrikeCall(true);
                }
            } else if (changeGunButton != null
                    && Geometry.inRect(x, y,
                    changeGunButton.posX / EngineState.scaleX,
                    changeGunButton.posY / EngineState.scaleY,
                    (changeGunButton.posX + changeGunButton.width) / EngineState.scaleX,
                    (changeGunButton.posY + changeGunButton.height) / EngineState.scaleY)) {
                button = changeGunButton;
                handled = true;

                // Cycles to the next unlocked gun after the current one, wrapping to the first
                // unlocked gun before it. Example: 4 guns, current 1 and unlocked {0, 1, 3} pick
                // 3, while current 2 and unlocked {0, 1, 2} wrap to 0. With no other gun unlocked,
                // nothing changes.
                int targetGun = SaveData.currentGun;
                int totalGuns = SceneController.gunCount;

                for (int g = 0; g < totalGuns; g++) {
                    if (g > SaveData.currentGun && SaveData.gunUnlocked[g]) {
                        targetGun = g;
                        break;
                    }
                    if (g == totalGuns - 1) {
                        for (int p = 0; p < totalGuns; p++) {
                            if (p < SaveData.currentGun && SaveData.gunUnlocked[p]) {
                                targetGun = p;
                                break;
                            }
                        }
                    }
                }

                if (NativeBridge.soundOn) {
                    NativeBridge.playSound("tab.mp3");
                }

                if (targetGun != SaveData.currentGun) {
                    SaveData.setCurrentGun(targetGun);
                    int basicStat = SaveData.basicProps.get(SaveData.currentGun)[0];
                    // Accuracy for the new gun is the sum of its upgrade and base values times
                    // 0.08. Example: 4 + 6 gives 0.8.
                    SaveData.accuracy = (SaveData.upgradeProps.get(SaveData.currentGun)[0] + basicStat) * 0.08f;

                    ((AnimationSprite) gunNameLabel.component).setMode((byte) 4,
                            new short[]{(short) SaveData.currentGun});
                    // The clip is reloaded from the new gun's saved stock. Then the gun sprite
                    // switches to that gun's reload animation at the current frame, and the
                    // crosshair is rebuilt for it.
                    updateAmmoHud(true, 0);

                    short animFrame = ((short[]) ((AnimationSprite) gunSprite.component).getState())[2];
                    ((AnimationSprite) gunSprite.component).setAnimIndex(SaveData.reloadActions[SaveData.currentGun]);
                    ((AnimationSprite) gunSprite.component).setMode((byte) 4, new short[]{animFrame});
                    ((AnimationSprite) gunSprite.component).setMode((byte) 2, new short[]{1});

                    try {
                        Rect2 gunFrame = ((AnimationSprite) gunSprite.component).atlas.getActionBounds(0, false);
                        gunSprite.setSize(gunFrame.getWidth(), gunFrame.getHeight());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    aimCrosshair.setComponent(Element.create("aimingmirror",
                            SaveData.aimMirrorActions[SaveData.currentGun]));
                    try {
                        Rect2 aimFrame = ((AnimationSprite) aimCrosshair.component).atlas.getActionBounds(
                                SaveData.aimMirrorActions[SaveData.currentGun], false);
                        aimCrosshair.setSize(aimFrame.getWidth(), aimFrame.getHeight());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (buyBulletButton != null
                    && Geometry.inRect(x, y,
                    buyBulletButton.posX / EngineState.scaleX,
                    buyBulletButton.posY / EngineState.scaleY,
                    (buyBulletButton.posX + buyBulletButton.width) / EngineState.scaleX,
                (buyBulletButton.posY + buyBulletButton.height) / EngineState.scaleY)) {
                button = buyBulletButton;
                handled = true;
                NativeBridge.playSound("click.mp3");

                // The price comes from the gun's base properties. Without enough coins, only the
                // block sound plays and nothing is bought.
                int bulletPrice = SceneController.basicProps.get(SaveData.currentGun).getIntValue("bulletPrice");
                if (SaveData.getCoin() < bulletPrice) {
                    if (NativeBridge.soundOn) {
                        NativeBridge.playSound("block.mp3");
                    }
                } else {
                    SaveData.addCoin(-bulletPrice, false);
                    SaveData.addBullets(SaveData.currentGun, SaveData.buyBulletCount[SaveData.currentGun], true);
                    // This reloads the saved clip count and shows the price paid as the coin tip.
                    updateAmmoHud(true, bulletPrice);
                }
            }
		} else {
			button = pauseButton;
			handled = true;
            // The click sound is played on release only, although the pause check below runs on
            // every touch-down as well.
            if (!isDown) {
                NativeBridge.playSound("click.mp3");
            }

            // The pause screen opens only while the round is live, at least one enemy is active or
            // gone, and no pause is already showing.
            if (active && TouchInputView.gameMap != null) {
                GameMap game = TouchInputView.gameMap;
                int activeEnemies = 0;

                loop:
                for (int i = game.mainEnemyGroups.size() - 1; i >= 0; i--) {
                    ArrayList<Enemy> list = game.mainEnemyGroups.get(i);
                    for (int j = list.size() - 1; j >= 0; j--) {
                        Enemy enemy = list.get(j);
                        if (enemy != null && (enemy.active || enemy.isGone())) {
                            activeEnemies++;
                            break loop;
                        }
                    }
                }

                if (activeEnemies == 0) {
                    for (int i = game.extraEnemyGroups.size() - 1; i >= 0; i--) {
                        ArrayList<Enemy> list = game.extraEnemyGroups.get(i);
                        for (int j = list.size() - 1; j >= 0; j--) {
                            Enemy enemy = list.get(j);
                            if (enemy != null && (enemy.active || enemy.isGone())) {
                                activeEnemies++;
                                break;
                            }
                        }
                    }
                }

                if (activeEnemies != 0 && !SceneController.inPause) {
                    ScreenManager.show(null, "gamepause");
                }
            }
		}

		if (button != null) {
            SceneController.playPopAnimation(button);
        }
		return handled;
	}

    /**
     * Ends the round. It deactivates play and stops every timer, then computes score and coins
     * from the kill counts, saves progress and shows the result screen. The results are stored
     * last so that showWinScreen and getStars can report them.
     */
    public final void endGame(boolean win) {
        setActive(false);
		SceneController.setRunning(false);
		TimerManager.clear();
        TimerManager.stop(healTimerId);
        TimerManager.stop(fireCooldownTimerId);
        TimerManager.stop(waveTimerId);
        TimerManager.stop(buffTimerId);
        TimerManager.stop(pickupTimerId);

		int headScore = headKills * scorePerKill[0];
		int rawScore = normalKills * scorePerKill[1] + headScore;
		int headCoins = headKills * coinsPerKill[0];
		int killCoins = normalKills * coinsPerKill[1] + headCoins;
        // Pickup coins and kill coins are added together, and the second argument is true on a
        // loss.
        SaveData.addCoin(bonusScore + killCoins, !win);
		int stars;

        if (win) {
			// Stars are graded per enemy in the level. Example: with 10 enemies, 700 points or
			// more give 0, 500 to 699 give 1 and less gives 2. A loss stores 3.
			if (rawScore >= 70.0f * totalEnemies) {
                stars = 0;
            } else if (rawScore >= 50.0f * totalEnemies) {
                stars = 1;
            } else {
                stars = 2;
            }

			SaveData.addScore(rawScore);
            // The scene level is recorded as selectedLevel + 2. Example: finishing level 5
            // (selectedLevel 4) records 6.
            SaveData.updateSceneLevel(SceneItem.selectedIndex, MedalItem.selectedLevel + 1 + 1);
            SaveData.addMedal((short) stars);

            // Until the player has rated, the "rate" screen replaces the win screen, and
            // showWinScreen can show the stored results afterward.
            if (!SaveData.rated) {
                ScreenManager.show(null, "rate");
			} else {
                ScreenManager.show(null, "gamewin",
                        new Object[]{(short) stars, rawScore, bonusScore, killCoins});
			}
        } else {
            SaveData.addDeath();
            ScreenManager.show(null, "gameover",
                    new Object[]{rawScore, bonusScore, killCoins});
            stars = 3;
        }

		resultScore = rawScore;
        resultCoins = killCoins;
		resultStars = (short) stars;
    }

    /**
     * Moves the crosshair by a scaled, sensitivity-weighted drag. A move that would leave the
     * screen or enter the top bar is rejected whole rather than clamped. Example: at x 790 of an
     * 800-wide screen, a step to 802 leaves the crosshair at 790.
     */
    public final void dragCamera(float dx, float dy) {
		if (this.aimCrosshair == null || this.topBar == null) {
			return;
        }
        float newX = this.aimCrosshair.posX + dragSensitivity * dx * EngineState.scaleX;
        float newY = this.aimCrosshair.posY + dragSensitivity * dy * EngineState.scaleY;
		if (newX > 0.0f && newX < Config.CONF_SCREEN_WIDTH && newY > this.topBar.height && newY < Config.CONF_SCREEN_HEIGHT) {
			this.aimCrosshair.posX = newX;
            this.aimCrosshair.posY = newY;
        }
    }

	/**
	 * Positive amounts heal and negative amounts hurt. Nothing changes while the round is
	 * inactive, and hits are ignored while an air strike is shown. Health is clamped to max, and
	 * dropping to zero or below ends the round as a loss.
	 */
	public final void applyDamage(int amount) {
		if (!active || amount < 0 && (airStrikeWarning != null || airStrikeExplosion != null)) {
			return;
        }

		this.playerHealth += amount;
        if (this.playerHealth > SaveData.maxHealth) {
            this.playerHealth = SaveData.maxHealth;
        } else if (this.playerHealth <= 0) {
			this.endGame(false);
        }
        if (amount < 0) {
            HurtEffect effect = new HurtEffect(this);
            // The hurt overlay depends on the health left. With max 100: above 80 uses effect 2,
            // 20 to 80 uses effect 1, and below 20 uses effect 0. It is placed at a random spot
            // fully inside the screen.
            if (this.playerHealth > SaveData.maxHealth * 0.8f) {
                effect.playEffect(2);
            } else if (this.playerHealth >= SaveData.maxHealth * 0.2f) {
                effect.playEffect(1);
            } else {
                effect.playEffect(0);
            }
            try {
                Rect2 rgn = ((AnimationSprite) effect.component).atlas.getActionBounds(0, false);
                effect.setSize(rgn.getWidth(), rgn.getHeight());
                effect.setPosition(
                        randomInRange(Config.CONF_SCREEN_WIDTH - effect.width, 0),
                        randomInRange(Config.CONF_SCREEN_HEIGHT - effect.height, 0));
            } catch (Exception e) {
                e.printStackTrace();
            }
            hurtEffects.add(effect);
            // Each hit restarts the heal delay. Healing only resumes 2000 ms after the latest hit,
            // and only if endGame has not just cleared the active flag.
            TimerManager.stop(healTimerId);
            if (active) {
                healTimerId = TimerManager.addEventListener(this, 2000, (byte) 2, 0, null);
            }
        }
        // The bar receives the negated amount, so a heal of 5 passes -5.
        bloodBar.changeBlood(-amount);
	}

    /** Handles the reload, shoot-mode and fire buttons; returns true when one of them was hit. */
    public final boolean onControlTouch(float x, float y) {
        boolean handled = false;
        boolean hitFire = true;
        if (topBar != null && y > topBar.height) {
            if (reloadButton != null && Geometry.inRect(x, y,
                    reloadButton.posX / EngineState.scaleX,
                    reloadButton.posY / EngineState.scaleY,
                    (reloadButton.posX + reloadButton.width) / EngineState.scaleX,
                    (reloadButton.posY + reloadButton.height) / EngineState.scaleY)) {
                SceneController.playPopAnimation(reloadButton);
                startReload();
                handled = true;
            } else if (changeModeButton != null && Geometry.inRect(x, y,
                    changeModeButton.posX / EngineState.scaleX,
                    changeModeButton.posY / EngineState.scaleY,
                    (changeModeButton.posX + changeModeButton.width) / EngineState.scaleX,
                    (changeModeButton.posY + changeModeButton.height) / EngineState.scaleY)) {
                SceneController.playPopAnimation(changeModeButton);
                // Toggling multi mode shows or hides the fire button and shows a toast in Chinese
                // or English, depending on the device language.
                SaveData.setMultiMode(!SaveData.multiMode);
                fireButton.setVisible(SaveData.multiMode);
                DialogState.showToast(LocaleHelper.getLanguage().equals("zh") ? "\u5c04\u51fb\u6a21\u5f0f\u6539\u53d8"
                        : "shoot mode changed", true);
                handled = true;
            } else if (fireButton != null && fireButton.isVisible()) {
                if (Geometry.inRect(x, y,
                        fireButton.posX / EngineState.scaleX,
                        fireButton.posY / EngineState.scaleY,
                        (fireButton.posX + fireButton.width) / EngineState.scaleX,
                        (fireButton.posY + fireButton.height) / EngineState.scaleY)) {
                    SceneController.playPopAnimation(fireButton);
                    if (canFire) {
                        shoot();
                    }
                } else {
                    hitFire = false;
                }
                handled = hitFire;
            }
        }
        return handled;
    }

    /**
     * Shows the win screen from the results stored by the last endGame, so it must be called after
     * endGame.
     */
    public final void showWinScreen() {
        ScreenManager.show(null, "gamewin",
                new Object[]{Short.valueOf(resultStars), Integer.valueOf(resultScore), Integer.valueOf(bonusScore),
                        Integer.valueOf(resultCoins)});
    }

    /**
     * Stops any running cooldown timer and allows firing at once. It then starts a new timer with
     * the cooldown period, which sets canFire again each time it fires.
     */
    public final void resetFireCooldown() {
        if (this.fireCooldownTimerId != -1) {
            TimerManager.stop(this.fireCooldownTimerId);
        }
        this.canFire = true;
        if (SaveData.cooldown > 0) {
            this.fireCooldownTimerId = TimerManager.addEventListener(this, SaveData.cooldown, (byte) 2, 0, null);
        }
    }

    /**
     * Moves the crosshair by a scaled delta. Unlike dragCamera, it applies no sensitivity and no
     * screen bounds, and the touch must be below the top bar.
     */
    public final void moveCrosshair(float touchY, float dx, float dy) {
		if (touchY > this.topBar.height) {
			this.aimCrosshair.posX = this.aimCrosshair.posX + EngineState.scaleX * dx;
			this.aimCrosshair.posY = this.aimCrosshair.posY + EngineState.scaleY * dy;
        }
	}

    /**
     * Jumps the crosshair to the scaled touch point and fires if the cooldown allows. Touches on
     * the top bar are ignored.
     */
    public final void aimAt(float x, float y) {
        if (y > this.topBar.height) {
			this.aimCrosshair.posX = EngineState.scaleX * x;
            this.aimCrosshair.posY = EngineState.scaleY * y;
            if (this.canFire) {
				this.shoot();
            }
        }
    }

    public final short getStars() {
		return resultStars;
    }

    /**
     * Pickup whose kind is rolled at creation: 0.66 and above is a medkit (type 0), 0.33 to 0.66
     * is coins (type 2) and below 0.33 is an air strike (type 1).
     */
    private final class BuffPickup extends UiNode {
        public int buffType = 0;
        public int buffAmount = 0;

        public BuffPickup(UiNode parent) {
            super(parent);
            double roll = Math.random();
            int frame;
            if (roll >= 0.66d) {
                buffType = 0;
                frame = 8;
            } else if (roll >= 0.33d) {
                buffType = 2;
                frame = 7;
                double amountRoll = Math.random();
                // The coin amount is usually small: 2 percent of rolls give 50 to 100, 6 percent
                // give 21 to 50 and the rest give 1 to 20.
                if (amountRoll >= 0.98d) {
                    buffAmount = randomInRange(100, 50);
                } else if (amountRoll >= 0.92d) {
                    buffAmount = randomInRange(50, 21);
                } else {
                    buffAmount = randomInRange(20, 1);
                }
            } else {
                buffType = 1;
                frame = 9;
            }

            setComponent(Element.create("buff", frame));
            try {
                Rect2 rgn = ((AnimationSprite) component).atlas.getActionBounds(frame, false);
                setSize(rgn.getWidth(), rgn.getHeight());
                // The spawn area depends on the selected scene, with each range inclusive in randomInRange.
                if (SceneItem.selectedIndex == 0) {
                    // Example for scene 0 on an 800x480 screen with a 40x40 pickup: x ranges from
                    // 80 to 280 and y from 328 to 440.
                    setPosition(
                            randomInRange(Config.CONF_SCREEN_WIDTH * 2 / 5 - width, width * 2),
                            randomInRange(Config.CONF_SCREEN_HEIGHT - height, Config.CONF_SCREEN_HEIGHT * 3 / 5 + height));
                } else if (SceneItem.selectedIndex == 1) {
                    setPosition(
                            randomInRange(Config.CONF_SCREEN_WIDTH * 2 / 3 - width, Config.CONF_SCREEN_WIDTH * 1 / 3),
                            randomInRange(Config.CONF_SCREEN_HEIGHT - height, (int) (Config.CONF_SCREEN_HEIGHT * 0.5f) + height));
                } else {
                    setPosition(
                            randomInRange(Config.CONF_SCREEN_WIDTH - width, Config.CONF_SCREEN_WIDTH * 1 / 5),
                            randomInRange(Config.CONF_SCREEN_HEIGHT - height, Config.CONF_SCREEN_HEIGHT * 2 / 3 + height));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hurt overlay that fades slowly after playEffect sets it to full opacity.
     */
    private final class HurtEffect extends UiNode {
        public HurtEffect(UiNode parent) {
            super(parent);
        }

        public final void playEffect(int index) {
            setComponent(Element.create(hurtEffectNames[index], 0));
            setAlpha(1.0f);
        }

        @Override
        public final void draw(SpriteBatch batch, float offsetX, float offsetY) {
            super.draw(batch, offsetX, offsetY);
            float alpha = getAlpha();
            // Alpha drops by 1/150 per frame, so a full-opacity effect reaches its lowest value
            // after about 150 frames and then stays there.
            if (alpha >= 0.006666667f) {
                setAlpha(alpha - 0.006666667f);
            } else {
                GameMap.noOp();
            }
        }
    }
}
