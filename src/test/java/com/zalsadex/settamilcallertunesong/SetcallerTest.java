/*
 * Robolectric tests that reach the song screen the way a user does: each test installs the device
 * providers, builds the main screen, clicks its button and builds Setcaller from the intent that
 * click started. The helpers tap buttons inside list rows and then drain the main looper, so work
 * posted by a click has run before anything is checked. Playback is identified by the data source
 * name that setup gives each player. Tone tests read their results back through the media store
 * and contacts providers that Device registered. The fields hold the current screen and its
 * controller, and the static Setcaller.playState is read directly.
 */
package com.zalsadex.settamilcallertunesong;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListAdapter;
import devicestub.Device;
import devicestub.MediaStoreProvider;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SetcallerTest {
    /**
     * Asset names under songs/, in the order the list shows them, so an index here is also a row
     * position.
     */
    private static final String[] SONGS = {"Kuyil Paattu.wav", "Mazhai.wav", "Thendral.wav"};
    private ActivityController<MainActivity> main;
    private ActivityController<Setcaller> controller;
    private Setcaller screen;

    @Before
    public void openSongScreen() {
        // Runs before any activity is built, so the providers and the player's media info exist by
        // the time the screen first uses them.
        Device.install();
        // Names a player's data source by its offset in the resource package, which differs per song.
        DataSource.setFileDescriptorTransform((fd, offset) -> "offset " + offset);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.open).performClick();
        // The screen is built from the intent that MainActivity actually started, not from a new
        // one, so any extras it carries still arrive.
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        controller = Robolectric.buildActivity(Setcaller.class, next).setup();
        screen = controller.get();
    }

    private View row(int position) {
        // Drains pending layout work so the list has its child rows. getChildAt counts from the
        // first visible row, which matches the adapter position here because all three rows fit
        // and the list is not scrolled.
        shadowOf(Looper.getMainLooper()).idle();
        return screen.listView.getChildAt(position);
    }

    private void tap(int position, int id) {
        row(position).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Asset offsets differ per song, so a matching "offset N" name proves which song was loaded.
     * In these tests playState reads 1 while playing and 0 after a pause.
     */
    private void assertPlaying(int position) throws Exception {
        AssetFileDescriptor afd = screen.getAssets().openFd("songs/" + SONGS[position]);
        assertEquals(DataSource.toDataSource("offset " + afd.getStartOffset()), shadowOf(screen.player).getDataSource());
        assertTrue(screen.player.isPlaying());
        assertEquals(1, Setcaller.playState);
    }

    /** The audiofx Visualizer that the wave view holds while it is attached to a session. */
    private Visualizer visualizer() {
        // Reads the stub view's private field; it is null once the view has been released.
        return ReflectionHelpers.getField(screen.mVisualizer, "visualizer");
    }

    private File copyOf(String song) {
        // The folder in external storage that the screen is expected to copy songs into.
        return new File(Environment.getExternalStorageDirectory(), "Caller Tunes/" + song);
    }

    private Cursor query(Uri uri, String column) {
        // Fails unless the row exists; the cursor is returned already on that row and is not
        // closed.
        Cursor c = screen.getContentResolver().query(uri, new String[] {column}, null, null, null);
        assertTrue(c.moveToFirst());
        return c;
    }

    /** Taps a row's more button, then one option of the dialog that shows. */
    private void chooseOption(int position, int option) {
        tap(position, R.id.imgmore);
        // Finds the most recently shown dialog, which is the one the more button just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(option).performClick();
        // Lets the option's work, such as the insert and the toast, finish before the caller
        // asserts on it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launcherButtonOpensSongScreen() {
        Intent launch = screen.getPackageManager().getLaunchIntentForPackage(screen.getPackageName());
        // Confirms that the manifest's launcher entry is MainActivity, so the setup path is the
        // real start path.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(main.get().isFinishing());
        assertFalse(screen.isFinishing());
        assertTrue(screen.listView.isShown());
    }

    @Test
    public void listShowsOneRowPerSong() {
        ListAdapter adapter = screen.listView.getAdapter();
        assertEquals(SONGS.length, adapter.getCount());
        for (int i = 0; i < SONGS.length; i++) {
            assertEquals(SONGS[i], ((FontTextView) row(i).findViewById(R.id.text)).getText().toString());
        }
    }

    @Test
    public void playButtonPlaysThatSongAndShowsVisualizer() throws Exception {
        tap(1, R.id.imglayi);
        assertPlaying(1);
        // Only the tapped row's play button is selected; the other rows stay unselected.
        assertTrue(row(1).findViewById(R.id.imglayi).isSelected());
        assertFalse(row(0).findViewById(R.id.imglayi).isSelected());
        assertEquals(View.VISIBLE, screen.mVisualizer.getVisibility());
        assertTrue(visualizer().getEnabled());
    }

    @Test
    public void playingRowPausesAndAnotherRowSwitchesSong() throws Exception {
        tap(0, R.id.imglayi);
        // A second tap on the playing row pauses it rather than restarting it.
        tap(0, R.id.imglayi);
        assertFalse(screen.player.isPlaying());
        assertEquals(0, Setcaller.playState);
        assertFalse(row(0).findViewById(R.id.imglayi).isSelected());

        tap(0, R.id.imglayi);
        // The shadow is kept because screen.player is replaced when another row is tapped.
        ShadowMediaPlayer first = shadowOf(screen.player);
        tap(2, R.id.imglayi);
        // END means the old player was released. Because it cannot play again, the playing player
        // checked next must be a new one.
        assertEquals(ShadowMediaPlayer.State.END, first.getState());
        assertPlaying(2);
        assertTrue(row(2).findViewById(R.id.imglayi).isSelected());
        assertFalse(row(0).findViewById(R.id.imglayi).isSelected());
    }

    @Test
    public void moreButtonCopiesSongAndShowsOptions() throws Exception {
        // The copy is written as soon as the dialog opens, before any option is chosen.
        tap(1, R.id.imgmore);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        try (InputStream asset = screen.getAssets().open("songs/" + SONGS[1])) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(copyOf(SONGS[1]).toPath()));
        }
    }

    @Test
    public void optionsSetDefaultTones() {
        // Each entry holds the option button, the RingtoneManager type, the media store flag
        // column and the expected toast.
        Object[][] options = {
            {R.id.rings, RingtoneManager.TYPE_RINGTONE, "is_ringtone", "Set Ringtone Successfully"},
            {R.id.notis, RingtoneManager.TYPE_NOTIFICATION, "is_notification", "Set Notification Tone Successfully"},
            {R.id.alarms, RingtoneManager.TYPE_ALARM, "is_alarm", "Set Alarm tone Successfully"},
        };
        for (Object[] option : options) {
            chooseOption(0, (int) option[0]);
            Uri tone = RingtoneManager.getActualDefaultRingtoneUri(screen, (int) option[1]);
            // The default for that type must point at a media row for the copied file, not at the
            // asset.
            assertEquals(copyOf(SONGS[0]).getAbsolutePath(), query(tone, "_data").getString(0));
            assertEquals(1, query(tone, (String) option[2]).getInt(0));
            assertEquals(option[3], ShadowToast.getTextOfLatestToast());
        }
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(screen, RingtoneManager.TYPE_RINGTONE);
        // Registers a provider for the media authority whose inserts return null. The ringtone
        // default read just before must survive the failed attempt.
        Robolectric.buildContentProvider(RefusingMediaStore.class).create("media");
        chooseOption(1, R.id.rings);
        assertEquals(ringtone, RingtoneManager.getActualDefaultRingtoneUri(screen, RingtoneManager.TYPE_RINGTONE));
        assertEquals("Could not set the tone", ShadowToast.getTextOfLatestToast());
    }

    /** A media store that refuses every insert, as a device does for a file or type that it rejects. */
    public static class RefusingMediaStore extends MediaStoreProvider {
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }
    }

    private Uri addContact() {
        ContentValues contact = new ContentValues();
        contact.put("display_name", "Anbu");
        contact.put("data1", "9876543210");
        contact.put("lookup", "anbu-key");
        // The contacts stub returns the phone row uri, data/phones/<id>, which is the form a
        // contact picker hands back.
        return screen.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, contact);
    }

    private void pickContact(Uri phoneRow) {
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers the pick request with RESULT_OK and the phone row, as the contacts app would.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(phoneRow));
    }

    @Test
    public void contactOptionSetsPickedContactsRingtone() {
        Uri phoneRow = addContact();
        chooseOption(2, R.id.contacts);
        pickContact(phoneRow);
        // custom_ringtone holds a media uri, which must resolve to the copied file.
        Uri tone = Uri.parse(query(phoneRow, "custom_ringtone").getString(0));
        assertEquals(copyOf(SONGS[2]).getAbsolutePath(), query(tone, "_data").getString(0));
        // The count in the toast reports one contact row updated.
        assertEquals("Updated : 1", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactOptionWithoutCopyLeavesContactUnchanged() {
        Uri phoneRow = addContact();
        chooseOption(2, R.id.contacts);
        // Deleting the copy between opening the picker and getting its result leaves the screen
        // with no file to use. The assertion also confirms that the copy existed.
        assertTrue(copyOf(SONGS[2]).delete());
        pickContact(phoneRow);
        assertNull(query(phoneRow, "custom_ringtone").getString(0));
        assertEquals("File does not exist", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backOpensMainScreen() {
        // backy is clicked directly because it sits outside the list rows.
        screen.backy.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void leavingStopsPlaybackAndReturningRebuildsList() throws Exception {
        tap(0, R.id.imglayi);
        ShadowMediaPlayer playing = shadowOf(screen.player);
        ListAdapter before = screen.listView.getAdapter();
        // Pausing the activity must release the player and the audiofx Visualizer and hide the
        // wave view.
        controller.pause();
        assertEquals(ShadowMediaPlayer.State.END, playing.getState());
        assertEquals(View.GONE, screen.mVisualizer.getVisibility());
        assertNull(visualizer());
        // A tap while paused starts nothing, so playState stays 0.
        tap(0, R.id.imglayi);
        assertEquals(0, Setcaller.playState);

        controller.resume();
        // Resuming installs a new adapter, after which playback and the visualizer work again.
        assertNotSame(before, screen.listView.getAdapter());
        tap(1, R.id.imglayi);
        assertPlaying(1);
        assertEquals(View.VISIBLE, screen.mVisualizer.getVisibility());
        assertTrue(visualizer().getEnabled());
    }
}
