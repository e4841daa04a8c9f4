/*
 * Shows a paged list of events fetched from a web service, grouped by date with time slots under
 * each date. It also lets the user reserve a slot for one or more participants. onCreateView must
 * run first, because it caches the host activity and the root view that every other method uses.
 * It then wires the mode and paging buttons and calls loadEvents, which stores the filter it was
 * given and fetches. The result goes to renderEvents, which rebuilds the rows; each row gets an
 * info dialog and, when reservable, a route into showReservationPopup. That popup collects
 * participants, hands them to submitReservations, and on success showSignupSuccess offers to share
 * the sign-up through the Facebook SDK.
 */
package com.ixtadex.aicn.camera;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.Ixtadex.Bergzicht.R;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;
import com.ixtadex.aicn.MainActivity;
import com.ixtadex.aicn.Classes.AppUtils;
import com.ixtadex.aicn.Classes.BackgroundStyler;
import com.ixtadex.aicn.Classes.BaseFragment;
import com.ixtadex.aicn.Classes.DialogUtils;
import com.ixtadex.aicn.Classes.GlobalSettings;
import com.ixtadex.aicn.Classes.ImageLoader;
import com.ixtadex.aicn.Classes.Reservation;
import com.ixtadex.aicn.database.ContentDatabase;
import com.ixtadex.aicn.model.MenuSection;
import com.ixtadex.aicn.webservice.WebService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Must be created through newInstance, because onCreateView reads the eventid, dataview and
 * headertxt arguments from the arguments bundle without checking for it.
 */
public class EventsFragment extends BaseFragment {

	/**
	 * Host activity cached in onCreateView and used by every helper below, so none of them may run
	 * before the view is created.
	 */
	private androidx.fragment.app.FragmentActivity activity;
	/**
	 * Inflated in onCreateView; renderEvents finds the list and period views inside it, and the
	 * reservation popup is shown against it.
	 */
	private RelativeLayout rootView;
	/**
	 * WebService of the latest load or submit; each call replaces it, and the result or error
	 * callbacks set it back to null.
	 */
	private WebService request;

	/**
	 * Shift passed to fetchEvents. It starts at 0 for each new view and moves in steps of 7 via
	 * the prev and next buttons, so two presses of next give 14.
	 */
	private int weekOffset;
	/**
	 * Event id of the latest loadEvents call, reused by prev and next so paging keeps the same
	 * filter; the data button sets it to 0.
	 */
	private int shownEventId;
	/**
	 * Mode of the latest loadEvents call, reused by prev and next; the data button sets it to
	 * true.
	 */
	private boolean shownDataview;
	
	/**
	 * Packs the three values under the keys that onCreateView reads back. headertxt may be null or
	 * empty, in which case the header shows the category title instead.
	 */
	public static final EventsFragment newInstance(int eventId, boolean dataview, String headertxt)
    {
        EventsFragment f = new EventsFragment();
        /* Setzt die Argumente */
        Bundle bdl = new Bundle(1);
        bdl.putInt("eventid", eventId);
        bdl.putBoolean("dataview", dataview);
        bdl.putString("headertxt", headertxt);
        f.setArguments(bdl);
        return f;
    }
	
	// Looks up a translation
	private static String localize(Context context, String key)
	{
		return ContentDatabase.getTranslation(context, key);
	}
	
	// Looks up a translation
	private String localizeKey(String key)
	{
		// Passes the fragment's current host from getActivity rather than the cached activity
		// field.
		return localize(super.getActivity(), key);
	}
	
	/**
	 * Opens the feed dialog with the given parameters on the active session, so the caller must
	 * already hold an opened session, as showSignupSuccess ensures.
	 */
	private void postToFacebook(Bundle postParams) {
        WebDialog.FeedDialogBuilder feedDialog = new WebDialog.FeedDialogBuilder(this.activity, Session.getActiveSession(),
                postParams);
        feedDialog.setOnCompleteListener(new WebDialog.OnCompleteListener() {

                        @Override
                        public void onComplete(Bundle values, FacebookException error) {
                            if (error == null) {
                                values.getString("post_id");
                            } else if (error instanceof FacebookOperationCanceledException) {
                                // User cancelled the dialog
                            }
                        }

                    });
        feedDialog.build().show();
    }
	
	/**
	 * Stores eventId and dataview for later paging, installs a listener that renders only the
	 * events result, then fetches if the device is online. Every outcome except an unrelated
	 * result clears request.
	 */
	private void loadEvents(final ViewGroup container, int weekOffset, final int eventId, final boolean dataview) {
		request = new WebService(this.activity);
		// Recorded before the online check, so prev and next reuse this filter even when this
		// fetch is never sent.
		shownEventId = eventId;
		shownDataview = dataview;

		request.setListener(new WebService.ResultListener() {
			
			@Override
			public void onNoResponse() {
				request = null;			
				DialogUtils.show(activity, getResources().getString(R.string.alert_error_general_title), "Webservice error");
			}
			
			@Override
			public void onError(String title, String error) {
				request = null;
				DialogUtils.show(activity, getResources().getString(R.string.alert_error_general_title), error);
			}
			
			@Override
			public void onResult(String result, JSONObject response) {
				// Results for any other method name are ignored and leave request set; only the
				// events result clears it and redraws.
				if (result.equals(WebService.getAppEventsMethod)) {
					request = null;
					renderEvents(container, response, dataview);
				}
			}
		});
		
		// When offline, no request is sent and the dialog is the only effect, so the previously
		// rendered rows stay on screen.
		if (AppUtils.isOnline(activity)) {
			request.fetchEvents(eventId, weekOffset, GlobalSettings.getLanguageId(activity), dataview);
		} else {
			DialogUtils.show(activity, getResources().getString(R.string.alert_error_general_title), "No network");
		}
	}
	
	/**
	 * Rebuilds the list from the response. The response carries periodfrom and periodto, plus a
	 * recreationdates array whose entries hold Date and a RecreationDateTimes array. Each slot
	 * reads id, Time, uStart, uEnd, Text1, Text2, Reserv, Full and an optional Image object with
	 * url. It returns without drawing when the list view is absent from rootView.
	 */
	private void renderEvents(final ViewGroup container, JSONObject eventData, final boolean dataview) {
		LinearLayout layout = rootView.findViewById(R.id.fragment_events_list);
		if (layout == null) {
			return;
		}
		
		// Cleared first so that paging replaces the rows rather than appending a second week below
		// the first.
		layout.removeAllViews();

        AppUtils.dpToPx(activity, getResources().getInteger(R.integer.rounded_corner_radius));
        
        // global_alpha is a float resource read through TypedValue; it is combined with each
        // colour via withAlpha or the styler calls.
        TypedValue outValue = new TypedValue();
		getResources().getValue(R.dimen.global_alpha, outValue, true);
		float alpha = outValue.getFloat();

        int bgColor = GlobalSettings.getBackgroundColor(this.activity);
        int textColor = GlobalSettings.getTextColor(this.activity);
        int btnBgColor = GlobalSettings.getButtonBackgroundColor(this.activity);
        int btnTextColor = GlobalSettings.getButtonTextColor(this.activity);
        
		LayoutInflater inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		String periodFrom = eventData.optString("periodfrom", "");
		String periodTo = eventData.optString("periodto", "");
		
		TextView periodView = rootView.findViewById(R.id.fragment_events_list_period);
		
		View dateCell;
		Button subscribeButton;
		TextView dateView, spacerView, titleView, timeView, infoView;
		ImageView imageView;
		
		periodView.setBackgroundColor(AppUtils.withAlpha(alpha, bgColor));
		periodView.setTextColor(textColor);
		// A response with periodfrom "A" and periodto "B" shows "A - B"; missing keys fall back to
		// empty strings and give " - ".
		periodView.setText(String.format("%s - %s", periodFrom, periodTo));
	
		JSONArray recDates = eventData.optJSONArray("recreationdates");
		for (int i = 0; i < recDates.length(); i++) {
			JSONObject recDate = recDates.optJSONObject(i);
			
			String dateText = recDate.optString("Date", "");
		
			// Inflated with layout only for its layout parameters and not attached; it is added at
			// the end of this iteration, after its time rows are filled.
			dateCell = inflater.inflate(R.layout.event_date_list_cell, layout, false);
			dateView = dateCell.findViewById(R.id.event_date_list_cell_datetext);

			dateView.setBackgroundColor(AppUtils.withAlpha(alpha, btnBgColor));
			dateView.setTextColor(btnTextColor);
			dateView.setText(dateText);

			spacerView = dateCell.findViewById(R.id.event_date_list_cell_spacer);
			// The spacer is hidden in every date cell.
			spacerView.setVisibility(View.GONE);
			
			LinearLayout timeSubList = dateCell.findViewById(R.id.event_date_list_cell_timeslist);
			
			JSONArray recDateTimes = recDate.optJSONArray("RecreationDateTimes");
			for (int j = 0; j < recDateTimes.length(); j++) {
				JSONObject recDateTime = recDateTimes.optJSONObject(j);

				// Missing numeric fields default to 0 and missing flags to false, so a slot
				// without Reserv is treated as not reservable.
				final int recreationId = recDateTime.optInt("id", 0);
				String recreationTime = recDateTime.optString("Time", "");
				int uStart = recDateTime.optInt("uStart", 0);
				int uEnd = recDateTime.optInt("uEnd", 0);
				String title = recDateTime.optString("Text1", "");
				String description = recDateTime.optString("Text2", "");
				boolean isReservable = recDateTime.optBoolean("Reserv", false);
				boolean isFull = recDateTime.optBoolean("Full", false);
				JSONObject image = recDateTime.optJSONObject("Image");
			    // A slot without an Image object gets an empty URL, which skips image loading in
			    // data view.
			    String imgurl = image != null ? image.optString("url", "") : "";

			    // Positional record handed to the reservation flow: 0 id, 1 uStart, 2 uEnd, 3 date
			    // text, 4 time, 5 title, 6 description. showReservationPopup and
			    // submitReservations read these indexes, so the order must not change.
			    final String[] reservationData = new String[7];
			    reservationData[0] = String.valueOf(recreationId);
			    reservationData[1] = String.valueOf(uStart);
			    reservationData[2] = String.valueOf(uEnd);
			    reservationData[3] = dateText;
			    reservationData[4] = recreationTime;
			    reservationData[5] = title;
			    reservationData[6] = description;
			    
				// Each slot row is tagged with its id and added to its date cell's time list at
				// the end of the inner loop.
				final View timeCell = inflater.inflate(R.layout.event_date_list_time_cell, layout, false);
				timeCell.setTag(recreationId);

				BackgroundStyler.applyBackgroundColor(timeCell, bgColor, alpha);

				// One dialog per slot, built now and reused by taps on the row, the image and the
				// info view.
				final AlertDialog infoDialog = new AlertDialog.Builder(this.activity).create();
				infoDialog.setTitle(title);
				infoDialog.setMessage(description);
				infoDialog.setButton(DialogInterface.BUTTON_POSITIVE, localizeKey("global_button_close"), new DialogInterface.OnClickListener() {
		    	      	@Override
		    	      	public void onClick(DialogInterface dialog, int which) {
		    	      		dialog.dismiss();
		    	      	}
		    	  });
				
				// The dialog gets an enroll button only for open reservable slots; it dismisses
				// the dialog before opening the popup with this slot's record.
				if (isReservable && !isFull) {
					infoDialog.setButton(DialogInterface.BUTTON_NEUTRAL, localizeKey("events_button_enroll"), new DialogInterface.OnClickListener() {
		    	      	@Override
		    	      	public void onClick(DialogInterface dialog, int which) {
		    	      		dialog.dismiss();
		    	      		showReservationPopup(container, reservationData);
		    	      	}
		    	  	});
				}

				timeCell.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {			
						infoDialog.show();
					}
				});
				
				imageView = timeCell.findViewById(R.id.event_date_list_time_cell_image);
				// In data view the image is loaded when a URL exists and also opens the dialog;
				// otherwise the image view is removed from the layout.
				if (dataview) {				
					if (imgurl != null && !imgurl.isEmpty()) {
						ImageLoader.loadImage(activity, imageView, imgurl);
					}
					imageView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							infoDialog.show();
						}
					});
				} else {
					imageView.setVisibility(View.GONE);
				}

				titleView = timeCell.findViewById(R.id.event_date_list_time_cell_title);
				titleView.setTextColor(textColor);
				titleView.setText(title);

				timeView = timeCell.findViewById(R.id.event_date_list_time_cell_time);
				timeView.setTextColor(textColor);
				timeView.setText(recreationTime);

				subscribeButton = timeCell.findViewById(R.id.event_date_list_time_cell_subscribe);
				// The label is chosen from Full alone, before the visibility decision below, so
				// non-reservable slots get a label on a hidden button.
				subscribeButton.setText(localizeKey(isFull ? "events_button_full" : "events_button_enroll"));
				subscribeButton.setTextColor(textColor);

				BackgroundStyler.applyTextViewStroke(subscribeButton, bgColor, textColor, 1, 4, 0.5f, 0.8f);
			
				// Three cases: reservable and open shows a working button that opens the popup;
				// reservable and full shows the button disabled with the full label; not
				// reservable removes it.
				if (isReservable) {

					if (!isFull) {
						subscribeButton.setVisibility(View.VISIBLE);

						subscribeButton.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								showReservationPopup(container, reservationData);
							}
						});
					} else {
						subscribeButton.setVisibility(View.VISIBLE);
						subscribeButton.setEnabled(false);
					}
				} else {
					subscribeButton.setVisibility(View.GONE);
				}

				infoView = timeCell.findViewById(R.id.event_date_list_time_cell_info);
				infoView.setTextColor(textColor);
				infoView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						infoDialog.show();
					}
				});

				timeSubList.addView(timeCell);
			}
			
			layout.addView(dateCell);
		}
	}
	
	/**
	 * Builds the success text from the signup translation, with title replacing ${0} and name
	 * replacing ${1}, followed by the share question. The no button only closes; yes builds feed
	 * parameters and posts them.
	 */
	private void showSignupSuccess(final String date, final String time, final String title, final String name) {

    	String messageText = this.localizeKey("events_alert_signup_success").replace("${0}", title).replace("${1}", name) + "\r\n" + this.localizeKey("events_facebook_posttofb");

    	AlertDialog.Builder dialog = new AlertDialog.Builder(this.activity);
    	dialog.setMessage(messageText);
    	dialog.setIcon(android.R.drawable.ic_dialog_info);
		dialog.setNeutralButton(android.R.string.no, null);
		dialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {    	     
	    	      @Override
	    	      public void onClick(DialogInterface dialog, int which) {
	    	    		// The description is the translated prefix, the caption, then title, date
	    	    		// and time on separate lines, e.g. title T, date D, time H gives "T\nD\nH"
	    	    		// after the caption.
	    	    		String fbDescription = EventsFragment.this.localizeKey("events_facebook_subscribedfor") + "\r\n" + 
	    	    				WebService.facebookCaption + "\r\n" +
	    	    				String.format("%s\n%s\n%s", title, date, time);
	    	    	    final Bundle postParams = new Bundle();
	    	    	    postParams.putString("name", EventsFragment.this.localizeKey("events_facebook_title"));
	    	    	    postParams.putString("description", fbDescription);
	    	    	    postParams.putString("link", WebService.facebookUrl);
	    	    	   
	    	    	    // The picture is sent only when an image URL is configured.
	    	    	    if (!WebService.facebookImageUrl.isEmpty()) {
	    	    	    	postParams.putString("picture", WebService.facebookImageUrl);
	    	    	    }
	    	    	   
	    	    	    Session session = Session.getActiveSession();
	    	    	    // An opened session posts at once. Otherwise a session is opened with
	    	    	    // login UI allowed, and posting happens only when the callback reports an
	    	    	    // opened state; other states post nothing.
	    	    	    if (session != null && session.isOpened()) {
	    	    	    	EventsFragment.this.postToFacebook(postParams);
	    	    	    } else {
		                    Session.openActiveSession(EventsFragment.this.activity, true, new Session.StatusCallback() {
								@Override
								public void call(Session session, SessionState state, Exception exception) {
									if (state.isOpened()) {
										EventsFragment.this.postToFacebook(postParams);
									}
								}
		                    });
	    	    	    }
	    	      }
	    	});
		dialog.create().show();
    }
	
	/**
	 * Sends every collected reservation in one makeReservations call and waits for one result per
	 * reservation before dismissing the popup and showing success with the date, time and title
	 * from recreationData.
	 */
	private void submitReservations(final String[] recreationData, final String firstName, final Reservation[] reservations, final PopupWindow reservPopup) {
		request = new WebService(this.activity);

		request.setListener(new WebService.ResultListener() {
			// One result arrives per submitted reservation
			int responseCount = 1;
			int expectedCount = reservations.length;

			@Override
			public void onNoResponse() {
				request = null;
				DialogUtils.show(activity, getResources().getString(R.string.alert_error_general_title), "Webservice error");
			}
			
			@Override
			public void onError(String title, String error) {
				request = null;
				// The no-spots key from the server is compared ignoring case and replaced by its
				// translation; any other error text is shown as received.
				String message = error.equalsIgnoreCase("events_alert_body_nospotsleft")
						? localizeKey("events_alert_body_nospotsleft") : error;
				DialogUtils.show(activity, localizeKey("global_error"), message);
			}
			
			@Override
			public void onResult(String result, JSONObject response) {
				
				if (result.equals(WebService.makeReservationsMethod)) {
					if (responseCount == expectedCount) {
						request = null;
						// Only completion dismisses the popup; error and no-response paths leave
						// it open with the form as entered.
						reservPopup.dismiss();
						showSignupSuccess(recreationData[3], recreationData[4], recreationData[5], firstName);
					} else {
						responseCount++;
					}
				}
			}
		});
		
		// When offline, nothing is sent and the popup stays open.
		if (!AppUtils.isOnline(activity)) {
			DialogUtils.show(activity, getResources().getString(R.string.alert_error_general_title), "No network");
		}
		else {
			request.makeReservations(reservations, GlobalSettings.getLanguageId(activity));
		}			
	}
	
	/**
	 * Uses the given view's window token, else the current focus; with neither there is nothing to
	 * hide and the call does nothing.
	 */
	public void hideKeyboard(View view) {
		InputMethodManager inputMethodManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = view != null ? view : activity.getCurrentFocus();
		if (focus != null) {
			inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
	
	// Data contains string array with hidden fields recreationid, ustart and uend and texts for date,time,etc.
		public void showReservationPopup(ViewGroup container, String[] data) {
			// Participants added with the add button; it lives as long as this popup's listeners
			// and is never sent by itself.
			final ArrayList<Reservation> reservations = new ArrayList<Reservation>();
			
	        int cornerRadius = AppUtils.dpToPx(activity, getResources().getInteger(R.integer.rounded_corner_radius));
	        
			int bgColor = GlobalSettings.getBackgroundColor(this.activity);
			int textColor = GlobalSettings.getTextColor(this.activity);
	        int menuBgColor = GlobalSettings.getButtonBackgroundColor(this.activity);
	        int menuTextColor = GlobalSettings.getButtonTextColor(this.activity);
	        
			TypedValue outValue = new TypedValue();
			getResources().getValue(R.dimen.global_alpha, outValue, true);
			float alpha = outValue.getFloat();
			
	        LayoutInflater inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Full-screen and focusable; inflated with container only for layout parameters, then
			// shown over rootView at the end.
			final PopupWindow reservPopup = new PopupWindow(inflater.inflate(R.layout.reserv_popup, container, false), android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT, true);

			reservPopup.setFocusable(true);

			View popupView = reservPopup.getContentView();
			ScrollView sv = popupView.findViewById(R.id.popup_reserv_sv);
			sv.setBackgroundColor(bgColor);

	        ((TextView)popupView.findViewById(R.id.popup_reserv_hidden_id)).setText(data[0]);
	        ((TextView)popupView.findViewById(R.id.popup_reserv_hidden_ustart)).setText(data[1]);
	        ((TextView)popupView.findViewById(R.id.popup_reserv_hidden_uend)).setText(data[2]);
	        
			TextView lblTitle = popupView.findViewById(R.id.popup_reserv_title);
			lblTitle.setBackgroundColor(bgColor);
			lblTitle.setTextColor(textColor);

			// Ids of the enabled fields for form 2: 1 first name, 2 last name, 3 age, 4 phone, 5
			// email, 6 place number, 7 address, 8 zip, 9 city, 10 name. Remarks has no id, so it
			// is always shown and never required.
			int[] inputFields = ContentDatabase.getShownFieldIds(this.activity, 2);

			TextView locationLabel = popupView.findViewById(R.id.popup_reserv_location_label);
			locationLabel.setTextColor(textColor);
			final EditText locationInput = popupView.findViewById(R.id.popup_reserv_location_input);
			locationInput.setTextColor(textColor);
			TextView firstNameLabel = popupView.findViewById(R.id.popup_reserv_firstname_label);
			firstNameLabel.setTextColor(textColor);
			final EditText firstNameInput = popupView.findViewById(R.id.popup_reserv_firstname_input);
			firstNameInput.setTextColor(textColor);
			TextView lastNameLabel = popupView.findViewById(R.id.popup_reserv_lastname_label);
			lastNameLabel.setTextColor(textColor);
			final EditText lastNameInput = popupView.findViewById(R.id.popup_reserv_lastname_input);
			lastNameInput.setTextColor(textColor);
			TextView ageLabel = popupView.findViewById(R.id.popup_reserv_age_label);
			ageLabel.setTextColor(textColor);
			final EditText ageInput = popupView.findViewById(R.id.popup_reserv_age_input);
			ageInput.setTextColor(textColor);
			TextView phoneLabel = popupView.findViewById(R.id.popup_reserv_phone_label);
			phoneLabel.setTextColor(textColor);
			final EditText phoneInput = popupView.findViewById(R.id.popup_reserv_phone_input);
			phoneInput.setTextColor(textColor);
			TextView emailLabel = popupView.findViewById(R.id.popup_reserv_email_label);
			emailLabel.setTextColor(textColor);
			final EditText emailInput = popupView.findViewById(R.id.popup_reserv_email_input);
			emailInput.setTextColor(textColor);
			TextView nameLabel = popupView.findViewById(R.id.popup_reserv_name_label);
			nameLabel.setTextColor(textColor);
			final EditText nameInput = popupView.findViewById(R.id.popup_reserv_name_input);
			nameInput.setTextColor(textColor);
			TextView addressLabel = popupView.findViewById(R.id.popup_reserv_address_label);
			addressLabel.setTextColor(textColor);
			final EditText addressInput = popupView.findViewById(R.id.popup_reserv_address_input);
			addressInput.setTextColor(textColor);
			TextView zipCityLabel = popupView.findViewById(R.id.popup_reserv_zipcity_label);
			zipCityLabel.setTextColor(textColor);
			RelativeLayout zipCityContainer = popupView.findViewById(R.id.popup_reserv_zipcity_container);
			final EditText zipCodeInput = popupView.findViewById(R.id.popup_reserv_zipcode_input);
			zipCodeInput.setTextColor(textColor);
			final EditText cityInput = popupView.findViewById(R.id.popup_reserv_city_input);
			cityInput.setTextColor(textColor);
			TextView remarksLabel = popupView.findViewById(R.id.popup_reserv_remarks_label);
			remarksLabel.setTextColor(textColor);
			final EditText remarksInput = popupView.findViewById(R.id.popup_reserv_remarks_input);
			remarksInput.setTextColor(textColor);
			
			firstNameLabel.setText(localizeKey("inputs_label_firstname"));
			lastNameLabel.setText(localizeKey("inputs_label_lastname"));
			ageLabel.setText(localizeKey("inputs_label_age"));
			phoneLabel.setText(localizeKey("inputs_label_phone"));
			emailLabel.setText(localizeKey("inputs_label_email"));
			locationLabel.setText(localizeKey("inputs_label_placenr"));
			addressLabel.setText(localizeKey("inputs_label_address"));
			zipCityLabel.setText(localizeKey("inputs_label_zipcity"));
			nameLabel.setText(localizeKey("inputs_label_name"));
			remarksLabel.setText(localizeKey("events_label_remarks"));
			
	        // Hide the input fields that are not enabled
	        if (!AppUtils.arrayContains(inputFields, 1)) {
	      		firstNameLabel.setVisibility(View.GONE);
	      		firstNameInput.setVisibility(View.GONE);
	      	}
	      	if (!AppUtils.arrayContains(inputFields, 2)) {
	      		lastNameLabel.setVisibility(View.GONE);
	      		lastNameInput.setVisibility(View.GONE);
	      	}
	      	if (!AppUtils.arrayContains(inputFields, 3)) {
	      		ageLabel.setVisibility(View.GONE);
	      		ageInput.setVisibility(View.GONE);
	      	}
	      	if (!AppUtils.arrayContains(inputFields, 4)) {
	      		phoneLabel.setVisibility(View.GONE);
	      		phoneInput.setVisibility(View.GONE);
	      	}
	      	if (!AppUtils.arrayContains(inputFields, 5)) {
	      		emailLabel.setVisibility(View.GONE);
	      		emailInput.setVisibility(View.GONE);
	      	}
	      	if (!AppUtils.arrayContains(inputFields, 6)) {
	      		locationLabel.setVisibility(View.GONE);
	      		locationInput.setVisibility(View.GONE);
	      	}
	      	if (!AppUtils.arrayContains(inputFields, 7)) {
	      		addressLabel.setVisibility(View.GONE);
	      		addressInput.setVisibility(View.GONE);
	      	}
	      	// Zip and city are hidden separately but share one label and container. Those go only
	      	// when both are off; with only 8 enabled, the label stays and just the city input
	      	// disappears.
	      	if (!AppUtils.arrayContains(inputFields, 8)) {
	      		zipCodeInput.setVisibility(View.GONE);
	      	}
	      	if (!AppUtils.arrayContains(inputFields, 9)) {
	      		cityInput.setVisibility(View.GONE);
	      	}
	      	if (!AppUtils.arrayContains(inputFields, 8) && !AppUtils.arrayContains(inputFields, 9)) {
	      		zipCityLabel.setVisibility(View.GONE);
	      		zipCityContainer.setVisibility(View.GONE);
	      	}
	      	if (!AppUtils.arrayContains(inputFields, 10)) {
	      		nameLabel.setVisibility(View.GONE);
	      		nameInput.setVisibility(View.GONE);
	      	}
	      	
			TextView eventInfo_label = popupView.findViewById(R.id.popup_reserv_event_info_label);
			eventInfo_label.setTextColor(textColor);
        	// Shows title, description, date and time from record indexes 5, 6, 3 and 4.
        	eventInfo_label.setText(String.format("%s\r\n%s\r\n%s\r\n%s", data[5], data[6], data[3], data[4]));

        	Button btnCancel = reservPopup.getContentView().findViewById(R.id.popup_reserv_button_back);

	        if (btnCancel != null) {
	        	BackgroundStyler.applyPressableButtonStyleFull(btnCancel, menuBgColor, menuTextColor, cornerRadius, alpha, false, false, true, false);
	        	
	        	btnCancel.setOnClickListener(new OnClickListener() {
	    			@Override
	    			public void onClick(View view) {
	    				reservPopup.dismiss();
	    			}
	    		});
	        }
	        
	        Button btnAdd = reservPopup.getContentView().findViewById(R.id.popup_reserv_button_add);
	        
	        if (btnAdd != null) {
	        	BackgroundStyler.applyPressableButtonStyleFull(btnAdd, menuBgColor, menuTextColor, cornerRadius, alpha, false, false, false, false);
	        	
	        	btnAdd.setOnClickListener(new OnClickListener() {
	    			@Override
	    			public void onClick(View view) {
	    				// Add validates the form, appends one participant to the list and clears
	    				// the inputs for the next person; nothing is sent. On failure a toast is
	    				// shown and the list is unchanged.
	    				EventsFragment.this.hideKeyboard(view);
	    				// Validation
			      		if ((AppUtils.arrayContains(inputFields, 1) && !AppUtils.isNotBlank(firstNameInput.getText().toString()))
			      				|| (AppUtils.arrayContains(inputFields, 2) && !AppUtils.isNotBlank(lastNameInput.getText().toString()))
			      				|| (AppUtils.arrayContains(inputFields, 3) && !AppUtils.isNotBlank(ageInput.getText().toString()))
			      				|| (AppUtils.arrayContains(inputFields, 4) && !AppUtils.isNotBlank(phoneInput.getText().toString()))
			      				|| (AppUtils.arrayContains(inputFields, 5) && !AppUtils.isNotBlank(emailInput.getText().toString()))
			      				|| (AppUtils.arrayContains(inputFields, 6) && !AppUtils.isNotBlank(locationInput.getText().toString()))
			      				|| (AppUtils.arrayContains(inputFields, 7) && !AppUtils.isNotBlank(addressInput.getText().toString()))
			      				|| (AppUtils.arrayContains(inputFields, 8) && !AppUtils.isNotBlank(zipCodeInput.getText().toString()))
			      				|| (AppUtils.arrayContains(inputFields, 9) && !AppUtils.isNotBlank(cityInput.getText().toString()))								
			      				|| (AppUtils.arrayContains(inputFields, 10) && !AppUtils.isNotBlank(nameInput.getText().toString()))								
			      				) {
			      			Toast.makeText(activity, localizeKey("global_alert_allfields"), Toast.LENGTH_SHORT).show();
			      			return;
			      		}
						
				      	// Email format is checked only after the blank check passes, and only when
				      	// the email field is enabled.
				      	if (AppUtils.arrayContains(inputFields, 5) && !AppUtils.isValidEmail(emailInput.getText().toString())) {
				      		Toast.makeText(activity, localizeKey("global_alert_email"), Toast.LENGTH_SHORT).show();
				      		return;
				      	}
	    				Reservation toAdd = new Reservation(activity);

				      	// The ids were written with String.valueOf in renderEvents, so they parse
				      	// back to the same integers.
				      	toAdd.recreationId = Integer.parseInt(data[0]);
				      	toAdd.uStart = Integer.parseInt(data[1]);
				      	toAdd.uEnd = Integer.parseInt(data[2]);
				      	toAdd.firstName = firstNameInput.getText().toString().trim();
				      	toAdd.lastName = lastNameInput.getText().toString().trim();
				      	toAdd.location = locationInput.getText().toString().trim();
				      	String ageString = ageInput.getText().toString().trim();
				      	// A blank age, including a hidden age field, is stored as 0.
				      	toAdd.age = ageString.length() == 0 ? 0 : Integer.parseInt(ageString);
				      	toAdd.address = addressInput.getText().toString().trim();
				      	toAdd.zipCode = zipCodeInput.getText().toString().trim();
				      	toAdd.city = cityInput.getText().toString().trim();
				      	toAdd.name = nameInput.getText().toString().trim();
				      	toAdd.remarks = remarksInput.getText().toString().trim();
						toAdd.phone = phoneInput.getText().toString().trim();
						toAdd.email = emailInput.getText().toString().trim();
				      			      	
				      	reservations.add(toAdd);

				      // Make fields blank again
				      	ageInput.setText("");
				      	emailInput.setText("");
				      	firstNameInput.setText("");
				      	lastNameInput.setText("");
				      	locationInput.setText("");
				      	phoneInput.setText("");
				      	addressInput.setText("");
				      	zipCodeInput.setText("");
				      	cityInput.setText("");
				      	nameInput.setText("");
				      	remarksInput.setText("");
	    			}
	    		});
	        }

	        Button btnNext = reservPopup.getContentView().findViewById(R.id.popup_reserv_button_next);

	        if (btnNext != null) {
	        	BackgroundStyler.applyPressableButtonStyleFull(btnNext, menuBgColor, menuTextColor, cornerRadius, alpha, false, false, false, true);
	        	
	        	// Next runs the same validation, adds the current form as the last participant,
	        	// submits the whole list, then takes that entry back out. E.g. two adds and then
	        	// next send an array of 3 while the list returns to 2.
	        	btnNext.setOnClickListener(new OnClickListener() {
		      		@Override
		      		public void onClick(View view) {

		      			EventsFragment.this.hideKeyboard(view);
		      			// Validation
			      		if ((AppUtils.arrayContains(inputFields, 1) && !AppUtils.isNotBlank(firstNameInput.getText().toString()))
			      				|| (AppUtils.arrayContains(inputFields, 2) && !AppUtils.isNotBlank(lastNameInput.getText().toString()))
			      				|| (AppUtils.arrayContains(inputFields, 3) && !AppUtils.isNotBlank(ageInput.getText().toString()))
			      				|| (AppUtils.arrayContains(inputFields, 4) && !AppUtils.isNotBlank(phoneInput.getText().toString()))
			      				|| (AppUtils.arrayContains(inputFields, 5) && !AppUtils.isNotBlank(emailInput.getText().toString()))
			      				|| (AppUtils.arrayContains(inputFields, 6) && !AppUtils.isNotBlank(locationInput.getText().toString()))
			      				|| (AppUtils.arrayContains(inputFields, 7) && !AppUtils.isNotBlank(addressInput.getText().toString()))
			      				|| (AppUtils.arrayContains(inputFields, 8) && !AppUtils.isNotBlank(zipCodeInput.getText().toString()))
			      				|| (AppUtils.arrayContains(inputFields, 9) && !AppUtils.isNotBlank(cityInput.getText().toString()))								
			      				|| (AppUtils.arrayContains(inputFields, 10) && !AppUtils.isNotBlank(nameInput.getText().toString()))								
			      				) {
			      			Toast.makeText(activity, localizeKey("global_alert_allfields"), Toast.LENGTH_SHORT).show();
			      			return;
			      		}
						
				      	if (AppUtils.arrayContains(inputFields, 5) && !AppUtils.isValidEmail(emailInput.getText().toString())) {
				      		Toast.makeText(activity, localizeKey("global_alert_email"), Toast.LENGTH_SHORT).show();
				      		return;
				      	}
				      	
				      	Reservation toAdd = new Reservation(activity);

				      	toAdd.recreationId = Integer.parseInt(data[0]);
				      	toAdd.uStart = Integer.parseInt(data[1]);
				      	toAdd.uEnd = Integer.parseInt(data[2]);
				      	toAdd.firstName = firstNameInput.getText().toString().trim();
				      	toAdd.lastName = lastNameInput.getText().toString().trim();
				      	toAdd.location = locationInput.getText().toString().trim();
				      	String ageString = ageInput.getText().toString().trim();
				      	toAdd.age = ageString.length() == 0 ? 0 : Integer.parseInt(ageString);
				      	toAdd.address = addressInput.getText().toString().trim();
				      	toAdd.zipCode = zipCodeInput.getText().toString().trim();
				      	toAdd.city = cityInput.getText().toString().trim();
				      	toAdd.name = nameInput.getText().toString().trim();
				      	toAdd.remarks = remarksInput.getText().toString().trim();
						toAdd.phone = phoneInput.getText().toString().trim();
						toAdd.email = emailInput.getText().toString().trim();

				      	reservations.add(toAdd);

				      	// Copied in list order, so earlier added participants come first in the
				      	// submitted array.
				      	Reservation all[] = new Reservation[reservations.size()];
				      	int counter = 0;
				      	for (Reservation res : reservations) {
				      		all[counter] = res;
				      		++counter;
				      	}
				      	// Removing it again means that a failed submission followed by another
				      	// press of next rebuilds the entry from the still-filled form, rather than
				      	// sending it twice.
				      	reservations.remove(toAdd);
				      	
				      	// The success message uses the name field when filled; otherwise it joins
				      	// first and last name, so first "A" and last "B" give "A B".
				      	String name = toAdd.name.isEmpty() ? toAdd.firstName + " " + toAdd.lastName : toAdd.name;
				      	
				      	submitReservations(data, name, all, reservPopup);
		      		}
		      	});
	        }

			reservPopup.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, 0);
			
		}
    
	/**
	 * Swaps the content frame to the events list under its tag with a fade; this fragment is
	 * removed in the same transaction.
	 */
	public void openNextFragment() {
		FragmentTransaction trans = getFragmentManager().beginTransaction();
		trans.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
		trans.remove(this);
		trans.replace(R.id.activity_main_content_frame, EventsListFragment.newInstance(), MainActivity.eventsListFragmentTag);
		trans.commit();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		// These two must be set before anything else here, because loadEvents, renderEvents and
		// the popup read them.
		activity = super.getActivity();
		rootView = (RelativeLayout)inflater.inflate(R.layout.fragment_events, container, false);

		MainActivity.setHeaderImage(activity, rootView);
    	MainActivity.setFragmentBackground(activity, rootView, MenuSection.Events);
    	MainActivity.showDrawerSelection(activity, getResources().getString(R.string.start_button_events));  
    	MainActivity.showBanner(activity, rootView, 5, 0);

    	// Read without defaults; these come from newInstance.
    	final int eventId = getArguments().getInt("eventid");
    	final boolean dataview = getArguments().getBoolean("dataview");
    	String headerTxt = getArguments().getString("headertxt");
    	
        int cornerRadius = AppUtils.dpToPx(activity, getResources().getInteger(R.integer.rounded_corner_radius));
        
        TypedValue outValue = new TypedValue();
		getResources().getValue(R.dimen.global_alpha, outValue, true);
		float alpha = outValue.getFloat();

        int bgColor = GlobalSettings.getBackgroundColor(this.activity);
        int textColor = GlobalSettings.getTextColor(this.activity);
        int btnBgColor = GlobalSettings.getButtonBackgroundColor(this.activity);
        int btnTextColor = GlobalSettings.getButtonTextColor(this.activity);
        
		weekOffset = 0;
		
		// The header ends up with headertxt when it has content, otherwise the category title, and
		// is styled with rounded top corners.
		final TextView header = rootView.findViewById(R.id.fragment_events_list_header_text);
		if (header != null) {
			String title = ContentDatabase.getCategoryTitle(activity, MenuSection.Events);
			if (title != null && !title.isEmpty()) {
				header.setText(title);
			}
			
			header.setText(headerTxt != null && !headerTxt.isEmpty() ? headerTxt : title);
			
			BackgroundStyler.applyTextViewTopRounded(header, bgColor, textColor, cornerRadius, alpha);
		}

		Button prevBtn;
		Button nextBtn;
		
		RelativeLayout toolBar = rootView.findViewById(R.id.fragment_events_listbuttons);
		toolBar.setBackgroundColor(AppUtils.withAlpha(alpha, bgColor));

		final Button btnShowActivities = toolBar.findViewById(R.id.fragment_events_showacts);
        BackgroundStyler.applyPressableButtonStyle(btnShowActivities, btnBgColor, btnTextColor, alpha);
        btnShowActivities.setText(localizeKey("events_button_activities"));
        // Exactly one mode button is enabled: activities in data view, data otherwise. Each click
        // flips both before acting.
        btnShowActivities.setEnabled(dataview);

        final Button btnShowData = toolBar.findViewById(R.id.fragment_events_showdates);
        BackgroundStyler.applyPressableButtonStyle(btnShowData, btnBgColor, btnTextColor, alpha);
        btnShowData.setText(localizeKey("events_button_data"));
        btnShowData.setEnabled(!dataview);
        
        // Activities leaves this fragment for the events list rather than reloading here.
        btnShowActivities.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				btnShowData.setEnabled(true);
				btnShowActivities.setEnabled(false);
				openNextFragment();
			}
		});
        
        // Data restores the category title and reloads with id 0 in data view, keeping the current
        // week offset.
        btnShowData.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				btnShowActivities.setEnabled(true);
				btnShowData.setEnabled(false);
				
				if (header != null) {
					String title = ContentDatabase.getCategoryTitle(activity, MenuSection.Events);
					if (title != null && !title.isEmpty()) {
						header.setText(title);
					}
				}
				
				loadEvents(container, weekOffset, 0, true);
			}
		});

        prevBtn = rootView.findViewById(R.id.fragment_events_prev);
        if (prevBtn != null) {
        	BackgroundStyler.applyPressableButtonStyleFull(prevBtn, btnBgColor, btnTextColor, cornerRadius, alpha, false, false, true, false);
        	
        	prevBtn.setOnClickListener(new OnClickListener() {
        		@Override
        		public void onClick(View view) {
        			// Moves back by 7 and reloads with the stored filter; from 0, one press of
        			// prev gives -7 and a following press of next returns to 0.
        			weekOffset -= 7;
        			loadEvents(container, weekOffset, shownEventId, shownDataview);
        		}
        	});
        }

        nextBtn = rootView.findViewById(R.id.fragment_events_next);
        if (nextBtn != null) {
        	BackgroundStyler.applyPressableButtonStyleFull(nextBtn, btnBgColor, btnTextColor, cornerRadius, alpha, false, false, false, true);
        	
        	nextBtn.setOnClickListener(new OnClickListener() {
            	@Override
        		public void onClick(View view) {
            		weekOffset += 7;
            		loadEvents(container, weekOffset, shownEventId, shownDataview);
        		}
        	});
        }

        // The first load uses the arguments directly; its id and mode become the stored filter for
        // paging.
        loadEvents(container, weekOffset, eventId, dataview);
        
        return rootView;
    }
}
