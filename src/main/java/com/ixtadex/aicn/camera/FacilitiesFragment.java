/*
 * Lists the top-level facilities from ContentDatabase as icon cells or as plain buttons, depending
 * on the facilities list type setting. Each facility is an Object array with its Integer id at
 * index 0, its title at 1 and an image URL at 2. Tapping an entry calls openFacility with that id.
 * openFacility reads the facility again and uses index 4 to choose between SubfacilitiesFragment
 * and FacilityFragment for the main content frame.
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
import com.ixtadex.aicn.database.ContentDatabase;
import com.ixtadex.aicn.model.MenuSection;

public class FacilitiesFragment extends BaseFragment {

	private RelativeLayout rootView;
	private FragmentActivity activity;

	public static final FacilitiesFragment newInstance() {
		return new FacilitiesFragment();
	}

	/**
	 * Reads the facility by id and branches on the Integer at index 4. For example, -1 leads to a
	 * SubfacilitiesFragment for that id, and 0 leads to FacilityFragment with type 0 and the
	 * id. Any other value, such as 3, returns before the target fragment is passed to the
	 * transaction.
	 */
	private void openFacility(int facilityId) {
		FragmentTransaction ft = this.getFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
		ft.remove(this);

		String fragTag = "";
		BaseFragment fragment = null;

		Object[] facility = ContentDatabase.getFacility(activity, facilityId);
		// 0 id
		int facilityType = (Integer) facility[4];
		switch (facilityType) {
		case -1:
			fragment = SubfacilitiesFragment.newInstance(facilityId);
			fragTag = MainActivity.subFacilitiesFragmentTag;
			break;
		case 0:
			fragment = FacilityFragment.newInstance(facilityType, facilityId);
			fragTag = MainActivity.facilityFragmentTag;
			break;
		default:
			return;
		}

		ft.replace(R.id.activity_main_content_frame, fragment, fragTag);
		ft.commit();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = super.getActivity();

		this.rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_facilities, container, false);

		MainActivity.setHeaderImage(activity, rootView);
		MainActivity.setFragmentBackground(activity, rootView, MenuSection.Facilities);
		MainActivity.showDrawerSelection(activity, super.getResources().getString(R.string.start_button_facilities));

		int cornerRadius = AppUtils.dpToPx(activity, getResources().getInteger(R.integer.rounded_corner_radius));

		TypedValue outValue = new TypedValue();
		getResources().getValue(R.dimen.global_alpha, outValue, true);
		float alpha = outValue.getFloat();

		int backgroundColor = GlobalSettings.getBackgroundColor(activity);
		int textColor = GlobalSettings.getTextColor(activity);
		int backgroundButtonColor = GlobalSettings.getButtonBackgroundColor(activity);
		int textButtonColor = GlobalSettings.getButtonTextColor(activity);

		TextView titleView = rootView.findViewById(R.id.fragment_facilities_list_header_text);
		if (titleView != null) {
			String title = ContentDatabase.getCategoryTitle(activity, MenuSection.Facilities);
			if (title != null && !title.isEmpty())
				titleView.setText(title);
			BackgroundStyler.applyTextViewTopRounded(titleView, backgroundColor, textColor, cornerRadius, alpha);
		}

		// Without the list container the header is still styled, and the view is returned with no
		// entries.
		LinearLayout listLayout = this.rootView.findViewById(R.id.fragment_facilities_list);
		if (listLayout == null)
			return this.rootView; // layout not available

		LayoutInflater cellInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		// A list type of 5 selects icon cells; every other value gives button cells.
		int listType = GlobalSettings.getFacilitiesListType(activity);

		Object[] facilities = ContentDatabase.getFacilitiesWithoutParent(activity);

		for (int i = 0; i < facilities.length; i++) {
			// Held in a final local so each listener opens its own facility's id.
			final Object[] facility = (Object[]) facilities[i];

			// list type 5 shows icon cells
			View view = cellInflater.inflate((listType == 5) ? R.layout.facility_list_icon_cell : R.layout.facility_list_cell, listLayout, false);
			view.setLayoutParams(p);
			// The cell's tag is the facility id taken from index 0.
			view.setTag(facility[0]);

			// different behavior according to different view type
			if (listType == 5) {
				// In icon cells the whole cell is clickable and uses the button background, while
				// the title uses the section text colour, not the button text colour.
				BackgroundStyler.applyBackgroundColor(view, backgroundButtonColor, alpha);

				ImageView imageView = view.findViewById(R.id.facilties_list_icon_cell_image);
				String imageUrl = (String) facility[2];
				// No image load is started when the URL is null or empty, so the layout's image
				// stays.
				if (imageUrl != null && !imageUrl.isEmpty())
					ImageLoader.loadImage(activity, imageView, imageUrl);

				TextView text = view.findViewById(R.id.facilities_list_icon_cell_title);
				text.setText((String) facility[1]);
				text.setTextColor(textColor);

				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openFacility((Integer) facility[0]);
					}
				});

			} else {
				// In button cells only the button reacts to taps; if the layout has no such
				// button, the cell is added without text or a listener.
				Button button = view.findViewById(R.id.facility_button);
				if (button != null) {
					BackgroundStyler.applyPressableButtonStyle(button, backgroundButtonColor, textButtonColor, alpha);
					button.setText((String) facility[1]);
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							openFacility((Integer) facility[0]);
						}
					});
				}
			}

			listLayout.addView(view);
		}

		return this.rootView;
	}

}
