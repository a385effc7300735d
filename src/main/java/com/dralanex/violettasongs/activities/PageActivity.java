/*
 * Shows one song from three intent extras. Judul becomes the title, Nomor looks up the lyric
 * through DebeHelper, and Mp3 is streamed by a MediaPlayer that onDestroy releases.
 */
package com.dralanex.violettasongs.activities;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.dralanex.violettasongs.R;
import com.dralanex.violettasongs.utils.DebeHelper;

import java.io.IOException;

/**
 * A song's page: its title, its lyric from the database, and its mp3 playing while the page is
 * open.
 */
public class PageActivity extends Activity {
    private MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page);
        setTitle(getIntent().getStringExtra("Judul"));

        DebeHelper debeHelper = new DebeHelper(this);
        // openDataBase expects the file that createDataBase copies to already be in place.
        debeHelper.openDataBase();
        TextView lirik = findViewById(R.id.lirik);
        lirik.setText(debeHelper.getLirik(getIntent().getStringExtra("Nomor")));
        debeHelper.close();

        mediaPlayer = new MediaPlayer();
        // prepareAsync returns at once, so playback starts only when this callback fires after
        // preparation.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        try {
            mediaPlayer.setDataSource(getIntent().getStringExtra("Mp3"));
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            Log.e("PageActivity", "Unable to play the mp3", e);
        }
    }

    @Override
    protected void onDestroy() {
        // This releases even a player that never finished preparing, which ends playback when the
        // page closes.
        mediaPlayer.release();
        super.onDestroy();
    }
}
