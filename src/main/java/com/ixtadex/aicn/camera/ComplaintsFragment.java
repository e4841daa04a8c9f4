/*
 * Builds and runs a complaint form screen. onCreateView inflates the layout, colours and labels
 * every view, hides the contact inputs this form does not enable and fills a category spinner.
 * Picking a category loads its type icons and opens a full-screen popup grid; tapping an icon
 * stores it in selectedType and shows it in an image view, where a tap reopens the grid. The
 * submit button checks the type, the shown fields, the comment and the email, then copies the
 * inputs into a ComplaintReport for submitComplaint, which posts it and returns to the start
 * screen on success. The spinner position, the loaded icons and the chosen type are kept in fields
 * shared by these callbacks.
 */
package com.ixtadex.aicn.camera;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.Ixtadex.Bergzicht.R;
import com.ixtadex.aicn.MainActivity;
import com.ixtadex.aicn.Classes.AppUtils;
import com.ixtadex.aicn.Classes.BackgroundStyler;
import com.ixtadex.aicn.Classes.BaseFragment;
import com.ixtadex.aicn.Classes.ComplaintReport;
import com.ixtadex.aicn.Classes.DialogUtils;
import com.ixtadex.aicn.Classes.GlobalSettings;
import com.ixtadex.aicn.Classes.ListEntry;
import com.ixtadex.aicn.Classes.ReportPopupAdapter;
import com.ixtadex.aicn.Classes.ReportPopupCell;
import com.ixtadex.aicn.database.ContentDatabase;
import com.ixtadex.aicn.model.AppInitializer;
import com.ixtadex.aicn.model.MenuSection;
import com.ixtadex.aicn.webservice.WebService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Complaints form: collects the contact fields enabled for this form, a
 * category from the spinner, a type icon picked from a popup and a comment,
 * then sends them through {@link WebService}.
 */
public class ComplaintsFragment extends BaseFragment {

	/**
	 * Host activity captured in onCreateView; the toast, translation, popup and request helpers
	 * all use it, so none of them may run before the view is created.
	 */
	private FragmentActivity activity;
	/**
	 * Root of the inflated layout, returned by onCreateView and used as the anchor the type popup
	 * is shown over.
	 */
	private RelativeLayout rootLayout;
	private ImageView typeImageView;
	/**
	 * Type icons for the current spinner category; null while the prompt row is selected, and
	 * reloaded on every spinner selection.
	 */
	private ReportPopupCell[] icons;
	/**
	 * Spinner position of the chosen category; 0 is the prompt row, which showReportPopup treats
	 * as no category.
	 */
	private long selectedPosId;
	/**
	 * Icon tapped in the popup, required before submit; cleared whenever the spinner selection
	 * changes, so a type from an earlier category cannot be sent.
	 */
	private ReportPopupCell selectedType;
	/**
	 * Client for the request in flight; each submit creates a new one and each callback that
	 * handles the request sets it back to null.
	 */
	private WebService webService;

	/**
	 * Looks up a localized string for the key through the content database; translate wraps this
	 * with the stored activity.
	 */
	private static String getTranslation(Context context, String key) {
		return ContentDatabase.getTranslation(context, key);
	}

	/**
	 * Show the icon of {@link #selectedType} (if any) in the type ImageView
	 * and let a tap on it reopen the picker.
	 */
	private void updateSelectedIcon(final ViewGroup container) {
		// Returns early when no icon has been chosen, for instance when a popup cell came back
		// null.
		if (selectedType == null)
			return;

		if (typeImageView == null)
			return;

		typeImageView.setImageResource(selectedType.getIconDrawable());

		// (re)attach the onclicklistener
		typeImageView.setOnClickListener(null);
		typeImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads selectedPosId when tapped, not when the listener was attached, so the
				// reopened grid matches the spinner's present category.
				showReportPopup(container, (int) selectedPosId);
			}
		});
	}

	private void showReportPopup(final ViewGroup container, int currentPosId) {

		// Position 0 is the spinner prompt, so choosing it opens nothing and shows no toast.
		if (currentPosId <= 0)
			return;

		// With a positive position this reduces to whether the category has icons; a category with
		// none falls through to the not-available toast.
		if ((icons != null && icons.length > 0) || currentPosId <= 0) {

			// The corner radius resource is in dp and is converted to pixels for this display; the
			// alpha is read as a float through TypedValue.
			final int roundedCornerRadiusInPixels = AppUtils.dpToPx(activity, getResources().getInteger(R.integer.rounded_corner_radius));
			final int backgroundColor = GlobalSettings.getBackgroundColor(activity);
			final int textColor = GlobalSettings.getTextColor(activity);
			GlobalSettings.getButtonBackgroundColor(activity);
			GlobalSettings.getButtonTextColor(activity);
			final TypedValue alpha = new TypedValue();
			getResources().getValue(R.dimen.global_alpha, alpha, true);

			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View popupView = inflater.inflate(R.layout.report_popup, container, false);
			// Full-screen and focusable, so the popup covers the whole form and takes input until
			// it is dismissed.
			final PopupWindow popup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
			
			popup.setFocusable(true);

			final View popupContent = popup.getContentView();
			// A 40% black backdrop behind the header and grid dims the form underneath.
			int customBackground = AppUtils.withAlpha(0.4f, Color.BLACK);
			popupContent.setBackgroundColor(customBackground);
			
			// style background color
			TextView popupHeaderView = popupContent.findViewById(R.id.report_popup_header);
			BackgroundStyler.applyRoundedBackgroundCorners(popupHeaderView, backgroundColor, roundedCornerRadiusInPixels, alpha.getFloat(), true, false);
			popupHeaderView.setTextColor(textColor);
			String picktypeStr = translate("complaints_label_picktype");
			popupHeaderView.setText(picktypeStr);
			
			final GridView popupIconsView = popupContent.findViewById(R.id.report_popup_gridview);
			BackgroundStyler.applyRoundedBackgroundCorners(popupIconsView, backgroundColor, roundedCornerRadiusInPixels, alpha.getFloat(), false, true);
			popupIconsView.setAdapter(new ReportPopupAdapter(activity, icons));
			popupIconsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The adapter's item is cast back to a cell; a null cell is logged with
					// placeholder values and leaves selectedType null, so updateSelectedIcon
					// changes nothing.
					ReportPopupCell cell = (ReportPopupCell) parent.getItemAtPosition(position);
					WebService.logDebug("ReportIcon tapped: " + (cell != null ? cell.label : "oops") + " (" + (cell != null ? cell.iconId : -1) + ")");
					selectedType = cell;
					updateSelectedIcon(container);
					// The grid closes only after a tap has stored a choice; the image view tap set
					// up in updateSelectedIcon is the way back in.
					popup.dismiss();
				}
			});

			// With NO_GRAVITY at offset 0,0 and MATCH_PARENT size, the popup fills the window that
			// rootLayout belongs to.
			popup.showAtLocation(rootLayout, Gravity.NO_GRAVITY, 0, 0);
		}
		else {
			showToast(translate("complaints_alert_notavailable"));			
		}
	}

	private void submitComplaint(ComplaintReport report) {
		// A fresh client per submit; the listener is attached before the network check so it is in
		// place before postComplaint runs.
		webService = new WebService(activity);
		webService.setListener(new WebService.ResultListener() {

			@Override
			public void onError() {
				// error during request
				webService = null;
				String headerText = translate("global_error");
				DialogUtils.show(activity, headerText, "Webservice error");
				String errorText = translate("complaints_alert_errorsend_body");
				showToast(errorText);
			}

			@Override
			public void onFailure(String requestName, String errorMessage) {
				// request failed
				webService = null;
				String headerText = translate("global_failed");
				DialogUtils.show(activity, headerText, errorMessage);
				String errorText = translate("complaints_alert_errorsend_body");
				showToast(errorText);
			}

			@Override
			public void onResult(String requestName, JSONObject result) {
				// success
				if (requestName.equalsIgnoreCase(WebService.REQUEST_COMPLAINT)) {
					webService = null;
					String body = translate("complaints_alert_send_body");
					showToast(body);
					// The response arrives later, when the fragment may already be detached;
					// isAdded keeps showStartFragment from running then.
					if (isAdded())
						showStartFragment();
				}
			}
		});

		// Offline is checked before any request is made; it shows the same dialog and toast
		// pattern as onError and returns without posting.
		if (!AppUtils.isOnline(activity)) {
			String headerText = translate("global_error");
			DialogUtils.show(activity, headerText, "No network");
			String errorText = translate("complaints_alert_errorsend_body");
			showToast(errorText);
			return;
		}

		webService.postComplaint(report);
	}

	private void showToast(String message) {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}

	private String translate(String key) {
		return getTranslation(activity, key);
	}

	private void showStartFragment() {
		// Removes this fragment and puts a new StartFragment, tagged with startFragmentTag, in the
		// content frame with fade animations; commit schedules the change rather than running it
		// at once.
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
		transaction.remove(this);
		transaction.replace(R.id.activity_main_content_frame, StartFragment.newInstance(), MainActivity.startFragmentTag);
		transaction.commit();
	}		

	public final static ComplaintsFragment newInstance() {
		return new ComplaintsFragment();
	}
	
	/**
	 * Hide the soft keyboard for the window associated with {@code view}.
	 *
	 * <p>If {@code view} is {@code null}, falls back to whichever view
	 * currently holds focus on the activity; if there is none, nothing
	 * is done.
	 */
	public void hideKeyboard(View view) {
		// Submit passes the tapped button, so the fallback to the activity's focused view only
		// applies to callers that pass null.
		InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (view == null) {
			view = activity.getCurrentFocus();
			if (view == null)
				return;
		}
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		activity = getActivity();
		rootLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_complaints, container, false);
		AppInitializer.getInstance();
		// Sets the header image, the complaints background and the drawer highlight before the
		// form views are styled.
		MainActivity.setHeaderImage(activity, rootLayout);
		MainActivity.setFragmentBackground(activity, rootLayout, MenuSection.Complaints);
		MainActivity.showDrawerSelection(activity, getResources().getString(R.string.start_button_complaints));
		
		// Theme values are resolved once here and captured by the listeners below: textColor by
		// the spinner, the button colours by the submit styling.
		final int roundedCornerRadiusInPixels = AppUtils.dpToPx(activity, getResources().getInteger(R.integer.rounded_corner_radius));
		final TypedValue alpha = new TypedValue();
		getResources().getValue(R.dimen.global_alpha, alpha, true);
		final int backgroundColor = GlobalSettings.getBackgroundColor(activity);
		final int textColor = GlobalSettings.getTextColor(activity);
		final int buttonBackgroundColor = GlobalSettings.getButtonBackgroundColor(activity);
		final int buttonTextColor = GlobalSettings.getButtonTextColor(activity);
		
		// style header text view corners
		TextView headerTextView = rootLayout.findViewById(R.id.fragment_complaints_list_header_text);
		if (headerTextView != null) {
			
			// A title stored for the complaints category wins; a null or empty one falls back to
			// the translated default.
			String headerTitle = ContentDatabase.getCategoryTitle(activity, MenuSection.Complaints);
			if (headerTitle == null || headerTitle.isEmpty())
				headerTitle = translate("category_complaints");
			headerTextView.setText(headerTitle);
			
			BackgroundStyler.applyTextViewCornerRadius(headerTextView, backgroundColor, textColor, roundedCornerRadiusInPixels, alpha.getFloat());
		}
		
		// style background color
		LinearLayout layoutView = rootLayout.findViewById(R.id.fragment_complaints_layout);
		// The form panel uses the global background colour at the same alpha as the headers.
		layoutView.setBackgroundColor(AppUtils.withAlpha(alpha.getFloat(), backgroundColor));

		// style intro text color
		TextView introtextLabel = rootLayout.findViewById(R.id.fragment_complaints_introtext_label);
		introtextLabel.setTextColor(textColor);
		String introText = ContentDatabase.getReportStartText(activity);
		// An empty start text hides the label entirely rather than leaving a blank gap.
		if (introText.isEmpty()) {
			introtextLabel.setVisibility(View.GONE);
		}
		else {
			introtextLabel.setVisibility(View.VISIBLE);
			introtextLabel.setText(introText);
		}

		// style name text color
		TextView contactNameLabel = rootLayout.findViewById(R.id.fragment_complaints_name_label);
		contactNameLabel.setTextColor(textColor);
		EditText contactNameInput = rootLayout.findViewById(R.id.fragment_complaints_name_input);
		contactNameInput.setTextColor(textColor);

		// style address text color
		TextView locationLabel = rootLayout.findViewById(R.id.fragment_complaints_location_label);
		locationLabel.setTextColor(textColor);
		EditText locationInput = rootLayout.findViewById(R.id.fragment_complaints_location_input);
		locationInput.setTextColor(textColor);
		TextView streetLabel = rootLayout.findViewById(R.id.fragment_complaints_street_label);
		streetLabel.setTextColor(textColor);
		EditText streetInput = rootLayout.findViewById(R.id.fragment_complaints_street_input);
		streetInput.setTextColor(textColor);
		TextView postalcodecityLabel = rootLayout.findViewById(R.id.fragment_complaints_postalcodecity_label);
		postalcodecityLabel.setTextColor(textColor);
		EditText postalCodeInput = rootLayout.findViewById(R.id.fragment_complaints_postalcode_input);
		postalCodeInput.setTextColor(textColor);
		EditText cityInput = rootLayout.findViewById(R.id.fragment_complaints_city_input);
		cityInput.setTextColor(textColor);

		// style contact text color
		TextView phoneLabel = rootLayout.findViewById(R.id.fragment_complaints_phone_label);
		phoneLabel.setTextColor(textColor);
		EditText phoneInput = rootLayout.findViewById(R.id.fragment_complaints_phone_input);
		phoneInput.setTextColor(textColor);
		TextView emailLabel = rootLayout.findViewById(R.id.fragment_complaints_email_label);
		emailLabel.setTextColor(textColor);
		EditText emailInput = rootLayout.findViewById(R.id.fragment_complaints_email_input);
		emailInput.setTextColor(textColor);

		// style details text color
		TextView firstNameLabel = rootLayout.findViewById(R.id.fragment_complaints_firstname_label);
		firstNameLabel.setTextColor(textColor);
		EditText firstNameInput = rootLayout.findViewById(R.id.fragment_complaints_firstname_input);
		firstNameInput.setTextColor(textColor);
		TextView lastNameLabel = rootLayout.findViewById(R.id.fragment_complaints_lastname_label);
		lastNameLabel.setTextColor(textColor);
		EditText lastNameInput = rootLayout.findViewById(R.id.fragment_complaints_lastname_input);
		lastNameInput.setTextColor(textColor);
		TextView ageLabel = rootLayout.findViewById(R.id.fragment_complaints_age_label);
		ageLabel.setTextColor(textColor);
		EditText ageInput = rootLayout.findViewById(R.id.fragment_complaints_age_input);
		ageInput.setTextColor(textColor);
		
		// style incident text color
		TextView aboutTextLabel = rootLayout.findViewById(R.id.fragment_complaints_about_label);
		aboutTextLabel.setTextColor(textColor);
		TextView typeTextLabel = rootLayout.findViewById(R.id.fragment_complaints_type_label);
		typeTextLabel.setTextColor(textColor);

		// determine each layout/view part
		RelativeLayout postalCodeCityContainer = rootLayout.findViewById(R.id.fragment_complaints_postalcodecity_container);
		
		// set text for each label
		firstNameLabel.setText(translate("inputs_label_firstname"));
		lastNameLabel.setText(translate("inputs_label_lastname"));
		ageLabel.setText(translate("inputs_label_age"));
		phoneLabel.setText(translate("inputs_label_phone"));
		emailLabel.setText(translate("inputs_label_email"));
		locationLabel.setText(translate("inputs_label_placenr"));
		streetLabel.setText(translate("inputs_label_address"));
		postalcodecityLabel.setText(translate("inputs_label_zipcity"));
		contactNameLabel.setText(translate("inputs_label_name"));
		aboutTextLabel.setText(translate("complaints_label_type"));
		typeTextLabel.setText(translate("complaints_label_type_selected"));
		
		// set visibility for each label & input by the fields shown for this form
		int[] shownFieldIds = ContentDatabase.getShownFieldIds(activity, 1);
		// Field ids shown for form 1, each tied to one input pair below: 1 first name, 2 last
		// name, 3 age, 4 phone, 5 email, 6 place number, 7 address, 8 postal code, 9 city, 10
		// name. The same array decides which fields are required at submit.
		if (!AppUtils.arrayContains(shownFieldIds, 1)) {
			firstNameLabel.setVisibility(View.GONE);
			firstNameInput.setVisibility(View.GONE);
		}
		if (!AppUtils.arrayContains(shownFieldIds, 2)) {
			lastNameLabel.setVisibility(View.GONE);
			lastNameInput.setVisibility(View.GONE);
		}
		if (!AppUtils.arrayContains(shownFieldIds, 3)) {
			ageLabel.setVisibility(View.GONE);
			ageInput.setVisibility(View.GONE);
		}
		if (!AppUtils.arrayContains(shownFieldIds, 4)) {
			phoneLabel.setVisibility(View.GONE);
			phoneInput.setVisibility(View.GONE);
		}
		if (!AppUtils.arrayContains(shownFieldIds, 5)) {
			emailLabel.setVisibility(View.GONE);
			emailInput.setVisibility(View.GONE);
		}
		if (!AppUtils.arrayContains(shownFieldIds, 6)) {
			locationLabel.setVisibility(View.GONE);
			locationInput.setVisibility(View.GONE);
		}
		if (!AppUtils.arrayContains(shownFieldIds, 7)) {
			streetLabel.setVisibility(View.GONE);
			streetInput.setVisibility(View.GONE);
		}
		if (!AppUtils.arrayContains(shownFieldIds, 8)) {
			postalCodeInput.setVisibility(View.GONE);
		}
		if (!AppUtils.arrayContains(shownFieldIds, 9)) {
			cityInput.setVisibility(View.GONE);
		}
		// Postal code and city share one label and row: with 8 shown and 9 absent only the city
		// input disappears and the label stays for the postal code; with both absent the label and
		// whole row are hidden.
		if (!AppUtils.arrayContains(shownFieldIds, 8) && !AppUtils.arrayContains(shownFieldIds, 9)) {
			postalcodecityLabel.setVisibility(View.GONE);
			postalCodeCityContainer.setVisibility(View.GONE);
		}
		if (!AppUtils.arrayContains(shownFieldIds, 10)) {
			contactNameLabel.setVisibility(View.GONE);
			contactNameInput.setVisibility(View.GONE);
		}
		
		// populate incident type spinner
		ListEntry[] categories = ContentDatabase.getReportCategories(activity);
		List<Object> categoryList = new ArrayList<>();
		final String makeSelectionStr = translate("complaints_label_makeselection");
		categoryList.add(0, makeSelectionStr);
		if (categories != null) {
			if (categories.length > 0) {
				for (ListEntry entry : categories) {
					// The prompt sits at index 0 and each label is inserted at the index equal to
					// its id, so ids 1, 2, 3 give the list prompt, 1, 2, 3 and a spinner position
					// equals the category id.
					categoryList.add(entry.id, entry.label);
				}
			}
		}

		typeImageView = rootLayout.findViewById(R.id.fragment_complaints_type_imageview);
		
		// ArrayAdapter shows each element's toString, so one list holds the prompt string and the
		// category labels alike.
		ArrayAdapter<Object> dataAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, categoryList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        Spinner categorySpinner = rootLayout.findViewById(R.id.fragment_complaints_about_spinner);

        categorySpinner.setAdapter(dataAdapter);
        
        // The spinner also reports its initial selection, the prompt at position 0, so the form
        // starts with no type, no icons and no popup.
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				((TextView) parent.getChildAt(0)).setTextColor(textColor);
				// An ArrayAdapter's item id is the position itself, so selectedPosId is the
				// spinner position that getReportIcons receives.
				selectedPosId = parent.getItemIdAtPosition(position);
				// Changing category drops any chosen type; setting image resource 0 clears the
				// view so it matches the cleared field.
				selectedType = null;
				if (typeImageView != null)
					typeImageView.setImageResource(0);
				// Position 0 loads nothing; any other position loads its icons and opens the popup
				// at once, or shows the not-available toast when there are none.
				icons = (selectedPosId == 0) ? null : ContentDatabase.getReportIcons(activity, (int) selectedPosId);
				WebService.logDebug("PosID: " + selectedPosId + ", Icons gathered: " + (icons != null ? icons.length : -1));
				showReportPopup(container, (int) selectedPosId);
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
        });

		// bottom settings and textarea
		TextView complaintLabel = rootLayout.findViewById(R.id.fragment_complaints_complaint_label);
		complaintLabel.setTextColor(textColor);
		complaintLabel.setText(translate("complaints_label_comment"));
		EditText complaintInput = rootLayout.findViewById(R.id.fragment_complaints_complaint_input);
		complaintInput.setTextColor(textColor);
		
		Button submitButton = rootLayout.findViewById(R.id.fragment_complaints_submit);
		if (submitButton != null) {
			BackgroundStyler.applyPressableButtonStyleFull(submitButton, buttonBackgroundColor, buttonTextColor, roundedCornerRadiusInPixels, alpha.getFloat(), false, false, true, true);
			
			submitButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					// The keyboard is hidden before any check, so it closes whether or not the
					// submit goes ahead.
					hideKeyboard(v);

					// Checks run in order and stop at the first failure, each with its own toast:
					// type chosen, then required text, then email format.
					if (selectedType == null) {
						String typeStr = translate("complaints_alert_type_body");
						showToast(typeStr);
						return;
					}

					// A field is required only when its id is shown; the comment is required on
					// every form. Emptiness is judged by AppUtils.isNotBlank on the raw text.
					if ((AppUtils.arrayContains(shownFieldIds, 1) && !AppUtils.isNotBlank(firstNameInput.getText().toString())) ||
							(AppUtils.arrayContains(shownFieldIds, 2) && !AppUtils.isNotBlank(lastNameInput.getText().toString())) ||
							(AppUtils.arrayContains(shownFieldIds, 3) && !AppUtils.isNotBlank(ageInput.getText().toString())) ||
							(AppUtils.arrayContains(shownFieldIds, 4) && !AppUtils.isNotBlank(phoneInput.getText().toString())) ||
							(AppUtils.arrayContains(shownFieldIds, 5) && !AppUtils.isNotBlank(emailInput.getText().toString())) ||
							(AppUtils.arrayContains(shownFieldIds, 6) && !AppUtils.isNotBlank(locationInput.getText().toString())) ||
							(AppUtils.arrayContains(shownFieldIds, 7) && !AppUtils.isNotBlank(streetInput.getText().toString())) ||
							(AppUtils.arrayContains(shownFieldIds, 8) && !AppUtils.isNotBlank(postalCodeInput.getText().toString())) ||
							(AppUtils.arrayContains(shownFieldIds, 9) && !AppUtils.isNotBlank(cityInput.getText().toString())) ||
							(AppUtils.arrayContains(shownFieldIds, 10) && !AppUtils.isNotBlank(contactNameInput.getText().toString())) ||
							!AppUtils.isNotBlank(complaintInput.getText().toString())
							)
					{
						String warningText = translate("global_alert_allfields");
						showToast(warningText);
						return;
					}

					// Email format is checked only when the email field is shown; a hidden email
					// input is never validated.
					if (AppUtils.arrayContains(shownFieldIds, 5) && !AppUtils.isValidEmail(emailInput.getText().toString())) {
						String emailWarningText = translate("global_alert_email");
						showToast(emailWarningText);
						return;
					}

					// Every input is copied whether shown or not, so a hidden input contributes
					// whatever text it holds; the values are trimmed except the postal code.
					ComplaintReport complaint = new ComplaintReport();

					complaint.appId = WebService.appId;

					complaint.passportId = GlobalSettings.getOrCreateUuid(activity);
					complaint.firstName = firstNameInput.getText().toString().trim();
					complaint.lastName = lastNameInput.getText().toString().trim();
					complaint.humanname = contactNameInput.getText().toString().trim();
					complaint.name = firstNameInput.getText().toString().trim();
					complaint.email = emailInput.getText().toString().trim();
					complaint.phone = phoneInput.getText().toString().trim();
					complaint.street = streetInput.getText().toString().trim();
					complaint.postalCode = postalCodeInput.getText().toString();
					complaint.city = cityInput.getText().toString().trim();
					complaint.houseNumber = locationInput.getText().toString().trim();
					complaint.remark = complaintInput.getText().toString().trim();
					// categoryId carries the chosen icon's iconId, not the spinner position.
					complaint.categoryId = selectedType.iconId;
					// All form checks have passed here; submitComplaint still checks connectivity
					// before posting.
					submitComplaint(complaint);
				}
			});
		}

		// The same view stays in rootLayout as the anchor for later popups.
		return rootLayout;
	}


}
