/*
 * Builds a fragment whose view is a centered text label reading "CARD n", where n is one more than
 * the position given to newInstance. The position goes through the arguments Bundle, onCreate
 * copies it into a field, and onCreateView then builds the label from that field.
 */
package com.brinozo.app;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Fragment that shows a numbered card for its position
 */
public class PageFragments extends Fragment
{

   /**
    * Keeps the position in the arguments Bundle, which the framework restores on re-creation; a
    * fragment made with the bare constructor has null arguments, so onCreate would throw.
    */
   public static PageFragments newInstance(int position)
   {
      PageFragments f = new PageFragments();
      Bundle b = new Bundle();
      b.putInt("position", position);
      f.setArguments(b);
      return f;
   }

   private int position;

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);

      position = getArguments().getInt("position");
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
         Bundle savedInstanceState)
   {
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);

      FrameLayout frameLayout = new FrameLayout(getActivity());
      frameLayout.setLayoutParams(params);

      // Converts 8 dp to pixels for the current density, so a density of 2.0 gives 16, and the
      // cast drops any fraction.
      int margin = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 8, getResources()
                  .getDisplayMetrics());

      TextView v = new TextView(getActivity());
      // The text view uses the same params object the frame was given.
      params.setMargins(margin, margin, margin, margin);
      v.setLayoutParams(params);
      v.setGravity(Gravity.CENTER);
      // Position is zero-based, so position 0 shows "CARD 1".
      v.setText("CARD " + (position + 1));

      frameLayout.addView(v);

      return frameLayout;
   }
}
