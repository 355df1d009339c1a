/*
 * Exercises ResourcesManager.loadLocalData against a temporary storage folder. A fresh install
 * gets default data; LocalStorage saves it and a second manager reads it back, including which
 * theme is selected. A serialized Settings object stored under the name john.wick is converted to
 * current player data and the old file is deleted. A corrupt lcdata file makes loading return
 * false and leaves the file untouched. These tests run under plain JUnit, without Robolectric.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Files;
import com.quadenor.games.marriage.models.Settings;
import com.quadenor.games.marriage.resources.BackCard;
import com.quadenor.games.marriage.resources.CardsPack;
import com.quadenor.games.marriage.resources.Theme;

import app.core.LocalStorage;
import platform.AppLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LocalPlayerDataTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Before
    public void pointStorageAtTemporaryFolder() {
        // Every test starts from an empty storage root while assets still come from the module's
        // source folder.
        AppLog.files = new Files(new File("src/main/assets"), storage.getRoot());
    }

    @Test
    public void playerDataSurvivesARestart() {
        ResourcesManager firstRun = new ResourcesManager();
        // With no saved files, loadLocalData returns true and builds default data: the name Guest
        // and theme_default as the selected theme.
        assertTrue(firstRun.loadLocalData());
        assertEquals("Guest", firstRun.localPlayerData.selfPlayerName);
        assertEquals("theme_default", firstRun.selectedTheme.resourceName);
        firstRun.localPlayerData.selfCoins = 4321;
        // Moving the currentlyUsing flag from the first theme to the second is what makes the
        // second run select theme_black. So the selection on load follows these flags.
        firstRun.localPlayerData.allThemes.get(0).currentlyUsing = false;
        firstRun.localPlayerData.allThemes.get(1).currentlyUsing = true;
        // Saving goes through the static LocalStorage call, not through the manager, and the
        // second manager must find the result on disk.
        LocalStorage.saveLocalPlayerData(firstRun.localPlayerData);

        ResourcesManager secondRun = new ResourcesManager();
        assertTrue(secondRun.loadLocalData());
        assertEquals(4321, secondRun.localPlayerData.selfCoins);
        // installID must come back unchanged from the saved data rather than being created anew.
        assertEquals(firstRun.localPlayerData.installID, secondRun.localPlayerData.installID);
        assertEquals("theme_black", secondRun.selectedTheme.resourceName);
        // Checks that the theme's colors are loaded, not only its name.
        assertNotNull(secondRun.selectedTheme.dialogTitleColor);
    }

    @Test
    public void oldSettingsFileIsMigratedAndDeleted() throws Exception {
        Settings settings = new Settings();
        settings.selfPlayerName = "Ram";
        settings.selfCoins = 777;
        settings.selfLevel = 12;
        settings.selfPoints = 34;
        settings.playRole = true;
        // An empty map and empty lists are set so that none of these collection fields is null
        // when the object is written.
        settings.computerPlayerNames = new HashMap<Integer, String>();
        settings.allThemes = new ArrayList<Theme>();
        Theme blue = new Theme();
        // Old entries are given by id. The asserts below show id 3 lands at index 2 of the
        // migrated list while index 3 stays locked, so id n maps to index n - 1.
        blue.id = 3;
        blue.unLocked = true;
        settings.allThemes.add(blue);
        settings.allCardsPack = new ArrayList<CardsPack>();
        settings.allBackCards = new ArrayList<BackCard>();
        BackCard red = new BackCard();
        red.id = 3;
        red.unLocked = true;
        settings.allBackCards.add(red);
        // This is the file name the migration reads. Writing it with ObjectOutputStream produces
        // Java serialization, the format being read back.
        File oldFile = new File(storage.getRoot(), "john.wick");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(oldFile))) {
            out.writeObject(settings);
        }

        ResourcesManager resources = new ResourcesManager();
        assertTrue(resources.loadLocalData());

        assertEquals("Ram", resources.localPlayerData.selfPlayerName);
        assertEquals(777, resources.localPlayerData.selfCoins);
        assertEquals(12, resources.localPlayerData.selfLevel);
        // playRole set to true in the old settings shows up as isPro after migration.
        assertTrue(resources.localPlayerData.isPro);
        assertTrue(resources.localPlayerData.allThemes.get(2).unLocked);
        assertFalse(resources.localPlayerData.allThemes.get(3).unLocked);
        assertTrue(resources.localPlayerData.allBackCards.get(2).unLocked);
        // Although theme id 3 is unlocked, the selected theme stays theme_default.
        assertEquals("theme_default", resources.selectedTheme.resourceName);
        // The old file is deleted. A separate LocalStorage load still returns 777 coins, so the
        // migrated data was saved.
        assertFalse(oldFile.exists());
        assertEquals(777, LocalStorage.loadLocalPlayerData().selfCoins);
    }

    @Test
    public void unreadableSavedDataFailsWithoutOverwritingIt() throws Exception {
        File saved = new File(storage.getRoot(), "lcdata");
        try (FileOutputStream out = new FileOutputStream(saved)) {
            // A plain 19-byte ASCII string is not a serialized object stream, so reading it fails.
            out.write("not serialized data".getBytes("UTF-8"));
        }

        assertFalse(new ResourcesManager().loadLocalData());
        // The file is still 19 bytes long, so a failed load did not overwrite it with default
        // data.
        assertEquals(19, saved.length());
    }
}
