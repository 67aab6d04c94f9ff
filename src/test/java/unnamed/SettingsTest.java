/*
 * Writes changed settings, scores, unlocks and the intro flag to the record store and reads them
 * back through the game's private load. It also checks that a record the load cannot read is
 * dropped, store and all, and that the defaults stay.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameHarness.*;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.BeforeClass;
import org.junit.Test;

/** Settings, scores, unlocks and the intro flag survive in the record store. */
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
        d.backgroundsUnlocked[2] = true;
        d.decksUnlocked[3] = true;
        d.deck = 3;
        d.background = 2;
        d.difficulty = 0;
        d.hasSeenIntro = true;
        // The load builds a new SaveData, so each comparison below checks stored values, not the
        // same object.
        game.saveSettings();
        loadSettings();
        assertNotSame(d, game.saveData);
        assertArrayEquals(d.names, game.saveData.names);
        assertArrayEquals(d.scores, game.saveData.scores);
        assertArrayEquals(d.backgroundsUnlocked, game.saveData.backgroundsUnlocked);
        assertArrayEquals(d.decksUnlocked, game.saveData.decksUnlocked);
        assertEquals(3, game.saveData.deck);
        assertEquals(2, game.saveData.background);
        assertEquals(0, game.saveData.difficulty);
        assertTrue(game.saveData.hasSeenIntro);
    }

    @Test
    public void anUnreadableRecordIsDeletedAndTheDefaultsStay() throws Exception {
        game.saveSettings();
        RecordStore store = RecordStore.openRecordStore("battlebrainv6", false);
        // Record 1 is emptied to zero bytes, which the load cannot parse.
        store.setRecord(1, new byte[0], 0, 0);
        store.closeRecordStore();
        loadSettings();
        // The defaults remain: a fresh SaveData's names and difficulty 1.
        assertArrayEquals(new SaveData().names, game.saveData.names);
        assertEquals(1, game.saveData.difficulty);
        // Opening without create fails only if the load deleted the whole store.
        try {
            RecordStore.openRecordStore("battlebrainv6", false);
            fail("the store should be gone");
        } catch (RecordStoreNotFoundException expected) {
        }
    }
}
