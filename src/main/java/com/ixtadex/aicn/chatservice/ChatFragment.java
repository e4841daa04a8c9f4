/*
 * Shows the chat entry screen, choosing between a subject list and a login or registration form
 * based on credentials kept in the "aicn_global" shared preferences. When an email and encoded
 * password are stored and the account is not flagged as just registered, it fetches subjects from
 * the chat service and lets the user open one or start a new one; otherwise it builds a login form
 * that can be turned into an account-creation form in place. Credentials live in two static fields
 * that buildAuthParams reads, so every request sends whatever was last assigned there. Login,
 * registration and sign-out each end by replacing this fragment with a fresh instance, which
 * rereads the preferences and picks the matching screen.
 */
package com.ixtadex.aicn.chatservice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.Ixtadex.Bergzicht.R;
import com.ixtadex.aicn.Classes.AppUtils;
import com.ixtadex.aicn.Classes.BackgroundStyler;
import com.ixtadex.aicn.Classes.BaseFragment;
import com.ixtadex.aicn.Classes.GlobalSettings;
import com.ixtadex.aicn.MainActivity;
import com.ixtadex.aicn.database.ContentDatabase;
import com.ixtadex.aicn.model.MenuSection;
import com.ixtadex.aicn.webservice.WebService;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatFragment extends BaseFragment {

    /**
     * Shared by all instances and listeners; filled from preferences in onCreateView or from the
     * form just before a request, and the password holds its Base64 form once encoded.
     */
    static String email;
    static String password;
    /**
     * Cached in onCreateView; every listener and task below reaches the fragment manager, dialogs
     * and toasts through it, so they only work after the view was created.
     */
    FragmentActivity activity;
    /**
     * Inflated layout of whichever branch ran; CreateAccountClickListener looks up the 'no account
     * yet' panel in it.
     */
    RelativeLayout rootView;
    private LinearLayout headerLayout;

    /**
     * Uses commit rather than apply so both keys are gone before showChatHome builds a new
     * instance, which then finds no credentials and paints the login form.
     */
    private void clearCredentials(SharedPreferences prefs) {
        prefs.edit().remove("ChatEmail").remove("ChatPassword").commit();
        email = null;
        password = null;
        showChatHome();
    }

    // request parameters identifying the app and the stored chat account
    static JSONObject buildAuthParams() throws JSONException {
        // With org.json, putting a null value leaves that key out, so a null email or password is
        // simply not sent.
        return new JSONObject().put("appid", WebService.appId).put("email", email).put("pwd", password);
    }

    /**
     * Reloads the screen by replacing the content frame with a new ChatFragment under the chat
     * tag; the new instance's onCreateView rereads the preferences, which is how login,
     * registration and sign-out switch views.
     */
    final void showChatHome() {
        FragmentManager fm = this.activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
        ft.replace(R.id.activity_main_content_frame, new ChatFragment(), MainActivity.chatFragmentTag);
        ft.commit();
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

        // Sets the chat service base URL and service auth before any request below is created, so
        // it must stay ahead of the GetSubjects task.
        ServiceBase.configure(WebService.getServiceUrl() + "/ChatSvc.asmx/", WebService.authUser, WebService.authPassword);

		// set the action bar title
        this.activity = super.getActivity();
        MainActivity.showDrawerSelection(this.activity, this.getString(R.string.start_button_chat));

        // Get section colors
        final int backgroundColor = GlobalSettings.getBackgroundColor(this.activity);
        // Kept final so the anonymous adapter below can capture these colours.
        final int textColor = GlobalSettings.getTextColor(this.activity);
        final int actionButtonBackground = GlobalSettings.getButtonBackgroundColor(this.activity);
        final int actionButtonText = GlobalSettings.getButtonTextColor(this.activity);
		
		// The keys ChatEmail, ChatPassword and ChatJustRegistered in this preferences file are the
		// only state that decides which screen is built.
		SharedPreferences prefs = activity.getSharedPreferences("aicn_global", Context.MODE_PRIVATE);
		ChatFragment.email = prefs.getString("ChatEmail", null);
		ChatFragment.password = prefs.getString("ChatPassword", null);
		// Set after a successful registration; it forces the login form even though credentials
		// are stored, so the user confirms them once.
		boolean justRegistered = prefs.getBoolean("ChatJustRegistered", false);

        // if email/pwd stored
        if (ChatFragment.email != null && ChatFragment.password != null && !justRegistered) {
			// show subject list
			rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_chat_subjects, container, false);
			final ListView lv_chat_subjects = rootView.findViewById(R.id.lv_chat_subjects);

			ImageButton ib_chat_signout = rootView.findViewById(R.id.ib_chat_subjects_signout);

			// setup sign out event
			ib_chat_signout.setOnClickListener(new SignOutClickListener(this, prefs));

			// get the subjects
            try {
                // No reference to the task is kept; its onFailure and onSuccess callbacks below do
                // all handling of the GetSubjects reply.
                new HttpServiceTask(this.activity, "GetSubjects", buildAuthParams()) {
                    @Override
                    public void onFailure(ServiceBase.ResponseStatus status) {
                        DebugUtil.showToast(activity, R.string.chat_error_no_connection);
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        // A reply without a true "success" flag is treated as rejected
                        // credentials, so instead of a toast the user is signed out and sent back
                        // to the login form.
                        if (ServiceBase.optBooleanOrDefault(response, "success", false)) {
                            final List<Subject> subjects = new ArrayList<Subject>();
                            JSONArray subjectRows = response.optJSONArray("subjects");
                            // Each row becomes a Subject in reply order, and the same list backs
                            // both the adapter and the click handler.
                            for (int i = 0, imax = subjectRows.length(); i < imax; i++) {
                                JSONObject subj = subjectRows.optJSONObject(i);
                                subjects.add(new Subject(subj));
                            }
                            lv_chat_subjects.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // The position indexes straight into the list the adapter was
                                    // built from, so row order and subject order match.
                                    Subject subj = subjects.get(position);
                                    FragmentManager fm = ChatFragment.this.activity.getSupportFragmentManager();
                                    FragmentTransaction ft = fm.beginTransaction();
                                    ft.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
                                    // Opens the message thread for the tapped subject, passing its
                                    // id and title; tagged so the activity can find it.
                                    ft.replace(R.id.activity_main_content_frame, new ChatMessagesFragment(subj.subjectId, subj.title), MainActivity.chatFragmentMessageTag);
                                    ft.commit();
                                }
                            });
                            lv_chat_subjects.setAdapter(new ItemBindingAdapter<Subject>(activity, R.layout.row_chatsubject, subjects) {
                                @Override
                                public void bindView(Context context, View view, Subject rowData, int position) {
                                    TextView tvTitle = view.findViewById(R.id.tv_title);
                                    tvTitle.setText(rowData.title);
                                    tvTitle.setTextColor(textColor);

                                    // Fixed pressed-state colour, independent of the configured
                                    // theme colours.
                                    int buttonPressedColor = 0xFF20F0F0;

                                    StateListDrawable d = new StateListDrawable();
                                    // The pressed state is added first because a StateListDrawable
                                    // uses the first matching entry; the empty state array matches
                                    // everything and so must come last.
                                    d.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(buttonPressedColor));
                                    d.addState(new int[]{}, BackgroundStyler.createGradientDrawable(view, backgroundColor, 1.0f, null));
                                    BackgroundStyler.setViewBackground(view, d);
                                }
                            });
                        } else {
                            // credentials didnt work. signout
                            clearCredentials(prefs);
                        }
                    }
                };
            } catch (Exception e) {
                // Any exception while building the parameters or creating the task ends here with
                // a generic error toast, and the list stays empty.
                DebugUtil.showToast(this.activity, R.string.chat_error_unexpected);
            }

            this.headerLayout = rootView.findViewById(R.id.ll_chat_subjects_header);
            GradientDrawable shape = new GradientDrawable();
            // Corner radii come as eight floats, an x and y pair for top-left, top-right,
            // bottom-right and bottom-left; nonzero first four values round only the top, so the
            // header caps the list like a card top.
            int cornerRadius = dpToPx(6);
            shape.setCornerRadii(new float[] { cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0 });
            // All panels use the theme background at 95% opacity, letting the fragment background
            // show slightly through.
            shape.setColor(AppUtils.withAlpha(0.95f, backgroundColor));
            BackgroundStyler.setViewBackground(this.headerLayout, shape);

            // Subjects background
            lv_chat_subjects.setBackgroundColor(AppUtils.withAlpha(0.95f, backgroundColor));


            // New subject background
            LinearLayout ll_chat_newsubject = rootView.findViewById(R.id.ll_chat_newsubject);
            GradientDrawable shape2 = new GradientDrawable();
            // Mirror of the header shape: only the bottom corners are rounded, so header, list and
            // this panel read as one card.
            shape2.setCornerRadii(new float[]{ 0, 0, 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius });
            shape2.setColor(AppUtils.withAlpha(0.95f, backgroundColor));
            BackgroundStyler.setViewBackground(ll_chat_newsubject, shape2);

            // style the 'new subject' button
            Button btnNewsubject = rootView.findViewById(R.id.btn_chat_newsubject);
            BackgroundStyler.applyPressableButtonStyle(btnNewsubject, actionButtonBackground, actionButtonText, 1.0f);

            TextView tvHeader = rootView.findViewById(R.id.tv_chat_subjects_header);
            tvHeader.setTextColor(textColor);
            TextView tvHeaderSubTitle = rootView.findViewById(R.id.tv_chat_subjects_subheader);
            tvHeaderSubTitle.setTextColor(textColor);

			// setup 'new subject' event handler
			btnNewsubject.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					FragmentManager fm = activity.getSupportFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					ft.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
					ft.replace(R.id.activity_main_content_frame, new NewSubjectFragment(), MainActivity.chatFragmentNewSubjectTag);
					ft.commit();
				}
			});
		}
		else {
			// paint login screen
			rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_chat_login, container, false);
			EditText et_chat_name = rootView.findViewById(R.id.et_chat_name);            // Hidden initially
			EditText et_chat_email = rootView.findViewById(R.id.et_chat_email);
			EditText et_chat_password = rootView.findViewById(R.id.et_chat_password);
			EditText et_chat_password_again = rootView.findViewById(R.id.et_chat_password_again);        // Hidden initially

			// if just registered, fill the login form with the stored credentials
			if (justRegistered) {
				// The flag is cleared as soon as the form is shown, so the next load with stored
				// credentials goes to the subject list.
				prefs.edit().remove("ChatJustRegistered").commit();
				et_chat_email.setText(ChatFragment.email);
				// Emptied first so the field stays blank if decoding fails below.
				et_chat_password.setText("");
				try {
                    // The stored password is the Base64 form of what was typed, so it is decoded
                    // for display; for example "YWJj" becomes "abc", and the login click encodes
                    // it again.
                    et_chat_password.setText(new String(Base64.decode(ChatFragment.password, Base64.DEFAULT), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
			}


			Button btnLogin = rootView.findViewById(R.id.btn_chat_login);
            BackgroundStyler.applyPressableButtonStyle(btnLogin, actionButtonBackground, actionButtonText, 1.0f);
			// Both login branches share this listener; the create-account flow later replaces it
			// on the same button.
			btnLogin.setOnClickListener(new LoginClickListener(this, et_chat_email, et_chat_password, prefs));
			
			int curvedCornerRadius = dpToPx(6);
			
			// header background
			this.headerLayout = rootView.findViewById(R.id.ll_chat_login_header);
			GradientDrawable shape = new GradientDrawable();
			shape.setCornerRadii(new float[] {
                    curvedCornerRadius, curvedCornerRadius, curvedCornerRadius, curvedCornerRadius, 0,0,0,0 });
            shape.setColor(AppUtils.withAlpha(0.95f, backgroundColor));
            BackgroundStyler.setViewBackground(this.headerLayout, shape);

            TextView tvTitle = rootView.findViewById(R.id.tv_chat_login_header_title);
            TextView tvSubtitle = rootView.findViewById(R.id.tv_chat_login_header_subtitle);
            // Uses the message board category title from the content database and falls back to
            // the built-in chat title when it is null or empty.
            String title = ContentDatabase.getCategoryTitle(activity, MenuSection.MessageBoard);
            if (title == null || title.isEmpty()) {
                tvTitle.setText(R.string.chat_title);
            } else {
                tvTitle.setText(title);
            }
			tvSubtitle.setText(R.string.chat_subtitle);

            tvTitle.setTextColor(textColor);
            tvSubtitle.setTextColor(textColor);
            ((TextView)rootView.findViewById(R.id.tv_chat_login_newaccount_title)).setTextColor(textColor);
            ((TextView)rootView.findViewById(R.id.tv_chat_login_newaccount_subtitle)).setTextColor(textColor);

            // The body between header and new-account panel gets plain colour without rounded
            // corners, keeping the card's straight sides.
            BackgroundStyler.applyBackgroundColor(
                    rootView.findViewById(R.id.ll_chat_login_body),
                    backgroundColor,
                    0.95f
            );

            // 'no account yet' background
            BackgroundStyler.applyBackground(
                    rootView.findViewById(R.id.ll_chat_login_newaccount),
                    backgroundColor,
                    0.95f,
                    new float[] { 0, 0, 0, 0, curvedCornerRadius, curvedCornerRadius, curvedCornerRadius, curvedCornerRadius }
            );

			// add click handler for account creation button
            Button btnCreateAccount = rootView.findViewById(R.id.btn_chat_create_account);
            BackgroundStyler.applyPressableButtonStyle(btnCreateAccount, actionButtonBackground, actionButtonText, 1.0f);
			// Receives every view it must reshape when the form turns into registration, including
			// the login button it will take over.
			btnCreateAccount.setOnClickListener(new CreateAccountClickListener(
				this,
				btnCreateAccount,
				et_chat_name,
				tvTitle,
				tvSubtitle,
				et_chat_password_again,
				btnLogin,
				et_chat_email,
				et_chat_password,
				prefs
			));

		}

        // Applied after either branch, so both screens get the same header image and section
        // background.
        MainActivity.setHeaderImage(this.activity, rootView);
        MainActivity.setFragmentBackground(this.activity, rootView, MenuSection.MessageBoard);

		// return the view
		return rootView;
	}

	/**
	 * Asks for confirmation first; only the positive button signs out, and the negative button
	 * with a null listener just closes the dialog.
	 */
	class SignOutClickListener implements View.OnClickListener {
		final ChatFragment cf;
		final SharedPreferences prefs;

		SignOutClickListener(ChatFragment cf, SharedPreferences prefs) {
			this.cf = cf;
			this.prefs = prefs;
		}

		@Override
		public void onClick(View view) {
			new AlertDialog.Builder(cf.activity)
				.setTitle(R.string.chat_dialog_logout_title)
				.setMessage(R.string.chat_dialog_logout_text)
				.setPositiveButton(android.R.string.yes, new SignOutConfirmListener(this))
				.setNegativeButton(android.R.string.no, null)
				.show();
		}

		class SignOutConfirmListener implements DialogInterface.OnClickListener {

			final SignOutClickListener clickListener;

			SignOutConfirmListener(SignOutClickListener clickListener) {
				this.clickListener = clickListener;
			}

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Clears stored and static credentials, then reloads the fragment to the login
				// form.
				this.clickListener.cf.clearCredentials(this.clickListener.prefs);
			}
		};
	};

	/**
	 * Reads the typed credentials, encodes the password and asks the service to validate them.
	 */
	class LoginClickListener implements View.OnClickListener {
		
		final ChatFragment cf;
		final EditText et_chat_email;
		final EditText et_chat_password;
		final SharedPreferences prefs;
		
		LoginClickListener(ChatFragment cf, EditText et_chat_email, EditText et_chat_password, SharedPreferences prefs) {
			this.cf = cf;
			this.et_chat_email = et_chat_email;
			this.et_chat_password = et_chat_password;
			this.prefs = prefs;
		}

		@Override
		public void onClick(View view) {
			// The static fields are overwritten before validation, so a rejected login leaves them
			// holding the rejected values while preferences stay unchanged.
			ChatFragment.email = this.et_chat_email.getText().toString().trim();
			ChatFragment.password = this.et_chat_password.getText().toString().trim();
			// require both email and password
			if (ChatFragment.email.isEmpty() || ChatFragment.password.isEmpty()) return;

			// base64 encode password
            ChatFragment.password = Base64.encodeToString(ChatFragment.password.getBytes(), Base64.NO_WRAP);


			try {
				// validate the credentials
				new LoginRequestTask(this, cf.activity, "Login", buildAuthParams());

			} catch (Exception e) {
                DebugUtil.showToast(cf.activity, R.string.chat_error_unexpected);
			}
		}

        /**
         * Handles the Login reply; only a true success flag stores the credentials.
         */
        class LoginRequestTask extends HttpServiceTask {
            final LoginClickListener clickListener;

            LoginRequestTask(LoginClickListener clickListener, Context context, String methodName, JSONObject json) throws Exception {
                super(context, methodName, json);
                this.clickListener = clickListener;
            }
            @Override
            public void onFailure(ServiceBase.ResponseStatus status) {
                DebugUtil.showToast(clickListener.cf.activity, R.string.chat_error_no_connection);
            }

            @Override
            public void onSuccess(JSONObject response) {
                // Stored with commit before showChatHome so the new instance reads them; the
                // just-registered flag is not set here, so the reload shows the subject list.
                if (ServiceBase.optBooleanOrDefault(response, "success", false)) {
                    // credentials ok; store email/pwd
                    clickListener.prefs.edit()
                            .putString("ChatEmail", email)
                            .putString("ChatPassword", password)
                            .commit();

                    // hide soft keys
                    View view = this.clickListener.cf.activity.getCurrentFocus();
                    // getCurrentFocus returns null when no view has focus, and then there is no
                    // keyboard to hide.
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) clickListener.cf.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }

                    // show 'home'
                    this.clickListener.cf.showChatHome();
                } else {
                    // credentials didnt work
                    DebugUtil.showToast(clickListener.cf.activity, R.string.chat_error_login_failed);
                }
            }
        };
	};

	/**
	 * First click turns the login form into a registration form without leaving the fragment; the
	 * actual request is sent by CreateAccountSubmitListener.
	 */
	class CreateAccountClickListener implements View.OnClickListener {
		
		final ChatFragment cf;
		final Button btnCreateAccount;
		final EditText et_chat_name;
		final TextView tvTitle;
		final TextView tvSubtitle;
		final EditText et_chat_password_again;
		final Button btnLogin;
		final EditText et_chat_email;
		final EditText et_chat_password;
		final SharedPreferences prefs;
		
		CreateAccountClickListener(ChatFragment cf, Button btnCreateAccount, EditText et_chat_name, TextView tvTitle, TextView tvSubtitle, EditText et_chat_password_again, Button btnLogin, EditText et_chat_email, EditText et_chat_password, SharedPreferences prefs) {
			this.cf = cf;
			this.btnCreateAccount = btnCreateAccount;
			this.et_chat_name = et_chat_name;
			this.tvTitle = tvTitle;
			this.tvSubtitle = tvSubtitle;
			this.et_chat_password_again = et_chat_password_again;
			this.btnLogin = btnLogin;
			this.et_chat_email = et_chat_email;
			this.et_chat_password = et_chat_password;
			this.prefs = prefs;
		}
		
		@Override
		public void onClick(View view) {
			// disable create account button (re-enabled if the creation fails)
			this.btnCreateAccount.setEnabled(false);
			
			// reveal name textbox
			this.et_chat_name.setVisibility(View.VISIBLE);
			
			// hide the 'no account yet' box
			LinearLayout ll_chat_login_newaccount = this.cf.rootView.findViewById(R.id.ll_chat_login_newaccount);
			ll_chat_login_newaccount.setVisibility(View.GONE);
			
			// change the title
			this.tvTitle.setText(R.string.chat_title_new_account);
			this.tvSubtitle.setText(R.string.chat_subtitle_new_account);
			
			// reveal password again textbox
			this.et_chat_password_again.setVisibility(View.VISIBLE);
			
			// set focus on the 'name' textbox
			this.et_chat_name.requestFocus();
			
			// set the text of the login button
			this.btnLogin.setText(R.string.chat_button_createaccount);

			// replace login button onclickhandler
			this.btnLogin.setOnClickListener(new CreateAccountSubmitListener(this));
		}



		/**
		 * Checks the registration fields and sends the CreateAccount request.
		 */
		class CreateAccountSubmitListener implements View.OnClickListener {

			final CreateAccountClickListener clickListener;

			CreateAccountSubmitListener(CreateAccountClickListener clickListener) {
				this.clickListener = clickListener;
			}

			@Override
			public void onClick(View view) {
				String name = this.clickListener.et_chat_name.getText().toString().trim();	// required
				ChatFragment.email = this.clickListener.et_chat_email.getText().toString().trim();	// required
				ChatFragment.password = this.clickListener.et_chat_password.getText().toString().trim();	// required
				String repassword = this.clickListener.et_chat_password_again.getText().toString().trim();	// required
				// Any empty field, or a password that differs from its repetition, ends the click
				// silently with no request and no message.
				if (name.isEmpty() || ChatFragment.email.isEmpty() || ChatFragment.password.isEmpty() || repassword.isEmpty()) return;
				if (!ChatFragment.password.equals(repassword)) return;

				// Encoded only after the comparison, so the two entries are compared as typed.
				ChatFragment.password = Base64.encodeToString(ChatFragment.password.getBytes(), Base64.NO_WRAP);

				try {
					// Same parameters as a login plus the entered name.
					new CreateAccountRequestTask(this, clickListener.cf.activity, "CreateAccount", buildAuthParams().put("name", name));
				}
				catch (Exception e) {
                    // enable account creation button (upon any error)
                    clickListener.btnCreateAccount.setEnabled(true);
				}
			}

            /**
             * Handles the CreateAccount reply; every outcome other than success enables the
             * create-account button again.
             */
            class CreateAccountRequestTask extends HttpServiceTask {
                final CreateAccountSubmitListener listener;

                CreateAccountRequestTask(CreateAccountSubmitListener listener, Context context, String methodName, JSONObject json) throws Exception {
                    super(context, methodName, json);
                    this.listener = listener;
                }

                @Override
                public void onFailure(ServiceBase.ResponseStatus status) {
                    // The credentials already in the static fields are kept and only reused by the
                    // next attempt.
                    DebugUtil.showToast(listener.clickListener.cf.activity, R.string.chat_error_no_connection);
                    // enable account creation button (upon any error)
                    this.listener.clickListener.btnCreateAccount.setEnabled(true);
                }

                @Override
                public void onSuccess(JSONObject response) {
                    if (ServiceBase.optBooleanOrDefault(response, "success", false)) {

                        // open the e-mail app, if installed
                        Intent emailAppIntent = context.getPackageManager().getLaunchIntentForPackage ("com.google.android.email");
                        if (emailAppIntent != null) {
                            this.listener.clickListener.cf.startActivity(emailAppIntent);
                        }

                        // store the credentials and mark the account as just registered
                        this.listener.clickListener.prefs.edit()
                                .putString("ChatEmail", ChatFragment.email)
                                .putString("ChatPassword", ChatFragment.password)
                                .putBoolean("ChatJustRegistered", true)
                                .commit();

                        // go 'home'
                        this.listener.clickListener.cf.showChatHome();
                    }
                    else {
                        // enable account creation button (upon any error)
                        this.listener.clickListener.btnCreateAccount.setEnabled(true);
                    }
                }

            }
		};
	}

	/**
	 * One row of the GetSubjects reply; a missing "id" yields 0 and a missing "title" an empty
	 * string, as opt getters fall back to defaults.
	 */
	private class Subject {
		public int subjectId;
		public String title;

		public Subject(JSONObject subj) {
			this.subjectId = subj.optInt("id");
			this.title = subj.optString("title");
		}
	};
}
