package cn.zenrevik.kwmusiccar;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.Signature;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.util.DataSource;

import cn.zenrevik.base.util.HostResolver;
import contentserver.ContentServer;

/**
 * The device that the tests and the start run the app on, as Robolectric hosts it: its shared
 * storage, the storage permission, the test songs (src/test/resources/music) put on the storage,
 * and the replacement content server (contentserver.ContentServer) on this machine. Robolectric
 * reads no audio file, so the tags and the length of each song, and the length of each stream of
 * the server, are told to its metadata retriever and media player here.
 */
public final class TestDevice {
    /**
     * Where the clock stood at the end of the last test that saved it. The app's singletons live on
     * from test to test (and class to class) as in one process, and some of them (the tap
     * throttle) time by the clock, so such tests start the clock after the last one instead of at
     * Robolectric's reset.
     */
    private static long clockAtEnd;

    public static void resumeClock() {
        ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(clockAtEnd));
    }

    public static void saveClock() {
        clockAtEnd = android.os.SystemClock.uptimeMillis();
    }
    /**
     * The test songs by file: title, artist, album and length in milliseconds, as their tags hold.
     */
    private static final String[][] SONGS = {
            {"one.ogg", "Song One", "Artist A", "Test Album", "1000"},
            {"two.ogg", "Song Two", "Artist A", "Test Album", "1000"},
            {"three.ogg", "Song Three", "Artist B", "Test Album", "1000"},
            {"four.ogg", "Song Four", "Artist B", "Test Album", "1000"},
    };

    /**
     * The streams of the content server (stubs/data/audio) and their length in milliseconds.
     */
    private static final String[][] STREAMS = {
            {"c4.ogg", "3000"},
            {"e4.ogg", "3000"},
            {"g4.ogg", "3000"},
            {"c5.ogg", "3000"},
            // the live stream of an FM channel: it does not end within a day
            {"fm1.ogg", "86400000"},
    };

    /**
     * The port the content server was last started on; it comes back on the same one.
     */
    private static int serverPort;

    private TestDevice() {
    }

    /**
     * The shared storage keeps one path for the whole run, as a device's storage does (the app
     * keeps paths under it once per process); each test starts with it empty.
     */
    private static final File STORAGE = new File("target/test-storage").getAbsoluteFile();
    private static Application storageOwner;

    /**
     * Starts the content server (on its former port when it ran before), points the app's servers
     * at it (the setting kw.server), gives it the device's clock (its FM schedules go by the time)
     * and lets the media player play its streams; returns the port.
     */
    public static int startServer() throws IOException {
        serverPort = ContentServer.start(serverPort);
        ContentServer.setClock(ShadowSystem::currentTimeMillis);
        String server = "127.0.0.1:" + serverPort;
        System.setProperty(HostResolver.SERVER_PROPERTY, server);
        for (String[] stream : STREAMS) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://" + server + "/audio/" + stream[0]),
                    new ShadowMediaPlayer.MediaInfo(Integer.parseInt(stream[1]), 0));
        }
        return serverPort;
    }

    /**
     * Stops the content server; the app's setting still names it, so its requests find nobody.
     */
    public static void stopServer() {
        ContentServer.stop();
    }

    /**
     * Mounts the shared storage; every test and the start call this before the app looks at it.
     */
    public static File storage() {
        Application app = RuntimeEnvironment.getApplication();
        if (app != storageOwner) {
            storageOwner = app;
            if (STORAGE.exists()) {
                try (Stream<Path> files = Files.walk(STORAGE.toPath())) {
                    for (Path file : (Iterable<Path>) files.sorted(Comparator.reverseOrder())::iterator) {
                        Files.delete(file);
                    }
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
            STORAGE.mkdirs();
        }
        // The volume list that Environment's checks read, then the storage's own path.
        ShadowEnvironment.addExternalDir("storage");
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 1 GB free, in blocks of 4 KB.
        ShadowStatFs.registerStats(STORAGE, 1 << 20, 1 << 18, 1 << 18);
        return Environment.getExternalStorageDirectory();
    }

    /**
     * Gives the app the access to all files that it asks for.
     */
    public static void grantStorage() {
        Context context = RuntimeEnvironment.getApplication();
        AppOpsManager appOps = context.getSystemService(AppOpsManager.class);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(),
                context.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    /**
     * Takes the access to all files away (Robolectric's app ops allow it until told otherwise).
     */
    public static void denyStorage() {
        Context context = RuntimeEnvironment.getApplication();
        AppOpsManager appOps = context.getSystemService(AppOpsManager.class);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(),
                context.getPackageName(), AppOpsManager.MODE_ERRORED);
    }

    /**
     * Copies a test song into a folder of the shared storage and returns the file.
     */
    public static File putSong(String fileName, String folder) throws IOException {
        File dir = new File(storage(), folder);
        dir.mkdirs();
        File file = new File(dir, fileName);
        try (InputStream in = TestDevice.class.getResourceAsStream("/music/" + fileName)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        for (String[] song : SONGS) {
            if (song[0].equals(fileName)) {
                DataSource source = DataSource.toDataSource(file.getAbsolutePath());
                ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_TITLE, song[1]);
                ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ARTIST, song[2]);
                ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ALBUM, song[3]);
                ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, song[4]);
                ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(Integer.parseInt(song[4]), 0));
            }
        }
        return file;
    }

    /**
     * Scans the storage as the app's rescan does and waits until the local songs list holds the
     * given number of songs from this storage; returns them.
     */
    public static java.util.List<cn.zenrevik.base.bean.Music> scanLocalSongs(int count) throws InterruptedException {
        app.playback.LocalMusicScanner.getInstance().autoScanForced();
        waitFor(() -> {
            cn.zenrevik.base.bean.MusicList all = player.PlayerManager.getListManager().getList("local.all");
            return all != null && all.size() == count && all.getMusic(0).filePath.startsWith(storage().getPath());
        });
        return player.PlayerManager.getListManager().getList("local.all").getMusics();
    }

    /**
     * The data the app has used, as the device counts it by the app's uid (Robolectric counts
     * none); a test that needs it names this shadow in its @Config and sets it with useData.
     */
    @Implements(android.net.TrafficStats.class)
    public static class UsedData extends ShadowTrafficStats {
        private static long bytes;

        @Implementation
        protected static long getUidRxBytes(int uid) {
            return bytes;
        }

        @Implementation
        protected static long getUidTxBytes(int uid) {
            return 0;
        }

        @Resetter
        public static void reset() {
            bytes = 0;
        }
    }

    /**
     * The device's audio visualizer, with the capture sizes and rate a device reports (Robolectric
     * reports none); a test that needs FFT data names this shadow in its @Config and hands the
     * data in through ShadowVisualizer.
     */
    @Implements(android.media.audiofx.Visualizer.class)
    public static class DeviceVisualizer extends org.robolectric.shadows.ShadowVisualizer {
        @Implementation
        protected static int[] getCaptureSizeRange() {
            return new int[] {128, 1024};
        }

        @Implementation
        protected static int getMaxCaptureRate() {
            return 20000;
        }
    }

    /**
     * Lets the device count that many bytes received by the app.
     */
    public static void useData(long bytes) {
        UsedData.bytes = bytes;
    }

    /**
     * Lets time pass in steps of a frame, so that every frame in it is drawn.
     */
    public static void idle(long millis) {
        for (long left = millis; left > 0; left -= 16) {
            ShadowLooper.idleMainLooper(Math.min(left, 16), TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Lets the main looper and the app's worker threads run until the condition holds, for at most
     * ten seconds of the clock, and fails if it does not.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            idle(100);
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * The first view under root that shows text.
     */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * An update of the app as the update server would offer it: the app's own manifest (from the
     * resource apk that the build made) in a zip signed with APK Signature Scheme v2, by the key
     * that signs the installed app or by another. Robolectric's installed app has no signature, so
     * the installed app's signing certificate is told to the package manager here; the archive
     * itself is read by the framework's own parser (getPackageArchiveInfo, PackageParser), which
     * reads v2 signatures in Java (v1 jar signatures need natives Robolectric lacks).
     */
    public static byte[] updateApk(boolean appKey) throws Exception {
        File store = new File("target/test-keys.jks");
        for (String alias : store.exists() ? new String[0] : new String[]{"app", "other"}) {
            java.lang.Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-keystore", store.getPath(), "-storepass", "secret", "-alias", alias, "-keyalg", "RSA",
                    "-dname", "CN=" + alias, "-validity", "3650").redirectErrorStream(true).start();
            keytool.getInputStream().readAllBytes();
            keytool.waitFor();
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, "secret".toCharArray());
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(keys.getCertificate("app").getEncoded())};
        String alias = appKey ? "app" : "other";
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (ZipFile resources = new ZipFile("target/app.apk"); ZipOutputStream zip = new ZipOutputStream(zipped)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            resources.getInputStream(resources.getEntry("AndroidManifest.xml")).transferTo(zip);
        }
        return signV2(zipped.toByteArray(), (PrivateKey) keys.getKey(alias, "secret".toCharArray()),
                keys.getCertificate(alias));
    }

    /**
     * Puts an APK Signing Block with one v2 signer (RSA PKCS#1 with SHA-256, id 0x0103) before the
     * central directory of a zip that has no comment.
     */
    private static byte[] signV2(byte[] zip, PrivateKey key, Certificate cert) throws Exception {
        int eocd = zip.length - 22;
        int cd = ByteBuffer.wrap(zip, eocd + 16, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        ByteArrayOutputStream chunks = new ByteArrayOutputStream();
        int count = 0;
        for (int[] section : new int[][]{{0, cd}, {cd, eocd}, {eocd, zip.length}}) {
            for (int at = section[0]; at < section[1]; at += 1 << 20, count++) {
                int size = Math.min(1 << 20, section[1] - at);
                sha.update((byte) 0xa5);
                sha.update(le(4, size));
                sha.update(zip, at, size);
                chunks.write(sha.digest());
            }
        }
        sha.update((byte) 0x5a);
        sha.update(le(4, count));
        byte[] digest = sha.digest(chunks.toByteArray());
        byte[] signedData = cat(lp(lp(cat(le(4, 0x0103), lp(digest)))), lp(lp(cert.getEncoded())), lp(new byte[0]));
        java.security.Signature rsa = java.security.Signature.getInstance("SHA256withRSA");
        rsa.initSign(key);
        rsa.update(signedData);
        byte[] signer = cat(lp(signedData), lp(lp(cat(le(4, 0x0103), lp(rsa.sign())))), lp(cert.getPublicKey().getEncoded()));
        byte[] pair = cat(le(8, 4 + lp(lp(signer)).length), le(4, 0x7109871a), lp(lp(signer)));
        byte[] size = le(8, pair.length + 24);
        byte[] block = cat(size, pair, size, "APK Sig Block 42".getBytes(java.nio.charset.StandardCharsets.US_ASCII));
        byte[] end = Arrays.copyOfRange(zip, eocd, zip.length);
        System.arraycopy(le(4, cd + block.length), 0, end, 16, 4);
        return cat(Arrays.copyOf(zip, cd), block, Arrays.copyOfRange(zip, cd, eocd), end);
    }

    private static byte[] le(int bytes, long value) {
        return Arrays.copyOf(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(value).array(), bytes);
    }

    private static byte[] lp(byte[] data) {
        return cat(le(4, data.length), data);
    }

    private static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.writeBytes(part);
        }
        return out.toByteArray();
    }
}
