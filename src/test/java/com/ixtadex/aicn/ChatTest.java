/*
 * Robolectric tests that drive the chat screens of MainActivity by clicking and typing into the
 * views of whichever fragment AppHost reports as shown. They then compare what those screens
 * display with the chat messages the AppHost backend keeps. Each test gets a new AppHost in setUp,
 * and tearDown stops it. The helpers look every view id up in the shown fragment's view only, so a
 * step must wait until the expected fragment is shown before it touches that fragment's views; the
 * waitUntil after each navigating click keeps that order.
 */
package com.ixtadex.aicn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;

import com.Ixtadex.Bergzicht.R;
import com.ixtadex.aicn.chatservice.ChatFragment;
import com.ixtadex.aicn.chatservice.ChatMessagesFragment;
import com.ixtadex.aicn.chatservice.NewSubjectFragment;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void newAccountCreatesASubjectAndPostsAMessageTheBackendKeeps() {
        MainActivity activity = host.launch();
        // createAccount leaves the login form filled with Anna's email and password, so this click
        // signs in with the new account.
        createAccount(activity, "Anna", "anna@example.org", "geheim1");
        click(activity, R.id.btn_chat_login);
        // view returns null until the signed-in screen with the subject list is shown, which is
        // what this condition waits on.
        AppHost.waitUntil(() -> view(activity, R.id.lv_chat_subjects) != null);

        click(activity, R.id.btn_chat_newsubject);
        AppHost.waitUntil(() -> AppHost.shown(activity) instanceof NewSubjectFragment);
        type(activity, R.id.et_chat_newsubjecttitle, "Zwembad");
        type(activity, R.id.et_chat_newmessage, "Hoe laat gaat het zwembad open?");
        click(activity, R.id.btn_chat_createsubject);
        // Creating the subject posts its opening message, so the messages list starts with exactly
        // one row and the header shows the subject title.
        AppHost.waitUntil(() -> AppHost.shown(activity) instanceof ChatMessagesFragment && rows(activity, R.id.lv_chat_messages) == 1);
        assertEquals("Zwembad", text(activity, R.id.tv_chat_messages_subject));

        // The same button is clicked once before the text is typed and once after; only the state
        // after the second click is checked, with two rows in the list.
        click(activity, R.id.btn_chat_newmessage);
        type(activity, R.id.et_chat_newmessage, "Ook op zondag?");
        click(activity, R.id.btn_chat_newmessage);
        AppHost.waitUntil(() -> rows(activity, R.id.lv_chat_messages) == 2);

        // The backend list holds the subject's opening message first, so index 1 is the message
        // posted second; its stamp must equal the row's timestamp text exactly.
        List<JSONObject> kept = host.backend.chatMessages();
        assertEquals(2, kept.size());
        JSONObject posted = kept.get(1);
        assertEquals("Ook op zondag?", posted.optString("msg"));
        assertEquals("Zwembad", posted.optString("subject"));
        assertEquals("Anna", posted.optString("name"));
        View row = row(activity, R.id.lv_chat_messages, 1);
        assertEquals(posted.optString("msg"), ((TextView) row.findViewById(R.id.tv_message)).getText().toString());
        assertEquals(posted.optString("stamp"), ((TextView) row.findViewById(R.id.tv_timestamp)).getText().toString());
        // An own message shows the chat_own_message string in the name field, although the backend
        // keeps the sender's name Anna.
        assertEquals(activity.getString(R.string.chat_own_message), ((TextView) row.findViewById(R.id.tv_name)).getText().toString());

        // back to the subject list, which opens the subject again; then sign out
        activity.findViewById(R.id.drawer_panel_back_button).performClick();
        // Back from the messages screen lands on the subject list, which holds the single subject
        // created above.
        AppHost.waitUntil(() -> rows(activity, R.id.lv_chat_subjects) == 1);
        assertEquals("Zwembad", ((TextView) row(activity, R.id.lv_chat_subjects, 0).findViewById(R.id.tv_title)).getText().toString());
        ListView subjects = (ListView) view(activity, R.id.lv_chat_subjects);
        // Clicks the first row with position 0 and id 0; the same subject must reopen with both
        // messages.
        subjects.performItemClick(row(activity, R.id.lv_chat_subjects, 0), 0, 0);
        AppHost.waitUntil(() -> AppHost.shown(activity) instanceof ChatMessagesFragment && rows(activity, R.id.lv_chat_messages) == 2);
        activity.findViewById(R.id.drawer_panel_back_button).performClick();
        AppHost.waitUntil(() -> view(activity, R.id.ib_chat_subjects_signout) != null);
        click(activity, R.id.ib_chat_subjects_signout);
        // Sign-out asks for confirmation; the positive button of the latest alert dialog confirms
        // it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitUntil(() -> view(activity, R.id.btn_chat_create_account) != null);
        // After sign-out the login form comes back with an empty email field, unlike the filled
        // form that createAccount checks for.
        assertEquals("", text(activity, R.id.et_chat_email));
    }

    @Test
    public void wrongPasswordIsRefused() {
        MainActivity activity = host.launch();
        createAccount(activity, "Bert", "bert@example.org", "juist12");
        // createAccount left the correct password in the field; only the password is overwritten,
        // so the login is refused for that field alone.
        type(activity, R.id.et_chat_password, "fout34");
        click(activity, R.id.btn_chat_login);

        // The toast text must be the login-failed string, and afterwards the screen must still be
        // ChatFragment offering account creation.
        AppHost.waitUntil(() -> activity.getString(R.string.chat_error_login_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(AppHost.shown(activity) instanceof ChatFragment);
        assertTrue(view(activity, R.id.btn_chat_create_account) != null);
    }

    @Test
    public void accentedTextReachesTheBackendAsTyped() {
        MainActivity activity = host.launch();
        openNewSubject(activity, "Zoë", "zoe@example.org");
        type(activity, R.id.et_chat_newsubjecttitle, "Crêpes");
        type(activity, R.id.et_chat_newmessage, "Zijn er crêpes à la carte?");
        click(activity, R.id.btn_chat_createsubject);
        // Waits on the backend rather than on the screen, since only the stored fields are
        // checked; each must keep ë, ê and à exactly as typed.
        AppHost.waitUntil(() -> host.backend.chatMessages().size() == 1);

        JSONObject kept = host.backend.chatMessages().get(0);
        assertEquals("Crêpes", kept.optString("subject"));
        assertEquals("Zijn er crêpes à la carte?", kept.optString("msg"));
        assertEquals("Zoë", kept.optString("name"));
    }

    @Test
    public void anOpenSubjectIsRestoredWithTheActivity() {
        MainActivity activity = host.launch();
        openNewSubject(activity, "Cees", "cees@example.org");
        type(activity, R.id.et_chat_newsubjecttitle, "Fietsverhuur");
        type(activity, R.id.et_chat_newmessage, "Zijn er kinderfietsen?");
        click(activity, R.id.btn_chat_createsubject);
        AppHost.waitUntil(() -> AppHost.shown(activity) instanceof ChatMessagesFragment);

        Bundle state = new Bundle();
        // Saves the state while a subject's messages are open, then builds a second MainActivity
        // from the same intent with that bundle so it goes through the restore path.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(activity, state);
        MainActivity restored = Robolectric.buildActivity(MainActivity.class, activity.getIntent()).setup(state).get();

        // Only asserts that some fragment is shown after the restore, not which one.
        assertTrue(AppHost.shown(restored) != null);
    }

    // signs in with a new account and opens the form of a new subject
    private static void openNewSubject(MainActivity activity, String name, String email) {
        createAccount(activity, name, email, "geheim1");
        click(activity, R.id.btn_chat_login);
        AppHost.waitUntil(() -> view(activity, R.id.lv_chat_subjects) != null);
        click(activity, R.id.btn_chat_newsubject);
        AppHost.waitUntil(() -> AppHost.shown(activity) instanceof NewSubjectFragment);
    }

    // opens the chat from the start screen and creates the account; returns on the login form the app fills in
    private static void createAccount(MainActivity activity, String name, String email, String password) {
        click(activity, R.id.activity_start_button_chat);
        // The ChatFragment instance is kept so the wait below can tell a newly shown fragment from
        // this one by identity.
        Fragment form = AppHost.waitFor(() -> AppHost.shown(activity) instanceof ChatFragment ? AppHost.shown(activity) : null);
        click(activity, R.id.btn_chat_create_account);
        type(activity, R.id.et_chat_name, name);
        type(activity, R.id.et_chat_email, email);
        type(activity, R.id.et_chat_password, password);
        type(activity, R.id.et_chat_password_again, password);
        // The login button also submits the create-account form once the four fields are filled.
        click(activity, R.id.btn_chat_login);
        // Done once a different fragment instance shows an email field, that is, the login form;
        // the app must have filled it with the new account's email and password.
        AppHost.waitUntil(() -> AppHost.shown(activity) != form && view(activity, R.id.et_chat_email) != null);
        assertEquals(email, text(activity, R.id.et_chat_email));
        assertEquals(password, text(activity, R.id.et_chat_password));
    }

    // a view of the screen shown
    private static View view(MainActivity activity, int id) {
        Fragment shown = AppHost.shown(activity);
        // Null when no fragment is shown, the fragment has no view yet, or the id is not in its
        // view; waits that test for a view rely on this null instead of an exception.
        return shown == null || shown.getView() == null ? null : shown.getView().findViewById(id);
    }

    private static void click(MainActivity activity, int id) {
        // Throws NullPointerException when the id is not on the shown screen; AppHost.idle is
        // called after every click before the next step.
        view(activity, id).performClick();
        AppHost.idle();
    }

    /**
     * Sets the text directly, without key events or focus.
     */
    private static void type(MainActivity activity, int id, String text) {
        ((EditText) view(activity, id)).setText(text);
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    private static int rows(MainActivity activity, int listId) {
        ListView list = (ListView) view(activity, listId);
        // Gives -1 for a list that is absent or has no adapter yet, so conditions such as rows ==
        // 1 stay false instead of throwing.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    private static View row(MainActivity activity, int listId, int position) {
        ListView list = (ListView) view(activity, listId);
        ListAdapter adapter = list.getAdapter();
        // Builds the row for a position from the adapter with no view to recycle, instead of
        // reading a child of the list, so it does not depend on which rows the list has laid out.
        return adapter.getView(position, null, list);
    }
}
