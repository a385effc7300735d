/*
 * Robolectric tests that launch MainActivity, wait for its progress dialog to close, then check
 * the list rows, the ad row and the song page. Row 0 is the ad, and song i sits at adapter
 * position i + 1. The ad test serves JSON on localhost:8123 with the JDK HttpServer. The other
 * tests leave that port closed, so their ad request fails.
 */
package com.dralanex.violettasongs.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dralanex.violettasongs.R;
import com.dralanex.violettasongs.fragments.LirikFragment;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

/**
 * A tall screen lets all seven rows be laid out, since findViewHolderForAdapterPosition returns
 * null for rows without a view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class MainActivityTest {
    /** The bundled database's songs, in nomor order. */
    private static final String[] JUDUL = {"Pagi di Pelabuhan", "Lampu Jalan", "Hujan Bulan Maret",
            "Sepeda Merah", "Bintang Kertas", "Kopi Tengah Malam"};

    /**
     * Set by startApp so that tests can inspect the intents it started.
     */
    private MainActivity activity;

    /** Starts the app and waits until SyncGetData has filled the list. */
    private RecyclerView startApp() throws InterruptedException {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Polls up to 100 times with 100 ms sleeps, about ten seconds in all. Each round idles the
        // main looper so the background result can reach the UI and dismiss the dialog.
        for (int i = 0; i < 100 && dialog.isShowing(); i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
        }
        assertFalse(dialog.isShowing());
        // Runs main-thread work posted up to a second ahead, so the rows are laid out before they
        // are read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity.findViewById(R.id.recycler_view);
    }

    private static String text(RecyclerView list, int position, int id) {
        // Throws NullPointerException if that position has no view holder.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheDatabaseSongsAfterTheAdRow() throws Exception {
        RecyclerView list = startApp();

        assertEquals(JUDUL.length + 1, list.getAdapter().getItemCount());
        for (int i = 0; i < JUDUL.length; i++) {
            assertEquals(JUDUL[i], text(list, i + 1, R.id.judul));
        }
        // Position 2 holds the second song, JUDUL[1].
        assertEquals("Kota Sunyi", text(list, 2, R.id.subjudul));
    }

    @Test
    public void adRowShowsTheServedAdAndOpensItsLink() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8123), 0);
        server.createContext("/iklan.json", exchange -> {
            byte[] body = "{\"NamaIklan\":\"Toko Gitar\",\"SubNama\":\"Diskon senar\",\"link\":\"http://localhost/gitar\"}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        RecyclerView list;
        try {
            list = startApp();
        } finally {
            server.stop(0);
        }

        assertEquals("Toko Gitar", text(list, 0, R.id.judul1));
        assertEquals("Diskon senar", text(list, 0, R.id.subjudul1));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("http://localhost/gitar"), opened.getData());
        // With activity checking on, starting an intent that nothing resolves throws, so this
        // second click passes only if the app tolerates an unhandled link.
        shadowOf(activity.getApplication()).checkActivities(true);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    @Test
    public void failedAdRequestKeepsTheAdFieldsAndStillListsTheSongs() throws Exception {
        // Seeds the static ad fields. With no server on the port the request fails, and these
        // values should still show.
        LirikFragment.NamaIklan = "Lama";
        LirikFragment.SubNama = "Sub lama";
        // A null link makes the ad click start nothing.
        LirikFragment.Link = null;

        RecyclerView list = startApp();

        assertEquals(JUDUL[0], text(list, 1, R.id.judul));
        assertEquals("Lama", text(list, 0, R.id.judul1));
        assertEquals("Sub lama", LirikFragment.SubNama);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void closingTheAppBeforeTheListLoadsDoesNotCrash() {
        List<Runnable> tasks = new ArrayList<>();
        // Captures the background task instead of running it, so it can run after the activity is
        // destroyed.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        // Finishes the load against a destroyed activity, and the test passes only if this and the
        // posted result raise nothing.
        tasks.get(0).run();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void songRowOpensItsPageWithLyricAndPlaysItsMp3() throws Exception {
        // Indexed by song position, so entry 0 is unused. startsWith lets the stored lyric
        // continue past these opening words.
        String[] lirik = {null, "Satu lampu menyala", "Rintik jatuh"};
        RecyclerView list = startApp();
        List<MediaPlayer> players = new ArrayList<>();
        // Records each MediaPlayer in creation order, one per opened page.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        for (int i = 1; i <= 2; i++) {
            list.findViewHolderForAdapterPosition(i + 1).itemView.performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            String mp3 = "https://example.com/mp3/" + (i + 1) + ".mp3";
            // Registers the URL with a 1000 ms duration and zero preparation delay, so preparation
            // completes on the next idle.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3), new ShadowMediaPlayer.MediaInfo(1000, 0));
            ActivityController<PageActivity> page = Robolectric.buildActivity(PageActivity.class, intent).setup();
            // Lets onPrepared run, which starts playback.
            shadowOf(getMainLooper()).idle();

            assertEquals(JUDUL[i], page.get().getTitle());
            String shown = ((TextView) page.get().findViewById(R.id.lirik)).getText().toString();
            assertTrue(shown, shown.startsWith(lirik[i]));
            MediaPlayer player = players.get(i - 1);
            assertEquals(DataSource.toDataSource(mp3), shadowOf(player).getDataSource());
            assertTrue(player.isPlaying());
            page.destroy();
            // END is the state reached after release in onDestroy.
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        }
    }
}
