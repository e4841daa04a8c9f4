/*
 * Builds the events screen: a styled header, a two-button bar and a vertical list with one cell
 * per event section read from ContentDatabase. Colours come from GlobalSettings and the alpha from
 * the global_alpha dimension, and BackgroundStyler applies both. Tapping a cell calls openDetail
 * with the section's position. The calendar button calls openDetail with 0 and the calendar flag
 * set. onCreateView sets rootView and activity, so populateEvents must only run after them.
 */
package com.ixtadex.aicn.camera;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.Ixtadex.Bergzicht.R;
import com.ixtadex.aicn.MainActivity;
import com.ixtadex.aicn.Classes.AppUtils;
import com.ixtadex.aicn.Classes.BackgroundStyler;
import com.ixtadex.aicn.Classes.BaseFragment;
import com.ixtadex.aicn.Classes.GlobalSettings;
import com.ixtadex.aicn.Classes.ImageLoader;
import com.ixtadex.aicn.Classes.Item;
import com.ixtadex.aicn.Classes.Section;
import com.ixtadex.aicn.database.ContentDatabase;
import com.ixtadex.aicn.model.MenuSection;

public class EventsListFragment extends BaseFragment {

	private FragmentActivity activity;
	private RelativeLayout rootView;

	/**
	 * Looks up the translation for the key in ContentDatabase with the given context and returns
	 * it unchanged.
	 */
	private static String getLocalizedString(Context context, String key) {
		return ContentDatabase.getTranslation(context, key);
	}

	/**
	 * Uses the current host activity on each call, not the cached field, so it is only valid while
	 * the fragment is attached.
	 */
	private String getLocalizedText(String key) {
		return EventsListFragment.getLocalizedString(super.getActivity(), key);
	}

	/**
	 * Clears the list first, so a second call replaces the cells instead of appending to them.
	 * Every cell uses the button colours: the button background with the global alpha, and the
	 * button text colour for both text views.
	 */
	private void populateEvents(ViewGroup container, Section[] events) {
		LinearLayout listLayout = rootView.findViewById(R.id.fragment_eventslist_list);
		if (listLayout == null)
			return; // layout not available

		listLayout.removeAllViews();
		int cornerRadius = AppUtils.dpToPx(activity, getResources().getInteger(R.integer.rounded_corner_radius));

		TypedValue outValue = new TypedValue();
		getResources().getValue(R.dimen.global_alpha, outValue, true);
		// resolveRefs is true, so a dimension that points at another resource is followed to its
		// float value.
		float alpha = outValue.getFloat();

		int backgroundSectionColor = GlobalSettings.getBackgroundColor(activity);
		int textSectionColor = GlobalSettings.getTextColor(activity);
		int backgroundButtonColor = GlobalSettings.getButtonBackgroundColor(activity);
		int textButtonColor = GlobalSettings.getButtonTextColor(activity);

		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		for (int i = 0; i < events.length; i++) {

			// Held in a final local so each cell's listener opens its own section's position, not
			// the last one in the loop.
			final Section section = events[i];

			View view = inflater.inflate(R.layout.eventslist_cell, listLayout, false);

			BackgroundStyler.applyBackgroundColor(view, backgroundButtonColor, alpha);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openDetail(section.eventId, false, section.title);
				}
			});

			ImageView imageView = view.findViewById(R.id.eventlist_cell_image);
			// The first item's name is used as the image URL. A null or empty name loads an empty
			// string, and a section with no items loads nothing, so the cell keeps its layout
			// image.
			if (section.items != null && !section.items.isEmpty() && section.items.size() > 0) {
				Item item = section.items.get(0);
				String url = (item != null && item.name != null && !item.name.isEmpty()) ? item.name : "";
				ImageLoader.loadImage(activity, imageView, url);
			}

			TextView textView = view.findViewById(R.id.eventlist_cell_title);
			textView.setTextColor(textButtonColor);
			// A null or empty title both show as empty text.
			textView.setText((section.title != null && !section.title.isEmpty()) ? section.title : "");

			textView = view.findViewById(R.id.eventlist_cell_info);
			textView.setTextColor(textButtonColor);
			// The no-op listener makes the info text clickable, so taps on it are consumed there
			// and do not trigger the cell's openDetail.
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// no action
				}
			});

			listLayout.addView(view);
		}
	}

	public static final EventsListFragment newInstance() {
		return new EventsListFragment();
	}

	// open event detail
	public void openDetail(int eventId, boolean dataview, String title) {
		FragmentTransaction ft = this.getFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
		ft.remove(this);

		ft.replace(R.id.activity_main_content_frame, EventsFragment.newInstance(eventId, dataview, title), MainActivity.eventsFragmentTag);
		ft.commit();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

		activity = super.getActivity();

		this.rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_eventslist, container, false);

		MainActivity.setHeaderImage(activity, rootView);
		MainActivity.setFragmentBackground(activity, rootView, MenuSection.Events);
		MainActivity.showDrawerSelection(activity, super.getResources().getString(R.string.start_button_events));
		MainActivity.showBanner(activity, rootView, 5, 0);

		int cornerRadius = AppUtils.dpToPx(activity, getResources().getInteger(R.integer.rounded_corner_radius));

		TypedValue outValue = new TypedValue();
		getResources().getValue(R.dimen.global_alpha, outValue, true);
		float alpha = outValue.getFloat();

		int backgroundColor = GlobalSettings.getBackgroundColor(activity);
		int textColor = GlobalSettings.getTextColor(activity);
		int backgroundButtonColor = GlobalSettings.getButtonBackgroundColor(activity);
		int textButtonColor = GlobalSettings.getButtonTextColor(activity);

		TextView titleView = rootView.findViewById(R.id.fragment_eventslist_list_header_text);
		// The category title replaces the layout text only when it is non-empty, but the rounded
		// header styling is applied either way.
		if (titleView != null) {
			String title = ContentDatabase.getCategoryTitle(activity, MenuSection.Events);
			if (title != null && !title.isEmpty())
				titleView.setText(title);
			BackgroundStyler.applyTextViewTopRounded(titleView, backgroundColor, textColor, cornerRadius, alpha);
		}

		RelativeLayout listbutton = rootView.findViewById(R.id.fragment_eventslist_listbuttons);

		// colors //
		int backColor = AppUtils.withAlpha(alpha, backgroundColor);
		// The bar background is the section background colour with the global alpha folded in by
		// withAlpha.
		listbutton.setBackgroundColor(backColor);

		// Button 1 //
		final Button buttonActivities = listbutton.findViewById(R.id.fragment_eventslist_showacts);
		BackgroundStyler.applyPressableButtonStyle(buttonActivities, backgroundButtonColor, textButtonColor, alpha);

		buttonActivities.setText(getLocalizedText("events_button_activities"));
		// The activities button starts disabled and gets no listener, so only the calendar button
		// reacts to taps.
		buttonActivities.setEnabled(false);

		// Button 2 //
		final Button buttonCalendar = listbutton.findViewById(R.id.fragment_eventslist_showdates);
		BackgroundStyler.applyPressableButtonStyle(buttonCalendar, backgroundButtonColor, textButtonColor, alpha);

		buttonCalendar.setText(getLocalizedText("events_button_data"));
		buttonCalendar.setEnabled(true);
		buttonCalendar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The enabled states are swapped before navigating. The detail then opens with
				// position 0, the calendar flag true and the events category title, instead of for
				// a single section.
				buttonActivities.setEnabled(true);
				buttonCalendar.setEnabled(false);
				openDetail(0, true, ContentDatabase.getCategoryTitle(activity, MenuSection.Events));
			}
		});

		// Events are read once, at view creation, and the list is found through rootView rather
		// than the container argument.
		Section[] events = ContentDatabase.getEvents(activity);
		this.populateEvents(container, events);

		return this.rootView;
	}

}
