/*
 * Holds one player's settings, rating, win and loss counts, recent results, opponent history and
 * two 4x4 number grids, and converts them to and from a flat JSON object. toString builds the
 * JSON, and toBytes and save reuse it. The constructors that take saved data pass it to
 * loadFromJson, which calls zero() first so missing or unreadable data leaves defaults. The rating
 * is kept in memory with GameActivity.sessionId added and is written without it. A pending penalty
 * in iMinusRating is written out as is and applied as a loss on the next load.
 */
package com.obvora.dr2048;

import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerRecord {

    public static final int DEF_MAX_NOTATIONS = 20;
    private static final String SERIAL_VERSION = "1.0";

    public boolean musicDisabled = false;
    public boolean soundDisabled = false;
    public boolean bPeopleLoaded = false;

    public int iStreak = 0;        // > 0: winning streak, < 0: losing streak
    public int iRating = 0;        // stored with the GameActivity offset added
    public int iWin = 0;
    public int iLose = 0;
    public int iDraw = 0;
    public int iMinusRating = 0;
    public int iReset = 0;
    public int iDissWin = 0;
    public int iOfflineMaxScore = 0;
    public int[][] iSaveNum = new int[4][4];
    public int[][] iUndoSaveNum = new int[4][4];
    public int iScore = 0;
    public int iUndoScore = 0;
    public int iBestBigNum = 0;

    // last 10 play results, 2 bits each when saved; 3 = loss
    public final int[] iLastStats = new int[10];
    /**
     * Newest opponent sits at index 0 and slots fill from the front, so the first null marks the
     * end; toString and loadPeopleFromNotation rely on this.
     */
    public final Opponent[] notations = new Opponent[DEF_MAX_NOTATIONS];
    /**
     * Last JSON text produced by a successful toString; null until then.
     */
    public String strToString = null;

    public String myID = "";

    public PlayerRecord() {
    }

    public PlayerRecord(String serializedData) {
        // A null string leaves every field at its declared initial value without calling zero(),
        // so the rating starts at 0 rather than 8000.
        if (serializedData == null)
            return;
        loadFromJson(serializedData);
    }

    public PlayerRecord(byte[] serializedData) {
        if (serializedData == null)
            return;
        // Decodes with the platform default charset, the same one toBytes encodes with.
        loadFromJson(new String(serializedData));
    }

    public PlayerRecord(SharedPreferences prefs, String key) {
        // A missing key yields an empty string, which loadFromJson treats as no data, leaving the
        // values set by zero().
        loadFromJson(prefs.getString(key, ""));
    }

    public byte[] toBytes() {
        return toString().getBytes();
    }

    /**
     * Clears settings, rating, counters, recent results and notations, but not the grids, iScore,
     * iUndoScore, iBestBigNum or myID.
     */
    public void zero() {
        musicDisabled = false;
        soundDisabled = false;
        iStreak = 0;
        // The 8000 start is held with the session offset added, so iGetRating returns 8000 right
        // after this.
        iRating = 8000 + GameActivity.sessionId;
        iWin = 0;
        iLose = 0;
        iDraw = 0;
        iMinusRating = 0;
        iReset = 0;
        iDissWin = 0;
        iOfflineMaxScore = 0;
        for (int i = 0; i < 10; i++)
            iLastStats[i] = 0;
        for (int i = 0; i < DEF_MAX_NOTATIONS; i++)
            notations[i] = null;
    }

    /**
     * Unlike zero(), keeps the rating, the sound and music flags and iDissWin, and counts the
     * reset in iReset.
     */
    public void reset() {
        iStreak = 0;
        iWin = 0;
        iLose = 0;
        iDraw = 0;
        iMinusRating = 0;
        iOfflineMaxScore = 0;
        iReset++;
        for (int i=0;i<10;i++)
            iLastStats[i] = 0;
        for (int i=0;i<PlayerRecord.DEF_MAX_NOTATIONS;i++)
            notations[i] = null;
    }

    public int getGameCount() {
        return iWin + iLose + iDraw;
    }

    /**
     * Removes the session offset, giving the same rating that toString writes out.
     */
    public int iGetRating() {
        return iRating - GameActivity.sessionId;
    }

    /**
     * Drops the oldest result at index 0 and appends the newest at index 9, so [a, b, ..., j] with
     * new x becomes [b, ..., j, x].
     */
    public void pushLastResult(int newResult) {
        for (int i=0;i<9;i++)
            iLastStats[i] = iLastStats[i+1];
        iLastStats[9] = newResult;
    }

    /**
     * Shifts the history one slot toward the end, discarding the entry at index 19, then stores a
     * new Opponent at index 0 holding the copied win flag, rating, country and name.
     */
    public void pushNotation(Opponent newNotation) {
        for (int i=DEF_MAX_NOTATIONS-1;i>0;i--)
            notations[i] = notations[i-1];
        notations[0] = new Opponent();
        notations[0].iWin = newNotation.iWin;
        notations[0].oppRating = newNotation.oppRating;
        notations[0].oppCountry = newNotation.oppCountry;
        notations[0].oppName = newNotation.oppName;
        notations[0].people.setData(newNotation.oppName);
    }

    /**
     * Walks notations up to the first null and fills each people field from its stored name, which
     * loadFromJson does not do; once bPeopleLoaded is true, later calls return at once.
     */
    public void loadPeopleFromNotation() {
        if (bPeopleLoaded)
            return;

        Opponent notation;
        for (int i=0;i<DEF_MAX_NOTATIONS;i++) {
            notation = notations[i];
            if (notation == null)
                break;
            notation.people.setData(notation.oppName);
        }
        bPeopleLoaded = true;
    }

    public void save(SharedPreferences prefs, String key) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, toString());
        // apply() commits asynchronously, so this returns before the data reaches storage.
        editor.apply();
    }

    public void loadFromJson(String serializedData) {
        // Resetting first means any field covered by zero() and not reached because of bad input
        // keeps its default.
        zero();

        if (serializedData == null || serializedData.trim().equals(""))
            return;

        JSONObject jsonData;
        try
        {
            jsonData = new JSONObject(serializedData);

            try
            {
                String version = jsonData.getString("version");
                // A different version throws into the catch below, so no field in this block is
                // read, but the penalty and ID block still runs.
                if (!version.equals(SERIAL_VERSION))
                    throw new RuntimeException("Unexpected loot format " + version);

                // Fields are assigned as they are read, so a missing key stops the block partway
                // and keeps the values read before it.
                musicDisabled = jsonData.getBoolean("musicDisabled");
                soundDisabled = jsonData.getBoolean("soundDisabled");
                iStreak = jsonData.getInt("iStreak");
                iRating = jsonData.getInt("iRating");
                // Adds the offset back, the inverse of the subtraction in toString.
                iRating += GameActivity.sessionId;
                iWin = jsonData.getInt("iWin");
                iLose = jsonData.getInt("iLose");
                iDraw = jsonData.getInt("iDraw");
                iReset = jsonData.getInt("iReset");
                iDissWin = jsonData.getInt("iDissWin");
                iOfflineMaxScore = jsonData.getInt("iOfflineMaxScore");
                iScore = jsonData.getInt("iScore");
                iUndoScore = jsonData.getInt("iUndoScore");
                iBestBigNum = jsonData.getInt("iBestBigNum");
                for (int i = 0; i < 4; i++) {
                    for (int j = 0; j < 4; j++) {
                        // Keys join row and column digits, so row 2, column 3 is read from iUndo23
                        // and iNum23.
                        iUndoSaveNum[i][j] = jsonData.getInt("iUndo" + i + j);
                        iSaveNum[i][j] = jsonData.getInt("iNum" + i + j);
                    }
                }
                int iLastPacked = jsonData.getInt("iLastStats");
                int mask = 3, shift = 0;
                for (int i = 0; i < 10; i++) {
                    // Entry i occupies bits 2i and 2i+1; for a packed value of 7, entry 0 is 7 & 3
                    // = 3 and entry 1 is (7 & 12) >> 2 = 1.
                    iLastStats[i] = (iLastPacked & (mask<<shift)) >> shift;
                    shift += 2;
                }

                for (int i=0;i<DEF_MAX_NOTATIONS;i++) {
                    String strNum = "notation" + i;
                    // toString writes only up to the first null notation, so for a shorter history
                    // the first missing key throws here, ending the loop with the remaining slots
                    // still null.
                    JSONObject notationObject = jsonData.getJSONObject(strNum);

                    notations[i] = new Opponent();
                    notations[i].bKeep = notationObject.getBoolean("bKeep");
                    notations[i].iWin = notationObject.getInt("iWin");
                    notations[i].oppRating = notationObject.getInt("oppRating");
                    notations[i].oppCountry = notationObject.getInt("oppCountry");
                    notations[i].oppName = notationObject.getString("oppName");
                }
            }
            catch (Exception e)
            {
            }

            // pending rating penalty and player ID are read separately,
            // so a failure above does not skip them
            try
            {
                // A nonzero value counts as a loss and lowers the rating by its magnitude whatever
                // its sign: a rating of 1500 with 20 or with -20 both give 1480, and a 3 is
                // appended to the recent results.
                int minusRating = jsonData.getInt("iMinusRating");
                iMinusRating = minusRating;
                if (minusRating != 0) {
                    if (minusRating > 0) {
                        iLose++;
                        iRating -= minusRating;
                    } else if (minusRating < 0) {
                        iLose++;
                        iRating += minusRating;
                    }
                    pushLastResult(3);
                    // A winning streak of 3 becomes -1, while a losing streak of -2 becomes -3.
                    if (iStreak > 0)
                        iStreak = -1;
                    else
                        iStreak--;
                }
                myID = jsonData.getString("myID");
                // Cleared only once myID has been read; if myID is missing, the value stays set
                // and the next toString writes it back.
                iMinusRating = 0;
            }
            catch (Exception e)
            {
            }

        }
        catch (Exception e)
        {
            // ignore any exceptions
        }

    }

    @Override
    public String toString()
    {
        try
        {
            final JSONObject jsonData = new JSONObject();
            jsonData.put("version", SERIAL_VERSION);
            jsonData.put("musicDisabled", musicDisabled);
            jsonData.put("soundDisabled", soundDisabled);
            jsonData.put("iStreak", iStreak);
            // Written without the session offset, so the JSON holds the plain rating.
            jsonData.put("iRating", iRating - GameActivity.sessionId);
            jsonData.put("iWin", iWin);
            jsonData.put("iLose", iLose);
            jsonData.put("iDraw", iDraw);
            // Saved as is; the next loadFromJson applies it as a loss.
            jsonData.put("iMinusRating", iMinusRating);
            jsonData.put("iReset", iReset);
            jsonData.put("iDissWin", iDissWin);
            jsonData.put("myID", myID);
            jsonData.put("iOfflineMaxScore", iOfflineMaxScore);
            jsonData.put("iUndoScore", iUndoScore);
            for (int i=0;i<4;i++) {
                for (int j = 0; j < 4; j++)
                    jsonData.put("iUndo" + i + j, iUndoSaveNum[i][j]);
            }
            for (int i=0;i<4;i++) {
                for (int j = 0; j < 4; j++)
                    jsonData.put("iNum" + i + j, iSaveNum[i][j]);
            }
            jsonData.put("iScore", iScore);
            jsonData.put("iBestBigNum", iBestBigNum);
            int mask = 3, shift = 0;
            int iLastPacked = 0;
            for (int i=0;i<10;i++) {
                // Masking with 3 keeps the low two bits of each entry, so the bit ranges never
                // overlap and the sum equals a bitwise OR; values 3 and 1 at indexes 0 and 1 pack
                // to 3 + 4 = 7.
                iLastPacked += ((iLastStats[i] & mask) << shift);
                shift += 2;
            }
            jsonData.put("iLastStats", iLastPacked);
            for (int i=0;i<DEF_MAX_NOTATIONS;i++) {
                // Stops at the first empty slot, so only the leading run of notations is saved.
                if (notations[i] == null)
                    break;
                final JSONObject notationObject = new JSONObject();
                notationObject.put("bKeep", notations[i].bKeep);
                notationObject.put("iWin", notations[i].iWin);
                notationObject.put("oppRating", notations[i].oppRating);
                notationObject.put("oppCountry", notations[i].oppCountry);
                notationObject.put("oppName", notations[i].oppName);
                String strNum = "notation" + i;
                jsonData.put(strNum, notationObject);
            }

            strToString = jsonData.toString();
            return strToString;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            // Every failure surfaces as an unchecked RuntimeException, so toBytes and save
            // propagate it instead of returning.
            throw new RuntimeException("Error converting save data to JSON.", e);
        }
        catch (Exception e)
        {
            throw new RuntimeException("Error converting save data to JSON.", e);
        }
    }
}
