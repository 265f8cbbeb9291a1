/*
 * Tests a question category page against a BackendServer that setUp starts and links before each
 * test. The page is built with the category "Connection" and two questions. Each started screen is
 * rebuilt from the intent the previous one started: QuestionAnswerActivity from the tapped row,
 * then FeedBackActivity from the page's last child. The typed feedback is submitted, and the
 * server's collected feedback must hold it. tearDown stops the server.
 */
package com.tg.app.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tg.app.R;
import com.tg.appcommon.android.AppGlobals;
import com.welveto.custom.base.FeedBackInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import server.AppLink;
import server.BackendServer;

/**
 * A question category: a tapped question opens its answer, and the submit button opens the
 * feedback page, whose question reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QuestionTypeActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = BackendServer.start(0);
        AppGlobals.setApplication(app);
        AppLink.connect(app, server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aQuestionOpensItsAnswerAndFeedbackReachesTheServer() {
        // Copied into an ArrayList because putParcelableArrayListExtra takes an ArrayList, which
        // List.of does not return.
        ArrayList<FeedBackInfo> questions = new ArrayList<>(List.of(
                new FeedBackInfo("The camera is offline", "Check its power and Wi-Fi."),
                new FeedBackInfo("No alarms arrive", "Turn on notifications.")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionTypeActivity.class)
                .putExtra(QuestionTypeActivity.KEY_TYPE, "Connection")
                .putParcelableArrayListExtra(QuestionTypeActivity.KEY_FEEDINFO_LIST, questions);
        QuestionTypeActivity type = Robolectric.buildActivity(QuestionTypeActivity.class, intent).setup().get();
        LinearLayout rows = type.findViewById(R.id.typelayout);
        // One row per question given, in list order.
        assertEquals(2, rows.getChildCount());

        // The second row is tapped, so the answer screen must show the second question's title and
        // answer. That checks rows map to their own question.
        rows.getChildAt(1).performClick();
        QuestionAnswerActivity answer = Robolectric.buildActivity(QuestionAnswerActivity.class,
                shadowOf(type).getNextStartedActivity()).setup().get();
        assertEquals("No alarms arrive", ((TextView) answer.findViewById(R.id.question_title)).getText().toString());
        assertEquals("Turn on notifications.", ((TextView) answer.findViewById(R.id.question_answer)).getText().toString());

        // the submit button, last on the page
        ViewGroup page = (ViewGroup) rows.getParent();
        // The submit button is found by position only: it must stay the last child of the rows'
        // parent.
        page.getChildAt(page.getChildCount() - 1).performClick();
        // getNextStartedActivity hands out intents in order. The answer screen's intent was
        // already taken, so this call returns the feedback one.
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class,
                shadowOf(type).getNextStartedActivity()).setup().get();
        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("The picture freezes at night");
        feedback.findViewById(R.id.feedback_submit).performClick();
        // The feedback page finishes after the submit completes. Only then is the server's list
        // checked.
        AppLink.waitFor(feedback::isFinishing, 10000);
        assertTrue(server.state.feedback.contains("The picture freezes at night"));
    }
}
