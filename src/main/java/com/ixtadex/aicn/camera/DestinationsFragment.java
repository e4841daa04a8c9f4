/*
 * Lists the destinations from ContentDatabase, one cell each with its list image and title. Above the
 * list, a choice of the numbers of persons that the park allows (AppInitializer.hasSearchOption, hidden
 * when it allows none); when a number is selected (selected_nops above 0), only destinations for at least
 * that many persons are listed. A tap opens DestinationFragment with the destination's id, passing the
 * selection on so that Back returns to the same list.
 */
package com.ixtadex.aicn.camera;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.Ixtadex.Bergzicht.R;
import com.ixtadex.aicn.MainActivity;
import com.ixtadex.aicn.Classes.AppUtils;
import com.ixtadex.aicn.Classes.BackgroundStyler;
import com.ixtadex.aicn.Classes.BaseFragment;
import com.ixtadex.aicn.Classes.Destination;
import com.ixtadex.aicn.Classes.GlobalSettings;
import com.ixtadex.aicn.Classes.ImageLoader;
import com.ixtadex.aicn.database.ContentDatabase;
import com.ixtadex.aicn.model.AppInitializer;
import com.ixtadex.aicn.model.CountFlag;
import com.ixtadex.aicn.model.MenuSection;

/**
 * Its only argument is selected_nops, so each persons choice is a fresh instance of this fragment.
 */
public class DestinationsFragment extends BaseFragment {

	private RelativeLayout rootView;
	private FragmentActivity activity;

	/**
	 * selected_nops 0 lists every destination; the value is carried on to DestinationFragment and
	 * back.
	 */
	public static final DestinationsFragment newInstance(int selected_nops) {
		DestinationsFragment f = new DestinationsFragment();
		Bundle bundle = new Bundle(1);
		bundle.putInt("selected_nops", selected_nops);
		f.setArguments(bundle);
		return f;
	}

	/**
	 * Replaces the list with the destination's page and hands selectedNops along, so returning
	 * from it can rebuild this list with the same filter.
	 */
	private void openDestination(int destinationId, int selectedNops) {
		FragmentTransaction ft = getParentFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
		ft.remove(this);
		ft.replace(R.id.activity_main_content_frame, DestinationFragment.newInstance(destinationId, selectedNops), MainActivity.destinationFragmentTag);
		ft.commit();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = super.getActivity();

		this.rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_destinations, container, false);

		final int selectedNops = getArguments().getInt("selected_nops");
		// Must run after rootView is inflated and activity is set, since it looks up the spinner
		// and builds the adapter from them.
		showPersonsChoice(selectedNops);

		String sectionTitle = ContentDatabase.getCategoryTitle(activity, MenuSection.Destinations);
		if (sectionTitle == null || sectionTitle.isEmpty())
			sectionTitle = ContentDatabase.getTranslation(activity, "category_destinations");

		MainActivity.setHeaderImage(activity, rootView);
		MainActivity.setFragmentBackground(activity, rootView, MenuSection.Destinations);
		MainActivity.showDrawerSelection(activity, sectionTitle);

		int cornerRadius = AppUtils.dpToPx(activity, getResources().getInteger(R.integer.rounded_corner_radius));

		TypedValue outValue = new TypedValue();
		getResources().getValue(R.dimen.global_alpha, outValue, true);
		float alpha = outValue.getFloat();

		int backgroundColor = GlobalSettings.getBackgroundColor(activity);
		int textColor = GlobalSettings.getTextColor(activity);
		int backgroundButtonColor = GlobalSettings.getButtonBackgroundColor(activity);
		int textButtonColor = GlobalSettings.getButtonTextColor(activity);

		TextView titleView = rootView.findViewById(R.id.fragment_destinations_list_header_text);
		if (titleView != null) {
			titleView.setText(sectionTitle);
			BackgroundStyler.applyTextViewTopRounded(titleView, backgroundColor, textColor, cornerRadius, alpha);
		}

		LinearLayout listLayout = this.rootView.findViewById(R.id.fragment_destinations_list);
		if (listLayout == null)
			return this.rootView; // layout not available

		LayoutInflater cellInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		// This call takes no count, so the persons filter is applied per row in the loop below.
		Destination[] destinations = ContentDatabase.getDestinations(activity);

		for (int i = 0; i < destinations.length; i++) {
			final Destination destination = destinations[i];
			// Keeps a destination when no count is selected or when it holds at least that many:
			// with 4 selected, one for 6 shows, one for 2 is skipped and one for exactly 4 shows.
			if (selectedNops > 0 && destination.numberOfPersons < selectedNops)
				continue;

			// Destinations reuse the subfacility cell; its image and text views are checked for
			// null, so a cell without them is still added and clickable.
			View view = cellInflater.inflate(R.layout.subfacility_list_cell, listLayout, false);
			view.setLayoutParams(p);
			view.setTag(destination.id);
			// The whole cell acts as the button, so it takes the button colours.
			BackgroundStyler.applyBackgroundColor(view, backgroundButtonColor, alpha);

			ImageView imageView = view.findViewById(R.id.subfacilities_list_cell_image);
			if (imageView != null)
				ImageLoader.loadImage(activity, imageView, destination.listImage);

			TextView text = view.findViewById(R.id.subfacilities_list_cell_text);
			if (text != null) {
				text.setText(destination.title);
				text.setTextColor(textButtonColor);
			}

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes this fragment's own selectedNops, not the spinner's current entry.
					openDestination(destination.id, selectedNops);
				}
			});

			listLayout.addView(view);
		}

		return this.rootView;
	}

	// The numbers of persons that the park allows, in CountFlag's order: None lists all, MoreThanSixteen
	// from seventeen on. Choosing another shows this list again with that number.
	private void showPersonsChoice(final int selectedNops) {
		Spinner spinner = rootView.findViewById(R.id.fragment_destinations_persons);
		final List<Integer> counts = new ArrayList<>();
		List<String> labels = new ArrayList<>();
		for (CountFlag flag : CountFlag.values()) {
			// Only options the park enables become entries, so counts and labels stay
			// index-aligned with the spinner positions.
			if (AppInitializer.getInstance().hasSearchOption(flag)) {
				// None maps to 0, meaning no filter; any other flag maps to its ordinal plus one,
				// so the flag at ordinal 3 gives 4.
				int count = flag == CountFlag.None ? 0 : flag.ordinal() + 1;
				counts.add(count);
				labels.add(flag == CountFlag.None ? getString(R.string.destinations_persons_all)
						: flag == CountFlag.MoreThanSixteen ? "> 16" : String.valueOf(count));
			}
		}
		// With no enabled option the spinner is hidden, and the list is still filtered if
		// selectedNops came in above 0.
		if (counts.isEmpty()) {
			spinner.setVisibility(View.GONE);
			return;
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, labels);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		// indexOf returns -1 when selectedNops is not an offered count, so the first entry is
		// shown instead; for example, selectedNops 5 with counts [0, 2, 4] selects position 0.
		spinner.setSelection(Math.max(counts.indexOf(selectedNops), 0));
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// counts.get unboxes against the int, so values are compared; reporting the entry
				// already shown leaves the list alone, and only a different count replaces this
				// fragment.
				if (counts.get(position) != selectedNops) {
					FragmentTransaction ft = getParentFragmentManager().beginTransaction();
					ft.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
					// The new instance reuses the list's tag and is not put on a back stack.
					ft.replace(R.id.activity_main_content_frame, newInstance(counts.get(position)), MainActivity.destinationsFragmentTag);
					ft.commit();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

}
