/*
 * Feeds a RecyclerView with song rows taken from four parallel string lists and puts an ad row
 * before every block of 99 songs. updateList copies new data in and redraws the list. getItemCount
 * and getItemViewType lay out the rows, and onBindViewHolder maps a row position back to a song
 * index. Tapping a song opens PageActivity with that song's number, title and mp3 values. Ad rows
 * show the static ad text kept in LirikFragment and open its link.
 */
package com.dralanex.violettasongs.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralanex.violettasongs.R;
import com.dralanex.violettasongs.activities.PageActivity;
import com.dralanex.violettasongs.fragments.LirikFragment;

import java.util.ArrayList;

/**
 * Shows one row per index of four parallel lists, plus the ad rows. Nomor's size sets the row
 * count, so the other three lists must be at least as long.
 */
public class AdapterList extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private final ArrayList<String> Nomor;
    private final ArrayList<String> Judul;
    private final ArrayList<String> SubJudul;
    private final ArrayList<String> Mp3;
    /**
     * Used by the click listeners of both row kinds to start activities.
     */
    Context mContext;
    /**
     * Never changed here, so only row 0, which is always an ad row, gets the selected state.
     */
    private int focusedItem = 0;

    public AdapterList(Context context){
        mContext = context;
        Nomor = new ArrayList<>();
        Judul = new ArrayList<>();
        SubJudul = new ArrayList<>();
        Mp3 = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than the two constants, which getItemViewType never
        // returns.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case LIST_ITEM:
               viewHolder = new MainViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_list, parent, false));
                 break;
            case ADDITIONAL_VIEW:
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_ads, parent, false);
                viewHolder = new AdditionalHolder(v1);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        holder.itemView.setSelected(focusedItem == position);

        final int type=holder.getItemViewType();
        // Subtracts the ad rows before this position, including row 0's ad: row 1 gives song 0,
        // row 99 gives 98, row 101 gives 99 and row 201 gives 198.
        final int index = position - position / 100 - 1;
        switch (type){
            case LIST_ITEM:
                MainViewHolder m_holder = (MainViewHolder) holder;
                // The listener keeps the song index from bind time and opens PageActivity with that
                // index's number, title and mp3 values.
                m_holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent mIntent = new Intent(mContext, PageActivity.class);
                        mIntent.putExtra("Nomor", Nomor.get(index));
                        mIntent.putExtra("Judul", Judul.get(index));
                        mIntent.putExtra("Mp3", Mp3.get(index));
                        mContext.startActivity(mIntent);
                    }
                });
                m_holder.sTitle.setText(Judul.get(index));
                m_holder.subTitle.setText(SubJudul.get(index));
                break;
            case ADDITIONAL_VIEW:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Adds one ad row for each started block of 99 songs, using a ceiling division: 150 songs
        // give 150 + 248 / 99 = 152 rows, 99 songs give 100, 100 songs give 102, and an empty list
        // gives no rows at all.
        return Nomor.size() + (Nomor.size() + 98) / 99;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = LIST_ITEM;
        // Rows 0, 100, 200 and so on are ad rows and the songs shift past them, so with 150 songs
        // rows 0 and 100 show ads and all 150 songs appear.
        if(position % 100 == 0){
            viewType = ADDITIONAL_VIEW;
        }
        return viewType;
    }

    private static final int LIST_ITEM = 0;
    private static final int ADDITIONAL_VIEW = 1;

    /**
     * Copies the given lists into the adapter's own lists, so later changes to the caller's lists
     * don't reach the rows until the next call. All four lists should have the same length.
     */
    public void updateList(ArrayList<String> nomor, ArrayList<String> judul , ArrayList<String> subjudul, ArrayList<String> mp3){
        Nomor.clear();
        Nomor.addAll(nomor);
        Judul.clear();
        Judul.addAll(judul);
        SubJudul.clear();
        SubJudul.addAll(subjudul);
        Mp3.clear();
        Mp3.addAll(mp3);
        this.notifyDataSetChanged();
    }

    /**
     * MainViewHolder adalah sebuah class :
     * untuk memuat layout xml view yang sudah di desain secara individu
     */
    public static class MainViewHolder extends RecyclerView.ViewHolder {
        private TextView sTitle;
        private TextView subTitle;

        public MainViewHolder(View itemView) {
            super(itemView);
            sTitle = itemView.findViewById(R.id.judul);
            subTitle = itemView.findViewById(R.id.subjudul);
        }
    }


    /**
     * Not static, because its click listener needs the adapter's context.
     */
    class AdditionalHolder extends RecyclerView.ViewHolder {

        public AdditionalHolder(View itemView) {
            super(itemView);
            // The ad text is read once, when the holder is made, so it shows whatever the static
            // fields held at that moment.
            TextView namaIklan = itemView.findViewById(R.id.judul1);
            namaIklan.setText(LirikFragment.NamaIklan);
            TextView subIklan = itemView.findViewById(R.id.subjudul1);
            subIklan.setText(LirikFragment.SubNama);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (LirikFragment.Link == null) return;
                    try {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(LirikFragment.Link)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

}
