/*
 * Form for starting a new chat subject together with its first message. The create button chains
 * two HttpServiceTask requests. CreateChatSubject sends the title, and on success its reply
 * supplies the new subject id. PostChatMessage then posts the message under that id, and once that
 * succeeds the content frame is replaced with a ChatMessagesFragment for the new subject. Failures
 * at each step end in a toast, and a rejected creation picks its toast from the reply's useid
 * value. The rest of onCreateView styles the header, body and button from GlobalSettings colors.
 */
package com.ixtadex.aicn.chatservice;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.Ixtadex.Bergzicht.R;
import com.ixtadex.aicn.Classes.AppUtils;
import com.ixtadex.aicn.Classes.BackgroundStyler;
import com.ixtadex.aicn.Classes.BaseFragment;
import com.ixtadex.aicn.Classes.GlobalSettings;
import com.ixtadex.aicn.MainActivity;
import com.ixtadex.aicn.model.MenuSection;

import org.json.JSONObject;

public class NewSubjectFragment extends BaseFragment {
    private FragmentActivity activity;
    private RelativeLayout rootView;
    private EditText titleInput;
    private EditText messageInput;
    private InputMethodManager inputMethodManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.activity = super.getActivity();
        this.inputMethodManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        this.rootView = (RelativeLayout) inflater.inflate(
                R.layout.fragment_chat_newsubject, container, false
        );

        MainActivity.setHeaderImage(activity, rootView);
        MainActivity.setFragmentBackground(activity, rootView, MenuSection.MessageBoard);

        int fragmentBackground = GlobalSettings.getBackgroundColor(activity);
        int fragmentTextColor = GlobalSettings.getTextColor(activity);
        int buttonBackgroundColor = GlobalSettings.getButtonBackgroundColor(activity);
        int buttonTextColor = GlobalSettings.getButtonTextColor(activity);

        this.titleInput = rootView.findViewById(R.id.et_chat_newsubjecttitle);
        this.messageInput = rootView.findViewById(R.id.et_chat_newmessage);

        Button createSubject = rootView.findViewById(R.id.btn_chat_createsubject);
        createSubject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View btn) {
                // Captured as final so the nested callbacks can still use the title and message
                // after the first request completes.
                final String title = titleInput.getText().toString().trim();
                final String message = messageInput.getText().toString().trim();

                // The keyboard is hidden on every click, even when validation stops the request.
                View currentFocusedView = activity.getCurrentFocus();
                if (currentFocusedView != null) {
                    inputMethodManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
                }

                // Both fields must be non-empty after trimming. Otherwise the click does nothing
                // further and shows no message.
                if (title.length() > 0 && message.length() > 0) {
                    try {
                        // The first request creates the subject with the title only. The message
                        // goes out in a second request once the new id is known.
                        new HttpServiceTask(
                            activity, "CreateChatSubject", ChatFragment.buildAuthParams()
                            .put("title", title)
                        ) {
                            @Override
                            public void onFailure(ServiceBase.ResponseStatus status) {
                                DebugUtil.showToast(
                                    activity, R.string.chat_error_no_connection
                                );
                            }

                            @Override
                            public void onSuccess(JSONObject response) {
                                boolean ok = optBooleanOrDefault(response, "success", false);
                                if (ok) {
                                    // A success reply whose subjectid is missing or not positive
                                    // ends the chain here, with no toast.
                                    final int subjectId = optIntOrDefault(response, "subjectid", 0);
                                    if (subjectId > 0) {
                                        try {
                                            new HttpServiceTask(
                                                activity, "PostChatMessage", ChatFragment.buildAuthParams()
                                                .put("subjectid", subjectId)
                                                .put("message", message)
                                            ) {
                                                @Override
                                                public void onFailure(ServiceBase.ResponseStatus status) {
                                                    DebugUtil.showToast(
                                                            activity, R.string.chat_error_no_connection
                                                    );
                                                }

                                                @Override
                                                public void onSuccess(JSONObject response) {
                                                    boolean ok = optBooleanOrDefault(response, "success", false);
                                                    if (ok) {
                                                        // Qualified with the fragment because inside this
                                                        // task the plain name activity resolves to
                                                        // ServiceBase's Activity field, which lacks
                                                        // getSupportFragmentManager.
                                                        FragmentTransaction transact = NewSubjectFragment.this.activity
                                                                .getSupportFragmentManager().beginTransaction();
                                                        transact.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
                                                        // Passes the captured id and title, so the new
                                                        // fragment loads the new subject's messages as soon
                                                        // as its view is created.
                                                        transact.replace(
                                                            R.id.activity_main_content_frame,
                                                            new ChatMessagesFragment(subjectId, title),
                                                            MainActivity.chatFragmentMessageTag
                                                        );
                                                        transact.commit();
                                                    }
                                                }
                                            };
                                        }
                                        catch(Exception ex) {
                                            DebugUtil.showToast(
                                                    activity, R.string.chat_error_unexpected
                                            );
                                        }
                                    }
                                }
                                else {
                                    // A rejected creation with a positive useid shows
                                    // chat_subject_exists. Any other rejection shows the generic
                                    // failure toast.
                                    int existingSubjectId = optIntOrDefault(response, "useid", 0);
                                    if (existingSubjectId > 0) {
                                        DebugUtil.showToast(activity, R.string.chat_subject_exists);
                                    }
                                    else {
                                        DebugUtil.showToast(activity, R.string.chat_error_newsubjectfail);
                                    }
                                }
                            }
                        };
                    }
                    catch(Exception ex) {
                        // Only errors thrown while constructing the first task land here, for
                        // example buildUrl running before ServiceBase.configure.
                        DebugUtil.showToast(
                                activity, R.string.chat_error_unexpected
                        );
                    }
                }
            }
        });

        int radius = dpToPx(6);
        LinearLayout headerLayout = rootView.findViewById(R.id.ll_chat_newsubject_header);
        GradientDrawable headerBackground = new GradientDrawable();
        // Corners run top-left, top-right, bottom-right, bottom-left, each with an x and y value,
        // so only the header's top corners are rounded. The body's bottom-only rounding completes
        // a single card shape.
        headerBackground.setCornerRadii(new float[]{radius, radius, radius, radius, 0f, 0f, 0f, 0f});
        headerBackground.setColor(AppUtils.withAlpha(0.95f, fragmentBackground));
        BackgroundStyler.setViewBackground(headerLayout, headerBackground);

        LinearLayout bodyLayout = rootView.findViewById(R.id.ll_chat_newsubject_body);
        BackgroundStyler.applyBackground(
                bodyLayout,
                fragmentBackground,
                0.95f,
                new float[]{0f, 0f, 0f, 0f, radius, radius, radius, radius}
        );

        BackgroundStyler.applyPressableButtonStyle(createSubject, buttonBackgroundColor, buttonTextColor, 1f);
        ((TextView)rootView.findViewById(R.id.tv_chat_newsubject_header)).setTextColor(fragmentTextColor);
        ((TextView)rootView.findViewById(R.id.tv_chat_newsubject_subheader)).setTextColor(fragmentTextColor);

        return rootView;
    }
}
