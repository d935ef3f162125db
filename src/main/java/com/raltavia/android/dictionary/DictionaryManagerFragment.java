/*
 * Shows one row per known dictionary with its name, a state label and a download button.
 * showDictionaries throws away and rebuilds every row; it runs in onResume, after a download is
 * started, and on any change to the default preferences while the fragment is resumed, because the
 * listener is registered in onResume and removed in onPause. The button is enabled only for
 * NOT_FOUND and the two failed states.
 */
package com.raltavia.android.dictionary;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.ralnenia.feedex.utils.PrefUtils;

import com.brinozo.file.DictionaryDownloads;
import com.brinozo.file.FileState;
import com.brinozo.ui.base.RobotoFragment;

/**
 * Lists the known dictionaries with their download state; a row's button downloads one that is
 * not on the device. The rows follow state changes stored in the preferences.
 */
public class DictionaryManagerFragment extends RobotoFragment
      implements SharedPreferences.OnSharedPreferenceChangeListener
{
   /**
    * Set in onCreateView; showDictionaries needs it, so it must not run before the view exists.
    */
   private LinearLayout list;

   public static DictionaryManagerFragment newInstance()
   {
      return new DictionaryManagerFragment();
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      View view = inflater.inflate(R.layout.dict_manager_fragment, container, false);
      list = view.findViewById(R.id.dict_list);
      return view;
   }

   @Override
   public void onResume()
   {
      super.onResume();
      PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(this);
      showDictionaries();
   }

   @Override
   public void onPause()
   {
      super.onPause();
      // Removed here so a paused fragment stops rebuilding its rows.
      PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
   }

   @Override
   public void onSharedPreferenceChanged(SharedPreferences prefs, String key)
   {
      // Skips a callback that arrives when the view or the activity is gone, where reading
      // resources and inflating rows would fail.
      if (list != null && getActivity() != null)
      {
         // Any key change causes a full rebuild, whether or not it concerns dictionaries.
         showDictionaries();
      }
   }

   private void showDictionaries()
   {
      list.removeAllViews();
      // Labels are picked by FileState ordinal, so the array needs one entry per constant in
      // declaration order.
      String[] stateNames = getResources().getStringArray(R.array.dict_file_states);
      LayoutInflater inflater = LayoutInflater.from(getActivity());
      // final so each click listener captures its own row's dictionary.
      for (final DictionaryInfo info : DictionaryInfo.getKnownDictionaries())
      {
         // Inflated against the list for its layout parameters but not attached until addView
         // below.
         View row = inflater.inflate(R.layout.dict_manager_row, list, false);
         FileState state = info.getFileState(getActivity());
         ((TextView) row.findViewById(R.id.dict_name)).setText(info.getName());
         ((TextView) row.findViewById(R.id.dict_state)).setText(stateNames[state.ordinal()]);
         Button download = row.findViewById(R.id.dict_download);
         // Enabled for NOT_FOUND, DOWNLOAD_FAILED and FAILED_OTHER_REASON; any other state,
         // AVAILABLE among them, disables it.
         download.setEnabled(state == FileState.NOT_FOUND || state == FileState.DOWNLOAD_FAILED
               || state == FileState.FAILED_OTHER_REASON);
         download.setOnClickListener(new View.OnClickListener()
         {
            @Override
            public void onClick(View v)
            {
               // The "dictionary.url" setting, else the default URL resource.
               DictionaryDownloads.startWordnetDownload(getActivity(),
                     PrefUtils.getString("dictionary.url", getString(R.string.dict_wordnet_url)),
                     info.getName());
               // Rebuilt at once so the row shows whatever state starting the download has
               // recorded, without waiting for a preference callback.
               showDictionaries();
            }
         });
         list.addView(row);
      }
   }
}
