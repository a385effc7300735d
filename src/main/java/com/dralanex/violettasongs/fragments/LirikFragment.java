/*
 * Shows the song list from a bundled database together with an ad supplied by a server.
 * onCreateView builds the RecyclerView and adapter, prepares and opens the database, then starts
 * SyncGetData. That task shows a blocking progress dialog and, off the main thread, reads every
 * row into four parallel lists. It then closes the database and fetches the ad JSON into static
 * fields, which AdapterList's ad rows read. Back on the main thread it hands the lists to the
 * adapter and dismisses the dialog.
 */
package com.dralanex.violettasongs.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralanex.violettasongs.R;
import com.dralanex.violettasongs.adapters.AdapterList;
import com.dralanex.violettasongs.utils.DebeHelper;
import com.dralanex.violettasongs.utils.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LirikFragment extends Fragment {
    AdapterList adapterList;
    private DebeHelper debeHelper;
    private ArrayList<ArrayList<Object>> mData;
    private ProgressDialog mProgressDialog;
    /**
     * Filled on the background thread and handed to the adapter only afterwards, which copies
     * them.
     */
    private ArrayList<String> Nomor = new ArrayList<>();
    private ArrayList<String> Judul = new ArrayList<>();
    private ArrayList<String> SubJudul = new ArrayList<>();
    private ArrayList<String> Mp3 = new ArrayList<>();
    /**
     * Static and shared with AdapterList; a null Link makes the ad row ignore taps.
     */
    public static String NamaIklan;
    public static String SubNama;
    public static String Link;
    
    private RecyclerView recyclerView;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_list, container, false);
        debeHelper = new DebeHelper(getActivity());
        adapterList = new AdapterList(getActivity());
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapterList);

        // createDataBase has to succeed before openDataBase. A failure ends in an Error, so the
        // screen never runs without its database.
        try {
            debeHelper.createDataBase();
        } catch (IOException ioe) {
            throw new Error("Unabele to create database");
        }
        openDatabase();
        new SyncGetData().execute();
        return rootView;
    }

    private void openDatabase(){
        debeHelper.openDataBase();
    }

    /**
     * Appends the first four columns of each row as strings, so every row needs at least four
     * values. The lists are not cleared first.
     */
    public void getDataFromDatabase(){
        mData = debeHelper.getList();
        for (int i = 0, num = mData.size(); i < num; i++) {
            ArrayList<Object> row = mData.get(i);
            Nomor.add(row.get(0).toString());
            Judul.add(row.get(1).toString());
            SubJudul.add(row.get(2).toString());
            Mp3.add(row.get(3).toString());
        }
    }

    public class SyncGetData extends AsyncTask<Void, Void, Void> {
        private String urlIklan;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            urlIklan = getString(R.string.iklan);
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMessage("Please wait...");
            mProgressDialog.show();
            // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
            mProgressDialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            getDataFromDatabase();
            // The database is needed only for this single read, so it is closed straight away.
            debeHelper.close();

            HttpHandler httpHandler = new HttpHandler();
            // The URL was read in onPreExecute, while the fragment was attached. A null response
            // leaves the ad fields unchanged.
            String jsonStr = httpHandler.makeServiceCall(urlIklan);
            if (jsonStr != null) {
                try {
                    JSONObject jsonIklan = new JSONObject(jsonStr);
                        // Keys are read in order and each missing one throws, so a reply without
                        // SubNama sets NamaIklan but leaves SubNama and Link as they were.
                        NamaIklan = jsonIklan.getString("NamaIklan");
                        SubNama = jsonIklan.getString("SubNama");
                        Link = jsonIklan.getString("link");
                    } catch (final JSONException e) {
                        e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread after the background work has finished, unless the fragment
            // is gone by then.
            if (!isAdded()) return;
            // The ad fields are set before this call, so the ad rows the adapter creates now
            // already get their text.
            adapterList.updateList(Nomor, Judul , SubJudul,Mp3);
            mProgressDialog.dismiss();
        }
    }
}
