/*
 * Lists the top-level activities from ContentDatabase in the activities list type from the
 * settings: 5 gives icon cells, 4 image cells and every other value plain buttons. Each row is an
 * Object array {0 Integer id, 1 title, 2 list text, 3 list image, 4 icon, 5 Integer parent id}.
 * A parent id of -1 marks an activity with sub-activities, which opens SubActivitiesFragment; any
 * other activity opens ActivityFragment directly.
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

/**
 * Takes no arguments, so every instance lists the same top-level activities; the whole view is
 * rebuilt from the database in each onCreateView call.
 */
public class ActivitiesFragment extends BaseFragment {

	/**
	 * Inflated root, returned from onCreateView and passed to MainActivity's header and background
	 * helpers.
	 */
	private RelativeLayout rootView;
	private FragmentActivity activity;

	public static final ActivitiesFragment newInstance() {
		ActivitiesFragment f = new ActivitiesFragment();
		return f;
	}

	/**
	 * Swaps this list for the chosen activity in the main content frame; row {12, ..., -1} opens
	 * SubActivitiesFragment for 12, and row {12, ..., 7} opens ActivityFragment.newInstance(0,
	 * 12), whose parent 0 makes MainActivity.restoreFragmentState return to this list.
	 */
	private void openActivity(int activityId, int parentActivityId) {
		FragmentTransaction ft = getParentFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
		ft.remove(this);
		if (parentActivityId == -1)
			ft.replace(R.id.activity_main_content_frame, SubActivitiesFragment.newInstance(activityId), MainActivity.subActivitiesFragmentTag);
		else
			ft.replace(R.id.activity_main_content_frame, ActivityFragment.newInstance(0, activityId), MainActivity.activityFragmentTag);
		ft.commit();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = super.getActivity();

		this.rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_activities, container, false);

		String sectionTitle = ContentDatabase.getCategoryTitle(activity, MenuSection.Activities);
		// A missing or empty category title falls back to the translated default, so the header
		// and the drawer share one text.
		if (sectionTitle == null || sectionTitle.isEmpty())
			sectionTitle = ContentDatabase.getTranslation(activity, "category_activities");

		MainActivity.setHeaderImage(activity, rootView);
		MainActivity.setFragmentBackground(activity, rootView, MenuSection.Activities);
		MainActivity.showDrawerSelection(activity, sectionTitle);

		// The radius resource is in dp; it is converted to pixels for the header's rounded top
		// corners.
		int cornerRadius = AppUtils.dpToPx(activity, getResources().getInteger(R.integer.rounded_corner_radius));

		TypedValue outValue = new TypedValue();
		// global_alpha is a float stored among the dimens, so it is read raw through TypedValue;
		// the same alpha tints the header and every cell.
		getResources().getValue(R.dimen.global_alpha, outValue, true);
		float alpha = outValue.getFloat();

		int backgroundColor = GlobalSettings.getBackgroundColor(activity);
		int textColor = GlobalSettings.getTextColor(activity);
		int backgroundButtonColor = GlobalSettings.getButtonBackgroundColor(activity);
		int textButtonColor = GlobalSettings.getButtonTextColor(activity);

		TextView titleView = rootView.findViewById(R.id.fragment_activities_list_header_text);
		if (titleView != null) {
			titleView.setText(sectionTitle);
			BackgroundStyler.applyTextViewTopRounded(titleView, backgroundColor, textColor, cornerRadius, alpha);
		}

		LinearLayout listLayout = this.rootView.findViewById(R.id.fragment_activities_list);
		// Without a list container only the header is shown.
		if (listLayout == null)
			return this.rootView; // layout not available

		LayoutInflater cellInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		int listType = GlobalSettings.getActivitiesListType(activity);

		// Rows are added in the order this array gives them; an empty array leaves just the
		// header.
		Object[] activities = ContentDatabase.getTopLevelActivities(activity);

		for (int i = 0; i < activities.length; i++) {
			// Each element must itself be an Object[] of at least six slots; slots 0 and 5 are
			// unboxed only on click, so a null there fails only when the cell is tapped.
			final Object[] activityRecord = (Object[]) activities[i];

			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openActivity((Integer) activityRecord[0], (Integer) activityRecord[5]);
				}
			};

			View view;
			// Types 5 and 4 share one path and differ only in layout, view ids and image slot; for
			// example, type 5 reads slot 4 and type 4 reads slot 3.
			if (listType == 5 || listType == 4) {
				// Icon cells show the icon, image cells the list image; the whole cell is clickable.
				view = cellInflater.inflate((listType == 5) ? R.layout.facility_list_icon_cell : R.layout.subfacility_list_image_cell, listLayout, false);
				BackgroundStyler.applyBackgroundColor(view, backgroundButtonColor, alpha);

				ImageView imageView = view.findViewById((listType == 5) ? R.id.facilties_list_icon_cell_image : R.id.subfacilties_list_image_cell_image);
				String imageUrl = (String) activityRecord[(listType == 5) ? 4 : 3];
				// A null or empty URL skips loading and leaves the image view as inflated.
				if (imageUrl != null && !imageUrl.isEmpty())
					ImageLoader.loadImage(activity, imageView, imageUrl);

				TextView text = view.findViewById((listType == 5) ? R.id.facilities_list_icon_cell_title : R.id.subfacilities_list_image_cell_title);
				text.setText((String) activityRecord[1]);
				text.setTextColor(textColor);

				view.setOnClickListener(listener);

			} else {
				// Any other type uses a plain button cell; the click goes on the button, not on
				// the cell.
				view = cellInflater.inflate(R.layout.facility_list_cell, listLayout, false);

				Button button = view.findViewById(R.id.facility_button);
				// If the layout lacks the button, the cell is still added, without text or click.
				if (button != null) {
					BackgroundStyler.applyPressableButtonStyle(button, backgroundButtonColor, textButtonColor, alpha);
					button.setText((String) activityRecord[1]);
					button.setOnClickListener(listener);
				}
			}

			// Inflating with attachToRoot false keeps the cell detached, so it gets full width and
			// wrapped height here before addView.
			view.setLayoutParams(p);
			// The tag carries the activity id on the cell.
			view.setTag(activityRecord[0]);
			listLayout.addView(view);
		}

		return this.rootView;
	}

}
