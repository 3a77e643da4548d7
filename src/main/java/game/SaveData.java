/*
 * Persists settings, two score boards and a mid-game checkpoint as named Storage records, encoding
 * numbers as big-endian byte runs. load sets the stage grid size and the board arrays that the
 * other methods read, then fills GameData and the boards from the "system", "record", "storyrank"
 * and "freerank" records, falling back to defaults when no system record exists. saveStage and
 * loadStage move the layout, rival bytes and stats between the services, the static fields and the
 * "stage", "thrower" and "state" records. addRank and unlockRole update the boards or GameData and
 * write back only the records they change.
 */
package game;

import unnamed.Storage;

/** 存档管理：持久化设置、排行榜、局内状态和舞台布置 */
public final class SaveData {

    /**
     * Stage layout with stageCols / 2 bytes per row, 6 by 4 after load.
     */
    private static byte[][] stageMap;
    private static byte[] throwerData;
    /**
     * Only the low 24 bits of each stat are stored, so values read back lie in 0 to 16777215.
     */
    private static int[] statsData;
    /**
     * Story boards: 12 levels by 5 entries of {combo, score}, best entry first.
     */
    private static int[][][] storyRank;
    /**
     * Free-mode boards, same layout as storyRank with 3 levels.
     */
    private static int[][][] freeRank;
    private static int stageRows;
    private static int stageCols;

    /** 从持久化存储加载全部数据 */
    public static void load() {
        // Fixed here; loadStage uses them to rebuild the grid whatever the record length.
        stageRows = 6;
        stageCols = 8;
        stageMap = new byte[stageRows][stageCols / 2];
        // With a system record but no rank record, these boards stay all zero.
        storyRank = new int[12][5][2];
        freeRank = new int[3][5][2];

        // 设置数据，没有则用默认值
        byte[] sysData = Storage.read("system");
        // No system record means a first run: defaults are applied and both boards written, but
        // the system record itself is not written here.
        if (sysData == null) {
            resetDefaults();
        } else {
            // Byte 0 is a bitmask of unlocked roles, bit i for role i, so at most 8 roles fit;
            // byte 1 feeds both storyLevel and reachedLevel.
            byte roleMask = sysData[0];
            for (int i = 0; i < GameData.unlockedRoles.length; i++) {
                GameData.unlockedRoles[i] = (roleMask >> i & 1) == 1;
            }
            // Both levels take the same byte, since saveSystem writes back only reachedLevel.
            GameData.storyLevel = GameData.reachedLevel = sysData[1];
            GameData.topDifficulty = sysData[2];
            GameData.volumeLevel = sysData[3];
            // Only a stored value of exactly 1 counts as seen.
            GameData.tutorialSeen = sysData[4] == 1;
        }

        // 局内存档
        applyRecord(Storage.read("record"));

        // 故事排行榜
        byte[] rankData = Storage.read("storyrank");
        // Each level takes 25 bytes, five entries of a 2-byte combo then a 3-byte score; level 2,
        // entry 3 starts at byte 2*25 + 3*5 = 65, so 12 levels read 300 bytes.
        if (rankData != null) {
            for (int idx = 0; idx < storyRank.length; idx++) {
                for (int entry = 0; entry < storyRank[0].length; entry++) {
                    storyRank[idx][entry][0] = readUShort(
                        rankData[idx * 25 + entry * 5],
                        rankData[idx * 25 + entry * 5 + 1]);
                    storyRank[idx][entry][1] = readUInt24(
                        rankData[idx * 25 + entry * 5 + 2],
                        rankData[idx * 25 + entry * 5 + 3],
                        rankData[idx * 25 + entry * 5 + 4]);
                }
            }
        }

        // 自由排行榜
        rankData = Storage.read("freerank");
        // Same layout as the story record, 75 bytes for 3 levels.
        if (rankData != null) {
            for (int idx = 0; idx < freeRank.length; idx++) {
                for (int entry = 0; entry < freeRank[0].length; entry++) {
                    freeRank[idx][entry][0] = readUShort(
                        rankData[idx * 25 + entry * 5],
                        rankData[idx * 25 + entry * 5 + 1]);
                    freeRank[idx][entry][1] = readUInt24(
                        rankData[idx * 25 + entry * 5 + 2],
                        rankData[idx * 25 + entry * 5 + 3],
                        rankData[idx * 25 + entry * 5 + 4]);
                }
            }
        }
    }

    // ============ 默认值 ============

    private static void resetDefaults() {
        // Restores first-run values in GameData and the boards and writes both boards; volumeLevel
        // is left unchanged and the system record is not saved here.
        GameData.hasSave = false;
        GameData.continuing = false;
        // Only role 0 starts unlocked; the array length sets how many bits saveSystem packs.
        GameData.unlockedRoles = new boolean[]{true, false, false, false, false, false};
        GameData.reachedLevel = 0;
        GameData.topDifficulty = 1;
        GameData.tutorialSeen = false;
        GameData.storyLevel = 0;
        GameData.difficulty = 0;
        GameData.savedMode = 0;
        stageMap = new byte[stageRows][stageCols / 2];

        // Rows are already in descending score order, as insertRank expects, and come in identical
        // pairs matching the level pairing in unlockRole.
        storyRank = new int[][][]{
            {{10, 6000}, {10, 4500}, {10, 3000}, {10, 2000}, {10, 1500}},
            {{10, 6000}, {10, 4500}, {10, 3000}, {10, 2000}, {10, 1500}},
            {{10, 12000}, {10, 9000}, {10, 6000}, {10, 3000}, {10, 1500}},
            {{10, 12000}, {10, 9000}, {10, 6000}, {10, 3000}, {10, 1500}},
            {{10, 15000}, {10, 12000}, {10, 9000}, {10, 6000}, {10, 3000}},
            {{10, 15000}, {10, 12000}, {10, 9000}, {10, 6000}, {10, 3000}},
            {{10, 21000}, {10, 18000}, {10, 12000}, {10, 9000}, {10, 6000}},
            {{10, 21000}, {10, 18000}, {10, 12000}, {10, 9000}, {10, 6000}},
            {{10, 32000}, {10, 16000}, {10, 12000}, {10, 9000}, {10, 6000}},
            {{10, 32000}, {10, 16000}, {10, 12000}, {10, 9000}, {10, 6000}},
            {{10, 60000}, {10, 30000}, {10, 15000}, {10, 9000}, {10, 6000}},
            {{10, 60000}, {10, 30000}, {10, 15000}, {10, 9000}, {10, 6000}}
        };

        freeRank = new int[][][]{
            {{10, 20000}, {10, 12000}, {10, 9000}, {10, 6000}, {10, 3000}},
            {{10, 60000}, {10, 30000}, {10, 15000}, {10, 9000}, {10, 6000}},
            {{10, 180000}, {10, 120000}, {10, 90000}, {10, 30000}, {10, 15000}}
        };
        saveRanks();
    }

    // ============ 清除 ============

    public static void resetRecord() {
        // Returns everything to first-run values and persists settings, boards and an empty saved
        // game.
        resetDefaults();
        saveSystem();
        saveRanks();
        // Four zero bytes read back through applyRecord as no saved game, with the level and both
        // roles zero.
        byte[] data = new byte[]{0, 0, 0, 0};
        Storage.write("record", data);
    }

    /**
     * Drops only the saved game; settings and boards stay as they are.
     */
    public static void clearRecord() {
        byte[] data = new byte[]{0, 0, 0, 0};
        Storage.write("record", data);
    }

    // ============ 保存 ============

    public static void saveSystem() {
        // Inverse of the decoding in load; roles 0 and 2 unlocked give 0b101 = 5.
        byte roleMask = 0;
        for (int i = 0; i < GameData.unlockedRoles.length; i++) {
            if (GameData.unlockedRoles[i]) {
                roleMask |= 1 << i;
            }
        }
        // Five bytes in the order load reads them; each value is cut to one byte, so only -128 to
        // 127 survive.
        byte[] data = new byte[]{
            roleMask,
            (byte)GameData.reachedLevel,
            (byte)GameData.topDifficulty,
            (byte)GameData.volumeLevel,
            (byte)(GameData.tutorialSeen ? 1 : 0)
        };
        Storage.write("system", data);
    }

    private static void saveRanks() {
        // For each entry, the combo's low 16 bits then the score's low 24 bits; score 6000 =
        // 0x001770 gives bytes 0x00, 0x17, 0x70.
        byte[] buffer = new byte[storyRank.length * 5 * 5];
        for (int idx = 0; idx < storyRank.length; idx++) {
            for (int entry = 0; entry < storyRank[0].length; entry++) {
                buffer[idx * 25 + entry * 5] = (byte)(storyRank[idx][entry][0] >> 8);
                buffer[idx * 25 + entry * 5 + 1] = (byte)storyRank[idx][entry][0];
                buffer[idx * 25 + entry * 5 + 2] = (byte)(storyRank[idx][entry][1] >> 16);
                buffer[idx * 25 + entry * 5 + 3] = (byte)(storyRank[idx][entry][1] >> 8);
                buffer[idx * 25 + entry * 5 + 4] = (byte)storyRank[idx][entry][1];
            }
        }
        Storage.write("storyrank", buffer);

        buffer = new byte[freeRank.length * 5 * 5];
        for (int idx = 0; idx < freeRank.length; idx++) {
            for (int entry = 0; entry < freeRank[0].length; entry++) {
                buffer[idx * 25 + entry * 5] = (byte)(freeRank[idx][entry][0] >> 8);
                buffer[idx * 25 + entry * 5 + 1] = (byte)freeRank[idx][entry][0];
                buffer[idx * 25 + entry * 5 + 2] = (byte)(freeRank[idx][entry][1] >> 16);
                buffer[idx * 25 + entry * 5 + 3] = (byte)(freeRank[idx][entry][1] >> 8);
                buffer[idx * 25 + entry * 5 + 4] = (byte)freeRank[idx][entry][1];
            }
        }
        Storage.write("freerank", buffer);
    }

    /** 保存局内舞台保存点 */
    public static void saveStage() {
        // The static fields keep these for the getters and for the writes below.
        stageMap = ServiceRegistry.getBoard().saveLayout();
        throwerData = ServiceRegistry.getRival().save();
        statsData = ServiceRegistry.getStats().toSaveArray();

        // Row-major, using row 0's length for every row: with 4 bytes per row, cell (2, 1) lands
        // at 2*4 + 1 = 9.
        byte[] flat = new byte[stageMap.length * stageMap[0].length];
        for (int r = 0; r < stageMap.length; r++) {
            for (int c = 0; c < stageMap[0].length; c++) {
                flat[r * stageMap[0].length + c] = stageMap[r][c];
            }
        }
        Storage.write("stage", flat);
        Storage.write("thrower", throwerData);

        // Three big-endian bytes per stat; 70000 = 0x011170 becomes 0x01, 0x11, 0x70.
        byte[] stateBytes = new byte[statsData.length * 3];
        for (int i = 0; i < statsData.length; i++) {
            stateBytes[i * 3] = (byte)(statsData[i] >> 16);
            stateBytes[i * 3 + 1] = (byte)(statsData[i] >> 8);
            stateBytes[i * 3 + 2] = (byte)statsData[i];
        }
        Storage.write("state", stateBytes);
    }

    /** 加载局内舞台保存点 */
    public static void loadStage() {
        // Each record is loaded on its own; a missing one leaves its field as it was, which is
        // null if nothing was saved or loaded earlier.
        byte[] data = Storage.read("stage");
        if (data != null) {
            // Sized from stageRows and stageCols, so the record must hold at least stageRows *
            // stageCols / 2 bytes.
            stageMap = new byte[stageRows][stageCols / 2];
            for (int r = 0; r < stageMap.length; r++) {
                for (int c = 0; c < stageMap[0].length; c++) {
                    stageMap[r][c] = data[r * stageMap[0].length + c];
                }
            }
        }

        data = Storage.read("thrower");
        if (data != null) {
            throwerData = data;
        }

        data = Storage.read("state");
        if (data != null) {
            // Bytes past a multiple of three are ignored: 10 bytes give 3 stats.
            statsData = new int[data.length / 3];
            for (int i = 0; i < statsData.length; i++) {
                statsData[i] = readUInt24(data[i * 3], data[i * 3 + 1], data[i * 3 + 2]);
            }
        }
    }

    // ============ Getters ============

    public static byte[][] getStageMap() { return stageMap; }
    /**
     * The getters return the live arrays, so changes callers make to the boards are written by the
     * next saveRanks.
     */
    public static byte[] getThrowerData() { return throwerData; }
    public static int[] getStatsData() { return statsData; }
    public static int[][][] getStoryRank() { return storyRank; }
    public static int[][][] getFreeRank() { return freeRank; }

    /** 检查是否解锁了新角色，返回新解锁角色索引，未解锁返回 -1 */
    public static int unlockRole(int storyLevel, int score) {
        for (int i = 0; i < GameData.unlockedRoles.length; i++) {
            // storyLevel / 2 * 2 pairs odd and even levels, so levels 4 and 5 both match
            // threshold 4.
            if (storyLevel / 2 * 2 == GameData.unlockThresholds[i][0]) {
                // An already unlocked role ends the search with -1, so a later role with the same
                // threshold is never checked.
                if (GameData.unlockedRoles[i]) return -1;

                boolean satisfied = false;
                // Unlocking needs both halves of the pair: the current score and the top score of
                // the partner board must exceed the threshold.
                if (storyLevel % 2 == 0) {
                    // For level 4 the partner board is 5, for level 5 it is 4; entry 0 holds that
                    // board's best score.
                    if (score > GameData.unlockThresholds[i][1]
                        && storyRank[storyLevel / 2 * 2 + 1][0][1] > GameData.unlockThresholds[i][1]) {
                        satisfied = true;
                    }
                } else if (score > GameData.unlockThresholds[i][1]
                    && storyRank[storyLevel / 2 * 2][0][1] > GameData.unlockThresholds[i][1]) {
                    satisfied = true;
                }

                if (satisfied) {
                    GameData.unlockedRoles[i] = true;
                    // Unlocking role 5 also sets reachedLevel to 10 and topDifficulty to 2 before the
                    // system record is saved.
                    if (i == 5) {
                        GameData.reachedLevel = 10;
                        GameData.topDifficulty = 2;
                    }
                    saveSystem();
                    return i;
                }
                // A matching role whose scores fall short returns at once, so later roles are not
                // tried.
                return -1;
            }
        }
        return -1;
    }

    /** 将分数插入排行榜，按分数降序排列 */
    private static boolean insertRank(int[][][] board, int level, int combo, int score) {
        // Takes the first slot the result beats, meaning a higher score, or an equal score with a
        // higher combo. With scores 6000, 4500, 3000, 2000, 1500 and combos 10, score 3000 with
        // combo 12 skips slots 0 and 1 and lands in slot 2.
        for (int pos = 0; pos < 5; pos++) {
            if (score <= board[level][pos][1]
                && (score != board[level][pos][1] || combo <= board[level][pos][0])) {
                continue;
            }
            // Moves entries pos to 3 down one slot, dropping the old last entry.
            for (int shift = 4; shift >= pos + 1; shift--) {
                board[level][shift][0] = board[level][shift - 1][0];
                board[level][shift][1] = board[level][shift - 1][1];
            }
            board[level][pos][0] = combo;
            board[level][pos][1] = score;
            // Leaves the slot and level of the new entry in GameData.
            GameData.rankRow = pos;
            GameData.rankTable = level;
            return true;
        }
        // A result that beats no entry leaves the board unchanged.
        return false;
    }

    /** 向排行榜添加分数（模式0=故事，其他=自由） */
    public static boolean addRank(int mode, int level, int combo, int score) {
        boolean inserted;
        if (mode == 0) {
            inserted = insertRank(storyRank, level, combo, score);
        } else {
            inserted = insertRank(freeRank, level, combo, score);
        }
        // Both boards are written only when one of them changed.
        if (inserted) {
            saveRanks();
        }
        return inserted;
    }

    /** 应用局内存档数据 */
    public static void applyRecord(byte[] data) {
        // A missing record leaves the saved-game fields in GameData as they were.
        if (data == null) {
            return;
        }
        // A positive first byte marks a saved game and stores its mode offset by one, so 1 means
        // story mode.
        if (data[0] > 0) {
            GameData.savedMode = data[0] - 1;
            GameData.hasSave = true;
        } else {
            GameData.hasSave = false;
        }
        // Level and roles are copied even when no game is saved.
        GameData.savedLevel = data[1];
        GameData.savedPlayerRole = data[2];
        GameData.savedRivalRole = data[3];
    }

    private static int readUShort(byte b1, byte b2) {
        // Adds 256 to negative bytes to undo Java's signed byte: 0x17 and 0x70 give 23 * 256 + 112
        // = 6000.
        return ((b1 < 0 ? b1 + 256 : b1) << 8) + (b2 < 0 ? b2 + 256 : b2);
    }

    private static int readUInt24(byte b1, byte b2, byte b3) {
        // The first byte moves 16 bits in two shifts; 0x01, 0x11, 0x70 give 65536 + 4352 + 112 =
        // 70000.
        return ((b1 < 0 ? b1 + 256 : b1) << 8 << 8)
            + ((b2 < 0 ? b2 + 256 : b2) << 8)
            + (b3 < 0 ? b3 + 256 : b3);
    }
}
