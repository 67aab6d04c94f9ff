package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameHarness.*;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 11: settings, scores, unlocks and the intro flag survive in the record store. */
public class SettingsTest {
    @BeforeClass
    public static void start() throws Exception {
        boot(0, 0);
    }

    @Test
    public void everythingSavedIsReadBackAtTheNextStart() throws Exception {
        SaveData d = game.saveData;
        d.names[2] = "ZOE";
        d.scores[2] = 10500;
        d.stagesDone[2] = true;
        d.stagesUnlocked[3] = true;
        d.playerCount = 3;
        d.rowCount = 2;
        d.difficulty = 0;
        d.hasSeenIntro = true;
        game.saveSettings();
        loadSettings();
        assertNotSame(d, game.saveData);
        assertArrayEquals(d.names, game.saveData.names);
        assertArrayEquals(d.scores, game.saveData.scores);
        assertArrayEquals(d.stagesDone, game.saveData.stagesDone);
        assertArrayEquals(d.stagesUnlocked, game.saveData.stagesUnlocked);
        assertEquals(3, game.saveData.playerCount);
        assertEquals(2, game.saveData.rowCount);
        assertEquals(0, game.saveData.difficulty);
        assertTrue(game.saveData.hasSeenIntro);
    }

    @Test
    public void anUnreadableRecordIsDeletedAndTheDefaultsStay() throws Exception {
        game.saveSettings();
        RecordStore store = RecordStore.openRecordStore("battlebrainv6", false);
        store.setRecord(1, new byte[0], 0, 0);
        store.closeRecordStore();
        loadSettings();
        assertArrayEquals(new SaveData().names, game.saveData.names);
        assertEquals(1, game.saveData.difficulty);
        try {
            RecordStore.openRecordStore("battlebrainv6", false);
            fail("the store should be gone");
        } catch (RecordStoreNotFoundException expected) {
        }
    }
}
