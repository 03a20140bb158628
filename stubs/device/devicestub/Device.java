// Stand-in for the phone itself under Robolectric: registers the media store and contacts
// providers below and gives MediaPlayer media info for any song, as a device would read it.
package devicestub;

import android.content.pm.ProviderInfo;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

public final class Device {
    private Device() {
    }

    /** Call once per Robolectric test (or start) before the app runs. */
    public static void install() {
        // Every song lasts 1500 ms, whatever its file holds.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1500, 0));
        register(MediaStoreProvider.class, "media;0@media");
        register(ContactsProvider.class, "com.android.contacts");
    }

    private static void register(Class<? extends android.content.ContentProvider> type, String authority) {
        ProviderInfo info = new ProviderInfo();
        info.authority = authority;
        Robolectric.buildContentProvider(type).create(info);
    }
}
