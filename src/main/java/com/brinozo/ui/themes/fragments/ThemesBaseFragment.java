/*
 * Base for theme-driven screens: the current theme from ThemeViewManager picks the entry layout
 * and whether items appear in a horizontal gallery RecyclerView, a vertical RecyclerView or a
 * plain ListView. onCreate must run first to build the ThemeViewManager, which onCreateView,
 * updateSpanCount and bindAdapter all query. The GridLayoutManager's span count is derived from
 * the screen size and resource dimensions at creation and recomputed on configuration changes.
 * Subclasses hand their adapter to bindAdapter, which also attaches a scroll listener that shows
 * or hides the host activity's bars through the SystemBarsController captured in onAttach.
 */
package com.brinozo.ui.themes.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.DimenIds;
import app.core.StringIds;
import app.core.ViewIds;
import app.screens.SystemBarsController;
import app.ui.AppUtils;

import com.brinozo.ui.base.RobotoFragment;
import com.brinozo.ui.themes.Theme;
import com.brinozo.ui.themes.ThemeViewManager;
import com.brinozo.ui.themes.ViewLayoutType;
import com.brinozo.ui.views.SpacingItemDecoration;

public abstract class ThemesBaseFragment
        extends RobotoFragment
        implements AdapterView.OnItemClickListener {

    private static final String logTag = ThemesBaseFragment.class.getSimpleName();

    /**
     * Shared by whichever RecyclerView the layout uses; it stays null for the ListView layout,
     * which onConfigurationChanged checks for.
     */
    protected GridLayoutManager layoutManager;     // For thumbnail view.
    protected ThemeViewManager themeViewManager;

    protected RecyclerView galleryView;    // For cards gallery.
    protected RecyclerView verticalView;   // For cards list/mini card list.
    private ListView listView;             // For standard list.
    /**
     * Assigned in onAttach; the scroll listener calls it without a null check.
     */
    private SystemBarsController listener;

    /**
     * When scrolling settles or goes idle, hides the bars if the last delta was positive and shows
     * them otherwise; the dragging state changes nothing.
     */
    private RecyclerView.OnScrollListener scrollListener =
            new RecyclerView.OnScrollListener() {

                // True when the most recent onScrolled call had dy > 0; a dy of zero counts as
                // false, so the bars are shown.
                boolean scrollingUp;

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_IDLE:
                            if (!scrollingUp) {
                                listener.showTopBottomBars();
                            } else {
                                listener.hideTopBottomBars();
                            }
                            break;
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                            break;
                        case RecyclerView.SCROLL_STATE_SETTLING:
                            if (!scrollingUp) {
                                listener.showTopBottomBars();
                            } else {
                                listener.hideTopBottomBars();
                            }
                            break;
                    }
                }

                @Override
                public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    scrollingUp = dy > 0;
                }
            };

    protected ThemesBaseFragment() {
    }

    /**
     * Divides a screen dimension by an item size read from resources and truncates toward zero;
     * for the horizontal gallery the spans are rows, otherwise they are columns.
     */
    private void updateSpanCount(int orientation) {
        float screenHeight = AppUtils.getScreenHeight(getActivity());
        float screenWidth = AppUtils.getScreenWidth(getActivity());

        // Stays 1 for any layout type not matched below.
        int spans = 1;
        switch (themeViewManager.currentTheme().getViewLayoutType()) {
            case HORIZONTAL_CARDS_GALLERY:
                float cardGalleryWidth = this.getActivity()
                        .getResources()
                        .getDimension(DimenIds.galleryCardWidth);
                // Height is used because the gallery grid scrolls horizontally; for example, 1920
                // px / 600 px truncates to 3 rows.
                spans = (int) (screenHeight / cardGalleryWidth);
                break;
            case VERTICAL_MINI_CARDS_LIST:
                // Example: on a 1080x1920 px screen with a 16 px margin, 1080 - 32 = 1048, /2 =
                // 524, and 1080 / 524 truncates to 2 columns; in landscape 1920 / 524 gives 3.
                float miniCardSize = (screenWidth < screenHeight) ? (screenWidth) : (screenHeight);
                float miniCardMargin = this.getActivity()
                        .getResources()
                        .getDimension(DimenIds.miniCardMargin);

                miniCardSize = miniCardSize - (miniCardMargin * 2);
                miniCardSize = miniCardSize / 2;

                spans = (int) (screenWidth / miniCardSize);

                // This floor applies in both orientations, unlike the landscape-only floor below.
                if (spans < 2) {
                    spans = 2;
                }
                break;
            case VERTICAL_CARDS_LIST:
            case VERTICAL_LIST:
                float cardListWidth = this.getActivity()
                        .getResources()
                        .getDimension(DimenIds.listItemMargin);

                // Example: 1080 px / 400 px truncates to 2 columns; portrait has no floor, so the
                // result may be 1.
                spans = (int) (screenWidth / cardListWidth);

                // In landscape, use at least 2 columns.
                if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
                    if (spans < 2) {
                        spans = 2;
                    }
                }
                break;
        }
        // Callers only reach this once layoutManager has been created, so it is non-null here.
        layoutManager.setSpanCount(spans);
    }

    /**
     * Must be called after onCreateView, because it uses the RecyclerView created for the current
     * layout type; the adapter must also be a RecyclerView.Adapter, or the cast throws
     * ClassCastException. Other layout types fall through and do nothing, and each call adds the
     * scroll listener again.
     */
    protected void bindAdapter(ThemeAdapterType adapter) {

        switch (themeViewManager.currentTheme().getViewLayoutType()) {
            case HORIZONTAL_CARDS_GALLERY:
                galleryView.setAdapter((RecyclerView.Adapter) adapter);
                galleryView.addOnScrollListener(scrollListener);
                break;
            case VERTICAL_MINI_CARDS_LIST:
            case VERTICAL_LIST:
            case VERTICAL_CARDS_LIST:
                verticalView.setAdapter((RecyclerView.Adapter) adapter);
                verticalView.addOnScrollListener(scrollListener);
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception.
        try {
            listener = (SystemBarsController) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement SystemBarsController");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The plain list layout has a ListView and no grid whose spans could change.
        if (layoutManager != null) {
            updateSpanCount(newConfig.orientation);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Initialize presenter instance.
        themeViewManager = new ThemeViewManager(this);
        // The manager is created and configured before super.onCreate, so it already exists during
        // the superclass's creation step.
        themeViewManager.setUseCustomTextSize(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflate the layout of the current theme.
        Theme current = themeViewManager.currentTheme();
        // The theme's layout must contain ViewIds.themesRecycler for the RecyclerView types or
        // ViewIds.themesList otherwise; if the view is missing, findViewById returns null and the
        // next call throws.
        View view = inflater.inflate(current.getEntryLayoutResId(), container, false);

        switch (current.getViewLayoutType()) {
            case HORIZONTAL_CARDS_GALLERY:
                galleryView = view.findViewById(ViewIds.themesRecycler);
                galleryView.setHorizontalScrollBarEnabled(true);
                galleryView.addItemDecoration(new SpacingItemDecoration(8));
                galleryView.setHasFixedSize(true);

                // The initial 2 rows are replaced right away by updateSpanCount.
                layoutManager = new GridLayoutManager(getActivity(),
                        2,
                        RecyclerView.HORIZONTAL,
                        false);

                galleryView.setPadding(0, 0, 0, (int) AppUtils.dpToPx(55.0F));

                // The span count is set before the manager is attached to the view.
                updateSpanCount(getActivity().getResources().getConfiguration().orientation);
                galleryView.setLayoutManager(layoutManager);
                galleryView.setItemAnimator(new DefaultItemAnimator());
                break;

            case VERTICAL_MINI_CARDS_LIST:
            case VERTICAL_LIST:
            case VERTICAL_CARDS_LIST:

                verticalView = view.findViewById(ViewIds.themesRecycler);
                verticalView.setVerticalScrollBarEnabled(true);
                verticalView.setHasFixedSize(true);

                verticalView.setPadding(
                        (int) AppUtils.dpToPx(5.0F),
                        (int) AppUtils.dpToPx(5.0F),
                        (int) AppUtils.dpToPx(5.0F),
                        (int) AppUtils.dpToPx(70.0F));

                // Lets items draw into the padding, so the last item can scroll above the 70 dp
                // bottom inset instead of being clipped.
                verticalView.setClipToPadding(false);

                layoutManager = new GridLayoutManager(getActivity(),
                        1,
                        RecyclerView.VERTICAL,
                        false) {

                    // Outside pre-layout passes, asks for one extra screen height of laid-out
                    // items beyond the visible area, so items are bound before they scroll into
                    // view.
                    @Override
                    protected int getExtraLayoutSpace(RecyclerView.State state) {
                        if (state.isPreLayout()) {
                            return super.getExtraLayoutSpace(state);
                        } else {
                            return AppUtils.getScreenHeight(ThemesBaseFragment.this.getActivity());
                        }
                    }
                };

                updateSpanCount(getActivity().getResources().getConfiguration().orientation);
                verticalView.setLayoutManager(layoutManager);
                verticalView.setItemAnimator(new DefaultItemAnimator());
                break;

            // Any other layout type uses a ListView; layoutManager stays null, and item clicks go
            // to this fragment's onItemClick.
            default:
                listView = view.findViewById(ViewIds.themesList);
                listView.setOnItemClickListener(this);
                break;
        }

        // For VERTICAL_LIST only, replaces the padding set above, dropping the 5 dp sides and top
        // while keeping the 70 dp bottom.
        if (current.getViewLayoutType() == ViewLayoutType.VERTICAL_LIST) {
            verticalView.setPadding(
                    (int) AppUtils.dpToPx(0.0F),
                    (int) AppUtils.dpToPx(0.0F),
                    (int) AppUtils.dpToPx(0.0F),
                    (int) AppUtils.dpToPx(70.0F));

            verticalView.setClipToPadding(false);
        }
        return view;
    }

    @Override
    public void onStart() {

        //noinspection ConstantConditions
        getView().setTag(StringIds.tagKey, Boolean.FALSE);
        // getView() is non-null here because onCreateView always returns the inflated view, and
        // the tag is set before super.onStart runs.
        super.onStart();

        // Set initial background color to transparent.
        getView().setBackgroundColor(Color.TRANSPARENT);
    }
}
