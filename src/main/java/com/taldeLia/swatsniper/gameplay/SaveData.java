/*
 * Keeps the player's saved progress in static fields, mostly mirrored under string keys in the
 * DebugOverlay store. load fills each stored field from its key, or from a default that it then
 * writes back, so that a later flush persists it. Several defaults are built from
 * SceneController's gunCount, basicProps and partsLists, so those must be filled before load runs.
 * The mutators change a field and put its key again; some flush at once, others leave flushing to
 * the next flushing call. accuracy, damage and cooldown are not stored but are recomputed from
 * basicProps plus upgradeProps of currentGun in load, refreshGunStats and setCurrentGun.
 */
package com.taldeLia.swatsniper.gameplay;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalrovex.lib.util.DebugOverlay;
import com.taldeLia.swatsniper.SniperActivity;
import com.taldeLia.swatsniper.TouchInputView;
import com.taldeLia.swatsniper.scene.SceneController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public final class SaveData
{
    public static int totalScore,medkits,airStrikes,medal1Count,medal2Count,medal3Count;
    /**
     * Five-slot leaderboard ordered by insertRank with the highest score first; the three medal
     * arrays are parallel, so one index is one entry across all four.
     */
    public static int[] scoreRank,medal1Rank,medal2Rank,medal3Rank;
    public static boolean multiMode;

    /**
     * Per-gun counts, indexed like gunUnlocked; a fresh save gives gun 0 twenty bullets.
     */
    public static int[] bullets;
    public static boolean[] gunUnlocked;
    public static boolean[] sceneUnlocked;
    /**
     * For each gun, basicProps holds the base ints read from the gun JSON in GunShop.upgradeKeys
     * order, and upgradeProps holds the same-order sum over the equipped parts. Slots 0, 1 and 2
     * feed accuracy, damage and cooldown, and slot 3 feeds bulletCapacity.
     */
    public static ArrayList<int[]> basicProps;
    public static ArrayList<int[]> upgradeProps;
    /**
     * Highest level reached per scene, capped at 21 by updateSceneLevel.
     */
    public static int[] sceneMaxLevel;
    /**
     * Keyed by scene index 0 to 2, with 21 slots indexed by level, holding the best score for each
     * level.
     */
    public static HashMap<Integer,int[]> scores;
    /**
     * Same layout as scores. A slot starts at 3, which addMedal counts toward none of the three
     * medal totals, and a slot can only be replaced by a smaller value.
     */
    public static HashMap<Integer,short[]> medals;

    /**
     * Per-gun action codes; refreshGunStats resets them to the base JSON value and then lets
     * equipped parts with a value of at least 0 override them.
     */
    public static short[] aimMirrorActions;
    public static short[] reloadActions;

    public static int currentGun;
    /**
     * partsUnlocked maps each part index of a gun to three level flags; currentParts maps it to
     * the equipped level, or -1 when none is equipped.
     */
    public static ArrayList<HashMap<Integer,boolean[]>> partsUnlocked;
    public static ArrayList<HashMap<Integer,Integer>> currentParts;
    /**
     * baseCapacity plus 5 for each point of upgrade slot 3.
     */
    public static int[] bulletCapacity;

    public static int[] stockBullet;

    public static boolean firstPlay;
    public static int killEnemy,hitHead;
    public static int deadCount;

    public static boolean rated;

    public static final int[] levelPrices = {
                100, 200, 300, 400
    };
    public static final int[] upgradeCosts = {
                0, 60, 120, 240
    };

    public static boolean[] primaryAchieve;
    public static boolean[] gunAchieve;
    public static int[] gunPartsCount;

    /**
     * Seeded per gun from the "bulletCount" field of the gun JSON.
     */
    public static int[] buyBulletCount;

    /**
     * Derived values, not stored in DebugOverlay.
     */
    public static float accuracy;
    public static int damage;
    public static int cooldown;

    /**
     * dayEnterGame stays -1 until setDayEnterGame stores a day; timeEnterGame holds epoch
     * milliseconds.
     */
    public static int dayEnterGame;
    public static long timeEnterGame;

    /**
     * Each block follows one pattern: read the key if present, otherwise keep or build a default
     * and put it, so the first run writes every default and the final flush saves them together.
     */
    public static void load()
    {
        if(DebugOverlay.hasInt("totalScore."))
        {
            totalScore = DebugOverlay.getInt("totalScore.");
        }
        else
        {
            // On a fresh save this writes the static default, and for coin below it writes the
            // offset value, not the visible amount.
            DebugOverlay.putInt("totalScore.", totalScore);
        }
        if(DebugOverlay.hasInt("coin."))
        {
            coin = DebugOverlay.getInt("coin.");
        }
        else
        {
            DebugOverlay.putInt("coin.", coin);
        }

        if(DebugOverlay.hasInt("medkit."))
            medkits = DebugOverlay.getInt("medkit.");
        else
        {
            DebugOverlay.putInt("medkit.", medkits);
        }

        if(DebugOverlay.hasInt("air."))
            airStrikes = DebugOverlay.getInt("air.");
        else
        {
            DebugOverlay.putInt("air.", airStrikes);
        }



        if(DebugOverlay.hasInt("1medal."))
            medal1Count = DebugOverlay.getInt("1medal.");
        else
        {
            DebugOverlay.putInt("1medal.", medal1Count);
        }
        if(DebugOverlay.hasInt("2medal."))
            medal2Count = DebugOverlay.getInt("2medal.");
        else
        {
            DebugOverlay.putInt("2medal.", medal2Count);
        }
        if(DebugOverlay.hasInt("3medal."))
            medal3Count = DebugOverlay.getInt("3medal.");
        else
        {
            DebugOverlay.putInt("3medal.", medal3Count);
        }
        if(DebugOverlay.hasObject("score_rank."))
            scoreRank = (int[]) DebugOverlay.getObject("score_rank.");
        else
        {
            // Rank arrays are five zeros, so any positive score enters the board.
            scoreRank = new int[5];
            DebugOverlay.putObject("score_rank.", scoreRank);
        }
        if(DebugOverlay.hasObject("1medal_rank."))
            medal1Rank = (int[]) DebugOverlay.getObject("1medal_rank.");
        else
        {
            medal1Rank = new int[5];
            DebugOverlay.putObject("1medal_rank.", medal1Rank);
        }
        if(DebugOverlay.hasObject("2medal_rank."))
            medal2Rank = (int[]) DebugOverlay.getObject("2medal_rank.");
        else
        {
            medal2Rank = new int[5];
            DebugOverlay.putObject("2medal_rank.", medal2Rank);
        }
        if(DebugOverlay.hasObject("3medal_rank."))
            medal3Rank = (int[]) DebugOverlay.getObject("3medal_rank.");
        else
        {
            medal3Rank = new int[5];
            DebugOverlay.putObject("3medal_rank.", medal3Rank);
        }
        if(DebugOverlay.hasBoolean("multi."))
        {
            multiMode = DebugOverlay.getBoolean("multi.");
        }
        else
        {
            DebugOverlay.putBoolean("multi.", multiMode);
        }

        if(DebugOverlay.hasObject("bullets."))
            bullets = (int[]) DebugOverlay.getObject("bullets.");
        else
        {
            // Four slots regardless of gunCount; only gun 0 starts with bullets.
            bullets = new int[4];
            bullets[0] = 20;
            DebugOverlay.putObject("bullets.", bullets);
        }
        if(DebugOverlay.hasObject("guns."))
            gunUnlocked = (boolean[]) DebugOverlay.getObject("guns.");
        else
        {
            gunUnlocked = new boolean[4];
            gunUnlocked[0] = true;
            DebugOverlay.putObject("guns.", gunUnlocked);
        }
        if(DebugOverlay.hasObject("scenes."))
            sceneUnlocked = (boolean[]) DebugOverlay.getObject("scenes.");
        else
        {
            sceneUnlocked = new boolean[4];
            sceneUnlocked[0] = true;
            DebugOverlay.putObject("scenes.", sceneUnlocked);
        }
        // Only basic_props. is tested; the other three keys are read on the basis that the else
        // branch writes all four together.
        if(DebugOverlay.hasObject("basic_props."))
        {
            basicProps = (ArrayList<int[]>) DebugOverlay.getObject("basic_props.");
            upgradeProps = (ArrayList<int[]>) DebugOverlay.getObject("upgrade_props.");
            aimMirrorActions = (short[]) DebugOverlay.getObject("aimMirror.");
            reloadActions = (short[]) DebugOverlay.getObject("reload.");
        }
        else
        {
            // For each gun, base values come from the gun JSON in upgradeKeys order and the
            // upgrade array starts as all zeros, so a new save has no part bonuses.
            basicProps = new ArrayList<int[]>(SceneController.gunCount);
            upgradeProps = new ArrayList<int[]>(SceneController.gunCount);
            aimMirrorActions = new short[SceneController.gunCount];
            reloadActions = new short[SceneController.gunCount];

            final int keyCount = GunShop.upgradeKeys.length;

            for(int i=0;i<SceneController.gunCount;++i)
            {
                final JSONObject json = SceneController.basicProps.get(i);

                aimMirrorActions[i] = (short) json.getIntValue("aimMirrorAction");
                reloadActions[i] = (short) json.getIntValue("reloadAction");

                final int base[] = new int[keyCount];
                for(int j=0;j<keyCount;++j)
                {
                    base[j] = json.getIntValue(GunShop.upgradeKeys[j]);
                }
                basicProps.add(base);
                final int upgrade[] = new int[keyCount];
                upgradeProps.add(upgrade);
            }

            DebugOverlay.putObject("basic_props.", basicProps);
            DebugOverlay.putObject("upgrade_props.", upgradeProps);
            DebugOverlay.putObject("aimMirror.", aimMirrorActions);
            DebugOverlay.putObject("reload.", reloadActions);
        }
        if(DebugOverlay.hasObject("sceneMaxLevel."))
            sceneMaxLevel = (int[]) DebugOverlay.getObject("sceneMaxLevel.");
        else
        {
            // Three scenes; scene 0 starts with level 1 reached and the others with 0.
            sceneMaxLevel = new int[3];
            sceneMaxLevel[0] = 1;
            DebugOverlay.putObject("sceneMaxLevel.", sceneMaxLevel);
        }
        if(DebugOverlay.hasObject("scores."))
            scores = (HashMap<Integer,int[]>) DebugOverlay.getObject("scores.");
        else
        {
            scores = new HashMap<Integer,int[]>(3);
            for(int i=2;i>=0;--i)
            {
                final int[] array = new int[21];
                scores.put(i, array);
            }

            DebugOverlay.putObject("scores.", scores);
        }
        if(DebugOverlay.hasObject("medals."))
            medals = (HashMap<Integer,short[]>) DebugOverlay.getObject("medals.");
        else
        {
            // Every slot starts at 3, so no medal is counted until addMedal records one.
            medals = new HashMap<Integer,short[]>(3);
            for(int i=2;i>=0;--i)
            {
                final short[] array = new short[21];
                for(int j=20;j>=0;--j)
                    array[j] = 3;
                medals.put(i, array);
            }

            DebugOverlay.putObject("medals.", medals);
        }

        if(DebugOverlay.hasInt("currentGun."))
        {
            currentGun = DebugOverlay.getInt("currentGun.");
        }
        else
        {
            DebugOverlay.putInt("currentGun.", currentGun);
        }
        if(DebugOverlay.hasObject("partsUnlocked."))
        {
            partsUnlocked = (ArrayList<HashMap<Integer,boolean[]>>) DebugOverlay.getObject("partsUnlocked.");
            currentParts = (ArrayList<HashMap<Integer,Integer>>) DebugOverlay.getObject("currentParts.");
        }
        else
        {
            // For gun i and part j, the jth entry of partsLists names its level list by
            // UpgradeScreen.partNames[j]. If level 0 costs unlockCoin of at most 0, that level is
            // flagged unlocked and equipped (0); otherwise the part is marked -1. Example: a part
            // whose first level has unlockCoin 0 starts as {true, false, false} and equipped level
            // 0.
            partsUnlocked = new ArrayList<HashMap<Integer,boolean[]>>(SceneController.gunCount);
            currentParts = new ArrayList<HashMap<Integer,Integer>>(SceneController.gunCount);
            final int max_part_count = UpgradeScreen.partNames.length;
            for(int i=0;i<SceneController.gunCount;++i)
            {
                final HashMap<Integer,boolean[]> map = new HashMap<Integer,boolean[]>(max_part_count);
                final JSONArray json = SceneController.partsLists.get(i);
                final HashMap<Integer,Integer> parts = new HashMap<Integer,Integer>(max_part_count);
                for(int j=0;j<max_part_count;++j)
                {
                    final JSONObject part = json.getJSONObject(j);
                    final JSONArray part_levels = part.getJSONArray(UpgradeScreen.partNames[j]);
                    final boolean[] level_flags = new boolean[3];
                    if(part_levels.size() > 0 && part_levels.getJSONObject(0).getIntValue("unlockCoin") <= 0)
                    {
                        level_flags[0] = true;
                        parts.put(j, 0);
                    }
                    else
                        parts.put(j, -1);

                    map.put(j, level_flags);
                }
                currentParts.add(parts);
                partsUnlocked.add(map);
            }
            DebugOverlay.putObject("partsUnlocked.", partsUnlocked);
            DebugOverlay.putObject("currentParts.", currentParts);
        }
        if(DebugOverlay.hasObject("bulletCapacity."))
            bulletCapacity = (int[]) DebugOverlay.getObject("bulletCapacity.");
        else
        {
            // On a fresh save upgradeProps is all zeros, so each capacity equals baseCapacity;
            // with slot 3 at 2, gun 1 would get 40 + 10 = 50.
            bulletCapacity = new int[SceneController.gunCount];
            for(int i=SceneController.gunCount-1;i>=0;--i)
            {
                bulletCapacity[i] = baseCapacity[i] + 5 * upgradeProps.get(i)[3];
            }
            DebugOverlay.putObject("bulletCapacity.", bulletCapacity);
        }
        if(DebugOverlay.hasObject("stockBullet."))
            stockBullet = (int[]) DebugOverlay.getObject("stockBullet.");
        else
        {
            // Only gun 0 starts stocked, filled to its capacity, for example 10.
            stockBullet = new int[SceneController.gunCount];
            stockBullet[0] = bulletCapacity[0];
            DebugOverlay.putObject("stockBullet.", stockBullet);
        }

        if(DebugOverlay.hasBoolean("firstPlay."))
            firstPlay = DebugOverlay.getBoolean("firstPlay.");
        else
        {
            firstPlay = true;
            DebugOverlay.putBoolean("firstPlay.", firstPlay);
        }

        if(DebugOverlay.hasInt("killEnemy."))
            killEnemy = DebugOverlay.getInt("killEnemy.");
        else
        {
            killEnemy = 0;
            DebugOverlay.putInt("killEnemy.", killEnemy);
        }

        if(DebugOverlay.hasInt("hitHead."))
            hitHead = DebugOverlay.getInt("hitHead.");
        else
        {
            hitHead = 0;
            DebugOverlay.putInt("hitHead.", hitHead);
        }

        if(DebugOverlay.hasInt("dead."))
            deadCount = DebugOverlay.getInt("dead.");
        else
        {
            deadCount = 0;
            DebugOverlay.putInt("dead.", deadCount);
        }

        if(DebugOverlay.hasObject("primaryAchieve."))
            primaryAchieve = (boolean[]) DebugOverlay.getObject("primaryAchieve.");
        else
        {
            // Eleven achievement flags, all unset.
            primaryAchieve = new boolean[11];
            DebugOverlay.putObject("primaryAchieve.", primaryAchieve);
        }
        if(DebugOverlay.hasObject("gunAchieve."))
            gunAchieve = (boolean[]) DebugOverlay.getObject("gunAchieve.");
        else
        {
            gunAchieve = new boolean[SceneController.gunCount];
            DebugOverlay.putObject("gunAchieve.", gunAchieve);
        }
        if(DebugOverlay.hasObject("gunPartsCount."))
            gunPartsCount = (int[]) DebugOverlay.getObject("gunPartsCount.");
        else
        {
            gunPartsCount = new int[SceneController.gunCount];
            DebugOverlay.putObject("gunPartsCount.", gunPartsCount);
        }

        if(DebugOverlay.hasBoolean("rated."))
            rated = DebugOverlay.getBoolean("rated.");
        else
        {
            rated = false;
            DebugOverlay.putBoolean("rated.", rated);
        }

        if(DebugOverlay.hasObject("buyBulletCount."))
            buyBulletCount = (int[]) DebugOverlay.getObject("buyBulletCount.");
        else
        {
            buyBulletCount = new int[SceneController.gunCount];
            for(int i=SceneController.gunCount-1;i>=0;--i)
            {
                buyBulletCount[i] = SceneController.basicProps.get(i).getIntValue("bulletCount");
            }
            DebugOverlay.putObject("buyBulletCount.", buyBulletCount);
        }

        // Derived stats for the selected gun. The same three formulas appear in refreshGunStats
        // and setCurrentGun and must stay in step. Example: base+upgrade of 10, 4 and 3 gives
        // accuracy 0.8, damage 200 and cooldown 2400 - 600 = 1800.
        final int[] base = basicProps.get(currentGun);
        final int[] upgrade = upgradeProps.get(currentGun);

        accuracy = 0.08f * (base[0] + upgrade[0]);
        damage = 50 * (base[1] + upgrade[1]);
        cooldown = -200 * (base[2] + upgrade[2]) + 2400;

        // with almost no coins and no gun holding 20 bullets, restore the starting coins and bullets
        if(coin - COIN_CHEAT_SUB <= 50)
        {
            // flag stays true only when every gun holds fewer than 20 bullets.
            boolean flag = true;
            for(int i=bullets.length-1;i>=0;--i)
            {
                if(bullets[i] >= 20)
                    flag = false;
            }

            if(flag)
            {
                // -492407 minus COIN_CHEAT_SUB (-492507) makes getCoin return 100; only the
                // selected gun gets its 20 bullets back.
                coin = -492407;
                bullets[SaveData.currentGun] = 20;
                DebugOverlay.putInt("coin.", coin);
                DebugOverlay.putObject("bullets.", bullets);
            }
        }

        if(DebugOverlay.hasBoolean("hasReward."))
            hasReward = DebugOverlay.getBoolean("hasReward.");
        else
        {
            // A fresh save starts with hasReward true, unlike the static default of false.
            hasReward = true;
            DebugOverlay.putBoolean("hasReward.", hasReward);
        }
        if(DebugOverlay.hasInt("dayEnterGame."))
        {
            dayEnterGame = DebugOverlay.getInt("dayEnterGame.");
        }
        else
        {
            dayEnterGame = -1;
            DebugOverlay.putInt("dayEnterGame.", dayEnterGame);
        }
        if(DebugOverlay.hasLong("timeEnterGame."))
        {
            timeEnterGame = DebugOverlay.getLong("timeEnterGame.");
        }
        else
        {
            // First run records the current time as the entry time.
            timeEnterGame = Calendar.getInstance().getTimeInMillis();
            DebugOverlay.putLong("timeEnterGame.", timeEnterGame);
        }

        if(DebugOverlay.hasInt("rewardLevel."))
        {
            rewardLevel = DebugOverlay.getInt("rewardLevel.");
        }
        else
        {
            rewardLevel = 0;
            DebugOverlay.putInt("rewardLevel.", rewardLevel);
        }

        // Without multi-touch support, multiMode is forced off on every load, replacing the stored
        // value.
        if(!SniperActivity.multiTouch)
            setMultiMode(false);

        // One flush persists every default and correction written above.
        DebugOverlay.flush();
    }

    /**
     * The best score is kept per scene (SceneItem.selectedIndex) and level
     * (MedalItem.selectedLevel), and totalScore grows only by the improvement. Example: old best
     * 300 and new 500 add 200. Nothing is flushed here.
     */
    public static void addScore(final int score)
    {
        final int[] scoreArray = SaveData.scores.get(SceneItem.selectedIndex);
        final int oldBest = scoreArray[MedalItem.selectedLevel];

        if(score > oldBest)
        {
            scoreArray[MedalItem.selectedLevel] = score;
            SaveData.totalScore += score - oldBest;
            DebugOverlay.putObject("scores.", scores);
            DebugOverlay.putInt("totalScore.", totalScore);
        }
    }

    /**
     * The level only ever rises and is capped at 21; for example 25 is stored as 21. Nothing is
     * flushed here.
     */
    public static void updateSceneLevel(final int sceneIndex, final int level)
    {
        if(level > sceneMaxLevel[sceneIndex])
        {
            sceneMaxLevel[sceneIndex] = level > 21 ? 21 : level;
            DebugOverlay.putObject("sceneMaxLevel.", sceneMaxLevel);
        }
    }

    /**
     * Flags the level as unlocked, equips it through refreshGunStats without flushing, increments
     * the gun's part count on every call, and then flushes once for all of these puts.
     */
    public static void unlockPart(final int gunIndex, final int partIndex, final int levelIndex)
    {
        final HashMap<Integer,boolean[]> parts = partsUnlocked.get(gunIndex);
        final boolean[] levels = parts.get(partIndex);
        levels[levelIndex] = true;

        refreshGunStats(gunIndex, partIndex, levelIndex, false);

        ++gunPartsCount[gunIndex];
        DebugOverlay.putObject("gunPartsCount.", gunPartsCount);

        DebugOverlay.putObject("partsUnlocked.", partsUnlocked);

        DebugOverlay.flush();
    }

    /**
     * Equips levelIndex for the part, then rebuilds that gun's upgradeProps from zero: actions go
     * back to the base JSON values, and each equipped part level adds its upgradeKeys values.
     * Parts at -1, or with an empty level list, are skipped.
     */
    public static void refreshGunStats(final int gunIndex, final int partIndex, final int levelIndex, final boolean save)
    {
        final HashMap<Integer,Integer> map = currentParts.get(gunIndex);
        map.put(partIndex, levelIndex);

        final JSONArray partsList = SceneController.partsLists.get(gunIndex);
        final int[] upgrades = upgradeProps.get(gunIndex);
        final HashMap<Integer,Integer> current_map = currentParts.get(gunIndex);

        for(int i=GunShop.upgradeKeys.length-1;i>=0;--i)
        {
            upgrades[i] = 0;
        }
        final JSONObject basicJson = SceneController.basicProps.get(gunIndex);
        setAimMirrorAction(gunIndex, basicJson.getIntValue("aimMirrorAction"));
        setReloadAction(gunIndex, basicJson.getIntValue("reloadAction"));

        // Keys are read as 0 to size-1, which holds because load fills every part index. The loop
        // runs downward, so when several parts set an action, the lowest part index is applied
        // last and wins.
        for(int i=current_map.size()-1;i>=0;--i)
        {
            final int levelIndex_ = current_map.get(i);
            JSONObject json = null;
            if(levelIndex_ >= 0)
            {
                final JSONArray partLevels = partsList.getJSONObject(i).getJSONArray(UpgradeScreen.partNames[i]);
                if(partLevels.size() > 0)
                    json = partLevels.getJSONObject(levelIndex_);
            }
            if(json == null)
                continue;

            for(int j=GunShop.upgradeKeys.length-1;j>=0;--j)
            {
                upgrades[j] += json.getIntValue(GunShop.upgradeKeys[j]);
            }

            final int aimMirrorAction = json.getIntValue("aimMirrorAction");
            if(aimMirrorAction >= 0)
            {
                setAimMirrorAction(gunIndex, aimMirrorAction);
            }

            final int reloadAction = json.getIntValue("reloadAction");
            if(reloadAction >= 0)
            {
                setReloadAction(gunIndex, reloadAction);
            }
        }

        // Stats use currentGun, not gunIndex, so changing parts on a gun that is not selected
        // leaves accuracy, damage and cooldown as they were.
        final int[] base = basicProps.get(currentGun);
        final int[] upgrade = upgradeProps.get(currentGun);

        accuracy = 0.08f * (base[0] + upgrade[0]);
        damage = 50 * (base[1] + upgrade[1]);
        cooldown = -200 * (base[2] + upgrade[2]) + 2400;

        // Example: baseCapacity 20 with slot 3 at 3 gives 35.
        bulletCapacity[gunIndex] = baseCapacity[gunIndex] + 5 * upgradeProps.get(gunIndex)[3];

        DebugOverlay.putObject("bulletCapacity.", bulletCapacity);
        DebugOverlay.putObject("upgrade_props.", upgradeProps);
        DebugOverlay.putObject("currentParts.", currentParts);

        if(save)
            DebugOverlay.flush();
    }
    /**
     * delta may be negative; the count is not clamped.
     */
    public static void addBullets(final int gunIndex, final int delta, final boolean save)
    {
        bullets[gunIndex] += delta;

        DebugOverlay.putObject("bullets.", bullets);

        if(save)
            DebugOverlay.flush();
    }
    public static void addCoin(final int delta, final boolean save)
    {
        // The offset is constant, so the visible amount from getCoin changes by the same delta.
        coin += delta;

        DebugOverlay.putInt("coin.", coin);

        if(save)
            DebugOverlay.flush();
    }

    /**
     * Both setters put the whole array again but do not flush; callers flush.
     */
    private static void setReloadAction(final int gunIndex, final int action)
    {
        reloadActions[gunIndex] = (short) action;
        DebugOverlay.putObject("reload.", reloadActions);
    }

    private static void setAimMirrorAction(final int gunIndex, final int action)
    {
        aimMirrorActions[gunIndex] = (short) action;
        DebugOverlay.putObject("aimMirror.", aimMirrorActions);
    }

    /**
     * Example: the starting stored value -492407 gives 100.
     */
    public static int getCoin()
    {
        return coin - COIN_CHEAT_SUB;
    }

    /**
     * Finds the first slot with a lower score, shifts that slot and the ones below it down one
     * place, dropping slot 4, and writes the new entry there. An equal score goes after existing
     * ties. Example: [900,500,300,0,0] with 500 becomes [900,500,500,300,0]. If no slot is lower
     * nothing is inserted, but the arrays are still flushed.
     */
    public static void insertRank(final int medal1, final int medal2, final int medal3, final int newScore)
    {
        for(int i=0;i<5;++i)
        {
            if(scoreRank[i] < newScore)
            {
                for(int j=4;j>i;--j)
                {
                    scoreRank[j] = scoreRank[j-1];
                    medal1Rank[j] = medal1Rank[j-1];
                    medal2Rank[j] = medal2Rank[j-1];
                    medal3Rank[j] = medal3Rank[j-1];
                }
                scoreRank[i] = newScore;
                medal1Rank[i] = medal1;
                medal2Rank[i] = medal2;
                medal3Rank[i] = medal3;
                break;
            }
        }

        DebugOverlay.putObject("score_rank.", scoreRank);
        DebugOverlay.putObject("1medal_rank.", medal1Rank);
        DebugOverlay.putObject("2medal_rank.", medal2Rank);
        DebugOverlay.putObject("3medal_rank.", medal3Rank);
        DebugOverlay.flush();
    }

    /**
     * These counters and flags are put without flushing and are saved by the next call that
     * flushes.
     */
    public static void markFirstPlayDone()
    {
        firstPlay = false;
        DebugOverlay.putBoolean("firstPlay.", false);
    }

    public static void addKill()
    {
        ++killEnemy;
        DebugOverlay.putInt("killEnemy.", killEnemy);
    }

    public static void addHeadshot()
    {
        ++hitHead;
        DebugOverlay.putInt("hitHead.", hitHead);
    }

    public static void addDeath()
    {
        ++deadCount;
        DebugOverlay.putInt("dead.", deadCount);
    }

    public static void addMedkit(final int delta)
    {
        medkits += delta;
        DebugOverlay.putInt("medkit.", medkits);
        DebugOverlay.flush();
    }

    public static void setMultiMode(final boolean flag)
    {
        multiMode = flag;
        DebugOverlay.putBoolean("multi.", flag);
    }

    /**
     * hasReward and rewardLevel are set directly by callers; this only writes their current
     * values.
     */
    public static void saveReward(final boolean save)
    {
        DebugOverlay.putBoolean("hasReward.", hasReward);
        DebugOverlay.putInt("rewardLevel.", rewardLevel);

        if(save)
            DebugOverlay.flush();
    }

    /**
     * A medal replaces the slot only when its value is lower. The old medal's count is decremented
     * (2 for medal3Count, 1 for medal2Count) and the new one is incremented (0 for medal1Count, 1
     * for medal2Count, anything else for medal3Count). Example: old 3 with new 1 only adds to
     * medal2Count. The store is flushed even when nothing changed.
     */
    public static void addMedal(final short medal)
    {
        final short[] medalArray = SaveData.medals.get(SceneItem.selectedIndex);
        final int oldMedal = medalArray[MedalItem.selectedLevel];
        if(medal<oldMedal)
        {
            if(oldMedal == 2)
                --SaveData.medal3Count;
            else if(oldMedal == 1)
                --SaveData.medal2Count;

            if(medal == 0)
                ++SaveData.medal1Count;
            else if(medal == 1)
                ++SaveData.medal2Count;
            else
                ++SaveData.medal3Count;

            medalArray[MedalItem.selectedLevel] = medal;
            DebugOverlay.putObject("medals.", medals);
            DebugOverlay.putInt("1medal.", medal1Count);
            DebugOverlay.putInt("2medal.", medal2Count);
            DebugOverlay.putInt("3medal.", medal3Count);
        }
        DebugOverlay.flush();
    }

    public static void unlockGun(final int gunIndex)
    {
        gunUnlocked[gunIndex] = true;
        addBullets(gunIndex, 20, false);
        // The stock is the smaller of the capacity and 20; for gun 0, with capacity 10, that is
        // 10. Nothing is flushed here.
        final int defaultStock = (bulletCapacity[gunIndex] < 20) ? bulletCapacity[gunIndex] : 20;
        setStockBullet(gunIndex, defaultStock);
        DebugOverlay.putObject("guns.", gunUnlocked);
    }
    public static void unlockScene(final int sceneIndex)
    {
        sceneUnlocked[sceneIndex] = true;
        // Raises the scene's max level to at least 1.
        updateSceneLevel(sceneIndex, 1);
        DebugOverlay.putObject("scenes.", sceneUnlocked);
        DebugOverlay.flush();
    }

    public static void markRated()
    {
        rated = true;
        DebugOverlay.putBoolean("rated.", true);
    }

    public static void setStockBullet(final int gunIndex, final int count)
    {
        stockBullet[gunIndex] = count;
        DebugOverlay.putObject("stockBullet.", stockBullet);
    }

    public static void addAirStrikes(final int delta)
    {
        airStrikes += delta;
        DebugOverlay.putInt("air.", airStrikes);
        DebugOverlay.flush();
    }

    /**
     * Recomputes the derived stats for the new gun and resets the active map's fire cooldown, if a
     * map exists, so that the new cooldown applies.
     */
    public static void setCurrentGun(final int index)
    {
        currentGun = index;
        final int[] base = basicProps.get(currentGun);
        final int[] upgrade = upgradeProps.get(currentGun);

        accuracy = 0.08f * (base[0] + upgrade[0]);
        damage = 50 * (base[1] + upgrade[1]);
        cooldown = -200 * (base[2] + upgrade[2]) + 2400;

        if(TouchInputView.gameMap != null)
            TouchInputView.gameMap.resetFireCooldown();

        DebugOverlay.putInt("currentGun.", currentGun);
        DebugOverlay.flush();
    }

    public static void unlockPrimaryAchieve(final int index)
    {
        primaryAchieve[index] = true;
        DebugOverlay.putObject("primaryAchieve.", primaryAchieve);
    }

    public static void unlockGunAchieve(final int index)
    {
        gunAchieve[index] = true;
        DebugOverlay.putObject("gunAchieve.", gunAchieve);
    }

    public static void setEnterTime(final long millisec)
    {
        timeEnterGame = millisec;
        DebugOverlay.putLong("timeEnterGame.", millisec);
    }

    public static void setDayEnterGame(final int day)
    {
        dayEnterGame = day;
        DebugOverlay.putInt("dayEnterGame.", day);
    }

    static{
        // These are the values load writes back when a key is missing, for example multiMode true
        // and medkits 0. maxHealth, accuracy, damage and cooldown are never stored.
        primaryAchieve = null;
        gunAchieve = null;
        gunPartsCount = null;
        medkits = 0;
        airStrikes = 0;
        dayEnterGame = -1;
        timeEnterGame = -1;
        multiMode = true;
        bullets = null;
        gunUnlocked = null;
        sceneUnlocked = null;
        basicProps = null;
        upgradeProps = null;
        sceneMaxLevel = null;
        scores = null;
        medals = null;
        aimMirrorActions = null;
        reloadActions = null;
        currentGun = 0;
        partsUnlocked = null;
        currentParts = null;
        bulletCapacity = null;
        stockBullet = null;
        firstPlay = true;
        killEnemy = 0;
        hitHead = 0;
        deadCount = 0;
        totalScore = 0;
        medal1Count = 0;
        medal2Count = 0;
        medal3Count = 0;
        scoreRank = null;
        medal1Rank = null;
        medal2Rank = null;
        medal3Rank = null;
        rated = false;
        accuracy = 0;
        damage = 50;
        cooldown = 0;
        hasReward = false;
        rewardLevel = 0;
        buyBulletCount = null;

        maxHealth = 100;
    }

    public static int maxHealth;

    public static boolean hasReward;
    public static int rewardLevel;

    /**
     * Capacity before upgrades, by gun index.
     */
    private static final int[] baseCapacity = {
        10, 40, 50, 20
    };
    // stored with an offset; the visible amount is coin - COIN_CHEAT_SUB
    private static int coin = -492407;
    /**
     * Subtracted in getCoin and in load's low-coin check; changing it would change the visible
     * balance of every existing save.
     */
    private static final int COIN_CHEAT_SUB = -492507;

}
