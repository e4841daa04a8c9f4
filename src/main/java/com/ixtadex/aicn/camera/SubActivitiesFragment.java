/*
 * Builds the screen for one parent activity: its background image (or colour) and title as a
 * styled header, then one cell per sub-activity in the activities list type from the settings
 * (4 image cells, 5 icon cells, otherwise plain cells). Sub-activity rows are
 * {0 Integer id, 1 title, 2 list text, 3 list image, 4 icon}. A tap opens ActivityFragment with
 * the parent and the tapped sub-activity, so Back comes here again.
 */
package com.ixtadex.aicn.camera;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class SubActivitiesFragment extends BaseFragment {

	/**
	 * Both are set at the start of onCreateView and are only usable from then on.
	 */
	private FragmentActivity activity;
	private RelativeLayout rootView;

	/**
	 * The parent id is stored in the arguments Bundle under "parentactivityid", the key that
	 * onCreateView reads back.
	 */
	public static final SubActivitiesFragment newInstance(int parentactivityid) {
		SubActivitiesFragment f = new SubActivitiesFragment();
		Bundle bundle = new Bundle(1);
		bundle.putInt("parentactivityid", parentactivityid);
		f.setArguments(bundle);
		return f;
	}

	/**
	 * Removing this fragment before the replace leaves only the new ActivityFragment in the
	 * content frame; commit schedules the change instead of running it at once.
	 */
	private void openSubActivity(int parentactivityid, int activityid) {
		FragmentTransaction ft = getParentFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
		ft.remove(this);
		ft.replace(R.id.activity_main_content_frame, ActivityFragment.newInstance(parentactivityid, activityid), MainActivity.activityFragmentTag);
		ft.commit();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = super.getActivity();

		this.rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_subactivities, container, false);

		// A null or empty category title falls back to the "category_activities" translation,
		// which is then shown as the drawer selection.
		String sectionTitle = ContentDatabase.getCategoryTitle(activity, MenuSection.Activities);
		if (sectionTitle == null || sectionTitle.isEmpty())
			sectionTitle = ContentDatabase.getTranslation(activity, "category_activities");

		MainActivity.setHeaderImage(activity, rootView);
		MainActivity.showDrawerSelection(activity, sectionTitle);

		int cornerRadius = AppUtils.dpToPx(activity, getResources().getInteger(R.integer.rounded_corner_radius));

		TypedValue outValue = new TypedValue();
		// resolveRefs is true, so a dimension that refers to another resource is followed to its
		// float value.
		getResources().getValue(R.dimen.global_alpha, outValue, true);
		float alpha = outValue.getFloat();

		int backgroundColor = GlobalSettings.getBackgroundColor(activity);
		int textColor = GlobalSettings.getTextColor(activity);
		int backgroundButtonColor = GlobalSettings.getButtonBackgroundColor(activity);

		// Bundle.getInt returns 0 when the key is absent, so a fragment built without newInstance
		// asks for parent id 0.
		final int parentactivityid = getArguments().getInt("parentactivityid");

		// 0 title, 1 subtitle, 2 intro text, 3 body, 4 background image, 5 background colour, 6 banner
		Object[] parentRecord = ContentDatabase.getActivityDetails(activity, parentactivityid);
		// Without a parent record, the screen keeps only the header image and drawer selection: no
		// background, title or list.
		if (parentRecord == null)
			return this.rootView;

		ImageView background = rootView.findViewById(R.id.fragment_subactivities_background_image);
		if (background != null) {
			String imageUrl = (String) parentRecord[4];
			// An empty image URL falls back to the record's colour, and an empty colour to
			// "FFFFFF"; for example, a null URL with a null colour gives parseHexColor("FFFFFF").
			if (imageUrl == null || imageUrl.isEmpty()) {
				String color = (String) parentRecord[5];
				background.setBackgroundColor(AppUtils.parseHexColor((color == null || color.isEmpty()) ? "FFFFFF" : color));
			} else {
				ImageLoader.loadImage(activity, background, imageUrl);
			}
		}

		TextView titleView = rootView.findViewById(R.id.fragment_subactivities_list_header_text);
		if (titleView != null) {
			titleView.setText((String) parentRecord[0]);
			BackgroundStyler.applyTextViewTopRounded(titleView, backgroundColor, textColor, cornerRadius, alpha);
		}

		LinearLayout listLayout = rootView.findViewById(R.id.fragment_subactivities_list);
		// Without the list container, the styled header is still returned, but no cells are built.
		if (listLayout == null)
			return this.rootView; // layout not available

		LayoutInflater cellInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One LayoutParams object, full width and content height, replaces the params of every
		// inflated cell.
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		// Read once: the same value picks both the cell layout and, below, which view ids are
		// filled, so the two choices must stay in step.
		int listType = GlobalSettings.getActivitiesListType(activity);

		Object[] subActivities = ContentDatabase.getSubActivities(activity, parentactivityid);

		for (int i = 0; i < subActivities.length; i++) {
			// Each entry is itself a row array; anything else fails the cast.
			Object[] record = (Object[]) subActivities[i];

			int layout = (listType == 4) ? R.layout.subfacility_list_image_cell : (listType == 5) ? R.layout.subfacility_list_icon_cell : R.layout.subfacility_list_cell;
			View view = cellInflater.inflate(layout, listLayout, false);
			view.setLayoutParams(p);
			// The boxed Integer id is kept on the view and unboxed in the click listener, so
			// record[0] must be a non-null Integer.
			view.setTag(record[0]);

			if (listType == 4) {
				// Image and icon cells get the button background with the global alpha; plain
				// cells keep their layout background.
				BackgroundStyler.applyBackgroundColor(view, backgroundButtonColor, alpha);

				ImageView imageView = view.findViewById(R.id.subfacilties_list_image_cell_image);
				ImageLoader.loadImage(activity, imageView, (String) record[3]);

				TextView title = view.findViewById(R.id.subfacilities_list_image_cell_title);
				title.setText((String) record[1]);
				title.setTextColor(textColor);

			} else if (listType == 5) {
				BackgroundStyler.applyBackgroundColor(view, backgroundButtonColor, alpha);

				ImageView imageView = view.findViewById(R.id.subfacilties_list_icon_cell_image);
				// Icon cells load record[4], the icon, while image and plain cells load record[3],
				// the list image.
				ImageLoader.loadImage(activity, imageView, (String) record[4]);

				TextView title = view.findViewById(R.id.subfacilities_list_icon_cell_title);
				title.setText((String) record[1]);
				title.setTextColor(textColor);

			} else {
				// Only the plain branch checks for missing views; the image and icon branches
				// expect their ids to be in their layouts.
				ImageView imageView = view.findViewById(R.id.subfacilities_list_cell_image);
				if (imageView != null)
					ImageLoader.loadImage(activity, imageView, (String) record[3]);

				TextView title = view.findViewById(R.id.subfacilities_list_cell_text);
				if (title != null) {
					title.setText((String) record[1]);
					title.setTextColor(textColor);
				}
			}

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The id comes from the tapped view's tag rather than the loop's record, and
					// parentactivityid is final so the listener can capture it.
					openSubActivity(parentactivityid, (Integer) v.getTag());
				}
			});

			listLayout.addView(view);
		}

		// An empty sub-activity array returns the header with an empty list.
		return this.rootView;
	}

}
