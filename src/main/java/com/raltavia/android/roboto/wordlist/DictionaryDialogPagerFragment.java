/*
 * Shows a tabbed dialog of pages about one selected word: a local dictionary definition, web
 * lookups, the dictionary list and settings. onCreateView reads the word from the arguments set by
 * newInstance and loads the page titles from a string array resource. It drops the definition page
 * when no dictionary is on the device, then gives the titles to an inner adapter that builds each
 * page fragment by matching its title. The word is kept in mSelectedText, which the adapter reads
 * when it makes a page, and dismissing the dialog posts an event on the event bus.
 */
package com.raltavia.android.roboto.wordlist;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import core.common.events.EventBusHelper;
import app.screens.TabbedCategoriesFragment;

import com.raltavia.android.dictionary.DefinitionFragment;
import com.raltavia.android.dictionary.DictionaryApplication;
import com.raltavia.android.dictionary.DictionaryInfo;
import com.raltavia.android.dictionary.DictionaryManagerFragment;
import com.raltavia.android.dictionary.DictionarySettingsFragment;
import com.raltavia.android.dictionary.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DictionaryDialogPagerFragment extends TabbedCategoriesFragment {

    private static final String TAG = DictionaryDialogPagerFragment.class.getSimpleName();
    /**
     * Address prefixes for the web pages; the adapter appends the selected word to them as it is.
     */
    public static final String WEB_VIEW_WIKTIONARY = "https://en.wiktionary.org/wiki/";
    public static final String WEB_VIEW_WIKI = "http://en.wikipedia.org/wiki/";
    public static final String WEB_VIEW_TRANSLATE = "http://translate.google.com/m?hl=en&sl=en&tl=es&ie=UTF-8&prev=_m&q=";
    public static final String WEB_VIEW_WEB_DEFINITIONS = "https://www.google.com/search?q=";



    /**
     * Set from the arguments in onCreateView, then replaced by the saved value in
     * onViewStateRestored, which runs after the view is created.
     */
    protected String mSelectedText;
    private static final String KEY_SELECTED_TEXT="KeySelectedText";


    private DictionaryDialogPagerAdapter adapter;
    /**
     * Page titles in tab order; the adapter keeps this same list object, so edits to it change the
     * tabs.
     */
    List<String> mDialogPages;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View root = super.onCreateView(inflater, container, savedInstanceState);
        mSelectedText = getArguments().getString(KEY_SELECTED_TEXT);

        mDialogPages = getDictionaryPagesList();

        // Checked before the adapter is built because the definition page needs a dictionary; the
        // check may also write the default dictionary into preferences.
        final boolean atLeastOneDictionaryExists = isAtLeastOneDictionaryAvailable();
        if (!atLeastOneDictionaryExists) {
            mDialogPages.remove(mDialogPages.indexOf(getString(R.string.page_definition)));
        }

        adapter = new DictionaryDialogPagerAdapter(getChildFragmentManager(), mDialogPages);

        tabs =  root.findViewById(R.id.tabs);
        viewPager =  root.findViewById(R.id.jazzy_pager);
        viewPager.setAdapter(adapter);

        // The default tab is found by title, not by a fixed index, so the order in the resource
        // array can change.
        int defaultTabNumber;
        if (atLeastOneDictionaryExists) {
            defaultTabNumber = mDialogPages.indexOf(getString(R.string.page_definition));
        } else {
            defaultTabNumber = mDialogPages.indexOf(getString(R.string.page_web_results));
        }

        // Converts 4 dp into pixels for the current screen, for example 8 px at a density of 2.0.
        int pageMargin = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);

        tabs.setupWithViewPager(viewPager);

        // Switch to another page first so the default page gets loaded on view creation.
        viewPager.setCurrentItem(1);
        viewPager.setCurrentItem(defaultTabNumber);

        return root;
    }

    @Override
    public void onDestroyView() {
        // For a retained instance, clearing the dismiss message means tearing down the view does
        // not run the dismiss handling, including the event posted in onDismiss.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        EventBusHelper.post(new EventOnDictionaryDialogDismissed());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back under the same key in onViewStateRestored.
        outState.putString("selectedString", mSelectedText);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            mSelectedText = savedInstanceState.getString("selectedString");
        }
    }

    /**
     * Wraps the array in a new ArrayList because the fixed-size list from Arrays.asList would
     * throw when onCreateView removes the definition title.
     */
    private List<String> getDictionaryPagesList() {
        String[] pages = getResources().getStringArray(R.array.dictionary_dialog_pages);
        return new ArrayList<>(Arrays.asList(pages));
    }


    /**
     * True when the application reports at least one dictionary; a null list counts as none. In
     * that case, if the default shared preferences hold no default dictionary, it asks the
     * application to store its dictionary info there.
     */
    private boolean isAtLeastOneDictionaryAvailable() {
        List<DictionaryInfo> availableDics = ((DictionaryApplication) getActivity().getApplication())
                .getDictionariesOnDevice(null);
        Context context = getActivity();
        boolean atLeastOneDicAvailable;
        if (availableDics != null && availableDics.size() >= 1) {
            atLeastOneDicAvailable = true;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            String key = getString(R.string.defaultDicKey);
            String value = prefs.getString(key, null);
            if (value == null) {
                ((DictionaryApplication) getActivity().getApplication()).updateDictionaryInfoInPrefs();
            }
        } else {
            atLeastOneDicAvailable = false;
        }
        return atLeastOneDicAvailable;
    }

    public static DictionaryDialogPagerFragment newInstance(String selectedText) {
        DictionaryDialogPagerFragment popupDialogFragment = new DictionaryDialogPagerFragment();
        Bundle bundleForFragmentArguments = new Bundle();
        bundleForFragmentArguments.putString(KEY_SELECTED_TEXT, selectedText);

        popupDialogFragment.setArguments(bundleForFragmentArguments);
        return popupDialogFragment;
    }

    /**
     * Shows the dialog for the word through the activity's support fragment manager under a fixed
     * tag.
     */
    public static void showDictionaryDialog(@NonNull FragmentActivity activity, String text) {
        FragmentManager manager = activity.getSupportFragmentManager();
        DictionaryDialogPagerFragment popupDialogFragment = newInstance(text);
        popupDialogFragment.show(manager, "popupDialogFragment");
    }

    /**
     * Picks each page's fragment by comparing its title with string resources, so the title text
     * decides which fragment is built.
     */
    public class DictionaryDialogPagerAdapter extends TabsAdapter {

        List<String> dialogPages;

        public DictionaryDialogPagerAdapter(FragmentManager fm, List<String> dialogPages) {
            super(fm);
            this.dialogPages = dialogPages;
        }

        @Override
        public int getCount() {
            return dialogPages.size();
        }

        @Override
        public Fragment getItem(int i) {
            if (dialogPages.get(i).equals(getString(R.string.page_settings))) {
                return DictionarySettingsFragment.newInstance();
            } else if (dialogPages.get(i).equals(getString(R.string.page_all_dictionaries))) {
                return DictionaryManagerFragment.newInstance();
            } else if (dialogPages.get(i).equals(getString(R.string.page_definition)))   {
                return DefinitionFragment.newInstance(null, null, mSelectedText);
            } else if (dialogPages.get(i).equals(getString(R.string.page_wiktionary))) {
                return WebViewFragment.newInstance(WEB_VIEW_WIKTIONARY + mSelectedText);
            } else if (dialogPages.get(i).equals(getString(R.string.page_wiki))) {
                return WebViewFragment.newInstance(WEB_VIEW_WIKI + mSelectedText);
            } else if (dialogPages.get(i).equals(getString(R.string.page_web_results))) {
                // The search query is the word followed by " meaning in english", so "cat" gives
                // "cat meaning in english".
                return WebViewFragment
                        .newInstance(WEB_VIEW_WEB_DEFINITIONS + mSelectedText + " meaning in english");
            } else {
                return null;
            }

        }

        @Override
        public CharSequence getPageTitle(int position) {
            return dialogPages.get(position);
        }
    }
}
