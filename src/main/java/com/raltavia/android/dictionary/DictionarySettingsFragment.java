/*
 * Builds a radio group with one button per downloaded dictionary, checks the one whose name
 * matches the stored preference, and writes the chosen name back on every change. The list is read
 * once in onCreateView, so a dictionary downloaded later appears only when the view is created
 * again.
 */
package com.raltavia.android.dictionary;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brinozo.ui.base.RobotoFragment;

import java.util.List;

/**
 * Picks the default dictionary, stored by name under R.string.defaultDicKey, among those on the
 * device.
 */
public class DictionarySettingsFragment extends RobotoFragment
{
   public static DictionarySettingsFragment newInstance()
   {
      return new DictionarySettingsFragment();
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      View view = inflater.inflate(R.layout.dict_settings_fragment, container, false);
      final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
      final String key = getString(R.string.defaultDicKey);
      final List<DictionaryInfo> dictionaries = ((DictionaryApplication) getActivity().getApplication())
            .getDictionariesOnDevice(null);
      // With nothing downloaded the title shows the no-dictionary text and the group stays empty.
      if (dictionaries.isEmpty())
      {
         ((TextView) view.findViewById(R.id.dict_settings_title)).setText(R.string.dict_no_dictionary);
      }
      RadioGroup group = view.findViewById(R.id.dict_default_group);
      String current = prefs.getString(key, null);
      for (int i = 0; i < dictionaries.size(); i++)
      {
         RadioButton button = new RadioButton(getActivity());
         // Each button needs a distinct id for the group to track which one is checked.
         button.setId(View.generateViewId());
         // The tag holds the list index, which the change listener uses to get back to the
         // dictionary.
         button.setTag(i);
         button.setText(dictionaries.get(i).getName());
         group.addView(button);
         // No match (nothing stored, or a stored name no longer downloaded) leaves every button
         // unchecked.
         if (dictionaries.get(i).getName().equals(current))
         {
            // Checked before the listener is set below, so restoring the stored choice does not
            // write it again.
            group.check(button.getId());
         }
      }
      group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
      {
         @Override
         public void onCheckedChanged(RadioGroup group, int checkedId)
         {
            // The index is valid because dictionaries is the same list the buttons were built
            // from, captured as a final local.
            int index = (Integer) group.findViewById(checkedId).getTag();
            prefs.edit().putString(key, dictionaries.get(index).getName()).apply();
         }
      });
      return view;
   }
}
