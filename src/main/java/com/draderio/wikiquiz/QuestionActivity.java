/*
 * Runs the quiz screen. It shows the current question from the shared QuizState with its three
 * answers in random order, marks the tapped answer right or wrong, and then moves on to the next
 * question or ends the game. loadQuestion fills the views and stores the correct position in
 * correctAnswer, and the answer click listener compares that value with the tag of the tapped
 * view. resetAnswerViews returns the views to their unanswered look and wires the next and
 * more-info buttons. The next button reads QuizState's answered and unanswered counts to choose
 * between another question and EndActivity.
 */
package com.draderio.wikiquiz;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draderio.wikiquiz.analytics.AnalyticsTracker;
import com.draderio.wikiquiz.database.Database;
import com.draderio.wikiquiz.model.Question;
import com.draderio.wikiquiz.quiz.QuizState;
import com.draderio.wikiquiz.util.LayoutSizes;
import com.draderio.wikiquiz.views.QuestionTextView;

import java.util.Random;

/**
 * The activity where questions are displayed
 */
public class QuestionActivity extends CustomWindow
{
    /**
     * Current question, set by loadQuestion. The more-info listener reads it at click time, so it
     * always refers to whichever question is loaded then.
     */
    private Question question;
    /**
     * Position (1 to 3) of the correct answer among the three answer views, shared between
     * loadQuestion and its click listener; it stays 0 until a question is loaded.
     */
    int correctAnswer = 0;


    /**
     * Fills the question and answer views for QuizState.INSTANCE.index, installs the answer
     * listener and counts one more appearance in the database. Callers run resetAnswerViews
     * afterwards, so the look of the views is not reset here.
     */
    private void loadQuestion() throws Exception {
        // Refreshes the wrong marks and streak before the new question is shown.
        updateProgress();

        // Get the current question
        question = QuizState.INSTANCE.getQuestion(QuizState.INSTANCE.index);
        // The toast, finish() and exception are all needed: the throw stops callers before
        // resetAnswerViews, which would dereference the null question.
        if (question == null) {
            Log.e("WikiQuiz", "Could not load the current question");
            Toast.makeText(getApplicationContext(), "Could not get the question from Wikipedia, please try again later", Toast.LENGTH_LONG).show();
            finish();
            throw new Exception("Could not load the current question");
        }

        TextView a0v = (TextView) findViewById(R.id.textViewAnswer1);
        TextView a1v = (TextView) findViewById(R.id.textViewAnswer2);
        TextView a2v = (TextView) findViewById(R.id.textViewAnswer3);
        QuestionTextView questionTextView = (QuestionTextView) findViewById(R.id.textViewQuestionText);

        // Only the third view's text is held back, so that one setText after the switch covers
        // every case.
        String answer3;
        // Set the text of all label
        questionTextView.setText(question.questionText, TextView.BufferType.SPANNABLE);

        // Remember at which position the correct answer is placed
        Random r = new Random();
        // Get a random number between 1 and 3
        int num = r.nextInt(3) + 1;

        // Use the random number as the index of the correct answer
        switch(num)
        {
            // nextInt(3)+1 yields only 1 to 3. Letting default fall into case 1 guarantees answer3
            // is assigned on every path, as Java's definite-assignment rule requires.
            default:
            case 1:
                a0v.setText(question.answerCorrect);
                a1v.setText(question.answerWrong1);
                answer3 = question.answerWrong2; break;
            case 2:
                a0v.setText(question.answerWrong1);
                a1v.setText(question.answerCorrect);
                answer3 = question.answerWrong2; break;
            case 3:
                a0v.setText(question.answerWrong1);
                a1v.setText(question.answerWrong2);
                answer3 = question.answerCorrect; break;

        }
        a2v.setText(answer3);
        // Example: with num 2, the correct answer sits in the second view, and correctAnswer 2
        // matches the tag "2" set below.
        correctAnswer = num;

        // The tags carry each view's position as a string. This is how the shared listener learns
        // which answer was tapped.
        a0v.setTag("1");
        a1v.setTag("2");
        a2v.setTag("3");

        // Click listener for answers
        View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View view) {
                // Get the index of the answer that was selected
                int selected = Integer.parseInt(view.getTag().toString());
                // Parsing the tag gives 1 to 3, so the choice is right exactly when it equals the
                // stored position.
                boolean isRight = (correctAnswer == selected);
                // Records the result under the current index. The next button's counts use these
                // results to decide whether the game continues.
                QuizState.INSTANCE.answered.put(QuizState.INSTANCE.index, isRight);

                // Get all related views: containers, answers, imgs
                LinearLayout footer 	= (LinearLayout) findViewById(R.id.containerFooter);
                LinearLayout container0 = (LinearLayout) findViewById(R.id.containerAns1);
                LinearLayout container1 = (LinearLayout) findViewById(R.id.containerAns2);
                LinearLayout container2 = (LinearLayout) findViewById(R.id.containerAns3);

                TextView textv0		  = (TextView) findViewById(R.id.textViewAnswer1);
                TextView textv1		  = (TextView) findViewById(R.id.textViewAnswer2);
                TextView textv2		  = (TextView) findViewById(R.id.textViewAnswer3);

                ImageView imgWrong0   = (ImageView) findViewById(R.id.imgWrong1);
                ImageView imgRight0   = (ImageView) findViewById(R.id.imgRight1);
                ImageView imgWrong1   = (ImageView) findViewById(R.id.imgWrong2);
                ImageView imgRight1   = (ImageView) findViewById(R.id.imgRight2);
                ImageView imgWrong2   = (ImageView) findViewById(R.id.imgWrong3);
                ImageView imgRight2   = (ImageView) findViewById(R.id.imgRight3);

                // Shows the footer
                footer.setVisibility(View.VISIBLE);

                // Disable the views
                textv0.setEnabled(false);
                // Together with the first answer disabled just above, this stops all three answers
                // from taking clicks, so only one result is recorded per question until
                // resetAnswerViews enables them again.
                textv1.setEnabled(false);
                textv2.setEnabled(false);

                // parseColor reads #AARRGGBB, so the leading 22 makes both container tints mostly
                // transparent.
                int green = Color.parseColor("#22007b0f");
                int red = Color.parseColor("#229f0800");

                // Show which one was the correct answer
                switch(selected)
                {
                    // Only the tapped answer gets the right or wrong icon and tint. Its case
                    // matches the tag value, and default falls into case 3.
                    case 1:
                        if (isRight) {
                            textv0.setBackgroundResource(R.drawable.btn_generic_corners_right);
                            imgRight0.setVisibility(View.VISIBLE);
                            container0.setBackgroundColor(green);
                        }
                        else {
                            textv0.setBackgroundResource(R.drawable.btn_generic_corners_wrong);
                            imgWrong0.setVisibility(View.VISIBLE);
                            container0.setBackgroundColor(red);
                        }
                        break;
                    case 2:
                        if (isRight) {
                            textv1.setBackgroundResource(R.drawable.btn_generic_corners_right);
                            imgRight1.setVisibility(View.VISIBLE);
                            container1.setBackgroundColor(green);
                        }
                        else {
                            textv1.setBackgroundResource(R.drawable.btn_generic_corners_wrong);
                            imgWrong1.setVisibility(View.VISIBLE);
                            container1.setBackgroundColor(red);
                        }
                        break;
                    default:
                    case 3:
                        if (isRight) {
                            textv2.setBackgroundResource(R.drawable.btn_generic_corners_right);
                            imgRight2.setVisibility(View.VISIBLE);
                            container2.setBackgroundColor(green);
                        }
                        else {
                            textv2.setBackgroundResource(R.drawable.btn_generic_corners_wrong);
                            imgWrong2.setVisibility(View.VISIBLE);
                            container2.setBackgroundColor(red);
                        }
                        break;
                }

                //Update the green button with the correct result
                switch(correctAnswer)
                {
                    // The correct answer is always given the green button, so a wrong pick shows
                    // both. For example, with 1 tapped and 2 correct, answer 1 turns red with the
                    // wrong icon and answer 2 turns green.
                    case 1:
                        textv0.setBackgroundResource(R.drawable.btn_generic_corners_right);
                        break;
                    case 2:
                        textv1.setBackgroundResource(R.drawable.btn_generic_corners_right);
                        break;
                    default:
                    case 3:
                        textv2.setBackgroundResource(R.drawable.btn_generic_corners_right);
                        break;
                }

                //Update the wrong marks and the streak count
                updateProgress();
            }
        };

        a0v.setOnClickListener(listener);
        a1v.setOnClickListener(listener);
        a2v.setOnClickListener(listener);

        // Update the number appearances of this question
        Question currentQuestion = QuizState.INSTANCE.getQuestion(QuizState.INSTANCE.index);
        // The question is fetched again from QuizState and its counter is bumped in memory before
        // the new value is written back.
        currentQuestion.numAppearances++;
        ContentValues values = new ContentValues();
        values.put("num_appearances", currentQuestion.numAppearances);
        // Only the num_appearances column of the Question row whose id matches this question is
        // updated.
        Database.INSTANCE.database.update("Question", values, "id=?", new String[]{Integer.toString(currentQuestion.id)});
    }

    /**
     * Shows the wrong-mark images and the streak number from QuizState. It is called when a
     * question loads and after each answer.
     */
    final void updateProgress() {
        ImageView w0 = (ImageView) findViewById(R.id.img_try1);
        ImageView w1 = (ImageView) findViewById(R.id.img_try2);
        ImageView w2 = (ImageView) findViewById(R.id.img_try3);

        // The count chooses how many of the three try images are filled. For example, 0 fills
        // none, 2 fills the first two, and 3 or more fills all three.
        int unanswered = QuizState.INSTANCE.countUnanswered();
        switch (unanswered) {
            case 0:
                w0.setImageResource(R.drawable.wrong_empty);
                w1.setImageResource(R.drawable.wrong_empty);
                w2.setImageResource(R.drawable.wrong_empty);
                break;
            case 1:
                w0.setImageResource(R.drawable.wrong);
                w1.setImageResource(R.drawable.wrong_empty);
                w2.setImageResource(R.drawable.wrong_empty);
                break;
            case 2:
                w0.setImageResource(R.drawable.wrong);
                w1.setImageResource(R.drawable.wrong);
                w2.setImageResource(R.drawable.wrong_empty);
                break;
            default:
                w0.setImageResource(R.drawable.wrong);
                w1.setImageResource(R.drawable.wrong);
                w2.setImageResource(R.drawable.wrong);
                break;
        }

        TextView streak = (TextView) findViewById(R.id.streak_count);
        // The streak text is the answered count from QuizState, shown as a plain number.
        streak.setText(String.valueOf(QuizState.INSTANCE.countAnswered()));
    }


    /**
     * Puts the answer area back into its unanswered state and rebinds the next and more-info
     * buttons. It reads the question field, so loadQuestion must have set it first.
     */
    private void resetAnswerViews() {
        LinearLayout footer 		= (LinearLayout) findViewById(R.id.containerFooter);
        LinearLayout btnNext		= (LinearLayout) findViewById(R.id.containerNext);
        LinearLayout btnMoreInfo		= (LinearLayout) findViewById(R.id.containerMoreInfo);

        LinearLayout container0 	= (LinearLayout) findViewById(R.id.containerAns1);
        LinearLayout container1 	= (LinearLayout) findViewById(R.id.containerAns2);
        LinearLayout container2 	= (LinearLayout) findViewById(R.id.containerAns3);

        TextView ans1  	= (TextView) findViewById(R.id.textViewAnswer1);
        TextView ans2  	= (TextView) findViewById(R.id.textViewAnswer2);
        TextView ans3  	= (TextView) findViewById(R.id.textViewAnswer3);

        ImageView imgWrong0   = (ImageView) findViewById(R.id.imgWrong1);
        ImageView imgRight0   = (ImageView) findViewById(R.id.imgRight1);
        ImageView imgWrong1   = (ImageView) findViewById(R.id.imgWrong2);
        ImageView imgRight1   = (ImageView) findViewById(R.id.imgRight2);
        ImageView imgWrong2   = (ImageView) findViewById(R.id.imgWrong3);
        ImageView imgRight2   = (ImageView) findViewById(R.id.imgRight3);

        // Initialize views
        footer.setVisibility(View.INVISIBLE);

        // These undo every tint, disabled state, button background and icon that the answer
        // listener may have set on the previous question.
        container0.setBackgroundColor(Color.TRANSPARENT);
        container1.setBackgroundColor(Color.TRANSPARENT);
        container2.setBackgroundColor(Color.TRANSPARENT);
        ans1.setEnabled(true);
        ans2.setEnabled(true);
        ans3.setEnabled(true);

        ans1.setBackgroundResource(R.drawable.btn_generic_corners);
        ans2.setBackgroundResource(R.drawable.btn_generic_corners);
        ans3.setBackgroundResource(R.drawable.btn_generic_corners);

        imgWrong0.setVisibility(View.INVISIBLE);
        imgRight0.setVisibility(View.INVISIBLE);
        imgWrong1.setVisibility(View.INVISIBLE);
        imgRight1.setVisibility(View.INVISIBLE);
        imgWrong2.setVisibility(View.INVISIBLE);
        imgRight2.setVisibility(View.INVISIBLE);

        // Click listener for the next button
        View.OnClickListener listener = new View.OnClickListener() {
            // Decides what follows an answered question: another question, or the end screen once
            // three or more are unanswered.
            public void onClick(View view) {
                try {
                    QuizState state = QuizState.INSTANCE;
                    Context context = getApplicationContext();
                    int streak = state.countAnswered();
                    // Remember that the best streak was beaten
                    if (streak > QuizState.getHighScore(context)) {
                        // The flag is set when the streak passes the stored high score, and
                        // nothing here clears it. For example, with a high score of 4, a streak of
                        // 5 marks the game as a new record.
                        state.finished = true;
                    }
                    int unanswered = state.countUnanswered();
                    boolean nextQuestion = false;
                    // Check if we have finished the game
                    if (unanswered >= 3) {
                        // Game over
                        state.gamesPlayed++;
                        // On game over the high score is saved only for a record game, using the
                        // streak as it stands at that moment.
                        if (state.finished) {
                            QuizState.saveHighScore(context, streak);
                        }
                    } else {
                        // Game not over
                        state.index++;
                        // Once the index moves past the loaded list, loadQuestions is called
                        // before loadQuestion reads the new index.
                        if (state.index >= state.questions.size()) {
                            state.loadQuestions();
                        }
                        nextQuestion = true;
                    }
                    if (nextQuestion) {
                        // loadQuestion must come first because resetAnswerViews reads
                        // question.urlReference1 for the more-info button. If loadQuestion throws,
                        // the reset is skipped and the catch below reports the error.
                        loadQuestion();
                        resetAnswerViews();
                        return;
                    }
                    // Reached only on game over. finish() removes this screen, so going back from
                    // EndActivity does not return to it.
                    Intent in = new Intent(view.getContext(), EndActivity.class);
                    startActivity(in);
                    finish();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    // A screen that loadQuestion closed has already shown its message.
                    if (!isFinishing()) {
                        Toast.makeText(getApplicationContext(), "Could not get the question from Wikipedia, please try again later", Toast.LENGTH_LONG).show();
                    }
                }
            }
        };

        // Click listener for the more info button
        View.OnClickListener moreInfoListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reference is appended straight after the host with no separator, and it is
                // read when the button is clicked, not when the button is bound.
                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://en.m.wikipedia.org" + question.urlReference1));
                startActivity(myIntent);
            }
        };

        // Assign the listener to the next button
        btnNext.setOnClickListener(listener);
        // The button is shown only for a non-null, non-empty reference. INVISIBLE keeps its place
        // in the layout, so the footer layout does not shift between questions.
        if (question.urlReference1 != null && !question.urlReference1.equals("")) {
            btnMoreInfo.setVisibility(View.VISIBLE);
            btnMoreInfo.setOnClickListener(moreInfoListener);
        } else {
            btnMoreInfo.setVisibility(View.INVISIBLE);
        }

    }

    /** The layout is loaded when the activity is first created */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below or in loadQuestion.
        setContentView(R.layout.activity_question);


        // Screen height in pixels: Display.getSize is used on API 13 and later, and the older
        // getHeight otherwise.
        int screenHeight;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            screenHeight = size.y;
        }
        else{
            Display display = getWindowManager().getDefaultDisplay();
            screenHeight = display.getHeight();
        }

        // On screens 320 pixels tall or less, the answer boxes get a fixed height and the question
        // text gets a smaller size.
        if (screenHeight <= 320) {
            //set height for candidate answer boxes
            LinearLayout ans1l     	= (LinearLayout) findViewById(R.id.containerAns1);
            LinearLayout ans2l     	= (LinearLayout) findViewById(R.id.containerAns2);
            LinearLayout ans3l     	= (LinearLayout) findViewById(R.id.containerAns3);
            QuestionTextView questionTextView = (QuestionTextView) findViewById(R.id.textViewQuestionText);

            // A weight of 0 makes the box use the height from LayoutSizes instead of a share of
            // spare space.
            ans1l.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    LayoutSizes.getAnswerHeight(this), 0));
            ans2l.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    LayoutSizes.getAnswerHeight(this), 0));
            ans3l.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    LayoutSizes.getAnswerHeight(this), 0));

            // 17 is given in density-independent units, so it scales with screen density.
            questionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        }

        // If loadQuestion fails, it has already shown a toast and called finish(), so the error is
        // only printed here.
        try {
            loadQuestion();
            resetAnswerViews();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Asks before returning to the main menu when back is pressed
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is intercepted so that leaving the game needs confirmation. OK finishes this
        // screen, and Cancel leaves the game as it is.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Create an alert dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Return to main menu?");
            builder.setTitle("Wiki Quiz");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    finish();
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Do nothing
                }
            });
            builder.create().show();
            // Returning true consumes the back key, so the default back handling does not also
            // close the screen.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Paired with trackActivityStop in onStop, so each visible period of this screen is
        // reported to analytics.
        AnalyticsTracker.trackActivityView(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        AnalyticsTracker.trackActivityStop(this);
    }
}
