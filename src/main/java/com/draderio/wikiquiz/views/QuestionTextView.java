package com.draderio.wikiquiz.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QuestionTextView extends TextView {
	public QuestionTextView(Context context) {
		super(context);
	}

	public QuestionTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QuestionTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Highlights are painted after the text, so they are drawn over it.
		super.onDraw(canvas);
		final String text = getText().toString();
		if (text == null || text.equals("")) {
			return;
		}

		// The match is case-insensitive, so upper-case variants of the marker are highlighted too.
		Pattern pattern = Pattern.compile("o0o0o0o", Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(text);

		while (matcher.find()) {
			Rect r = new Rect();
			int start = matcher.start();
			// The end offset points just past the last matched character, so its horizontal
			// position is the match's right edge.
			int end = start + "o0o0o0o".length();

			// get start and end X bounds of matched element
			Layout layout = getLayout();
			double x1 = layout.getPrimaryHorizontal(start);
			double x2 = layout.getPrimaryHorizontal(end);

			// check if match element is in one line or two
			int startLine = layout.getLineForOffset(start);
			int endLine = layout.getLineForOffset(end);
			// A match that wraps across lines gets a box on only one of the two lines.
			boolean twoLines = (startLine != endLine);

			// get line bounds
			layout.getLineBounds(startLine, r);

			int[] location = new int[2];
			getLocationOnScreen(location);

			// shift line bounds by scroll and top padding
			double offset = getScrollY() + getCompoundPaddingTop();
			r.top += offset;
			r.bottom += offset;
			if (twoLines) {
				// check if we are drawing in top or bottom part of screen
				WindowManager wm = (WindowManager) getContext().getSystemService(
						Context.WINDOW_SERVICE);
				Display display = wm.getDefaultDisplay();

				// the view's place on the screen turns its line bounds into screen positions
				boolean atBottomOfScreen = (location[1] + r.top > display.getHeight() - location[1] - r.bottom);

				if (atBottomOfScreen) {
					// draw to end of line
					x2 = layout.getLineRight(startLine);
				} else {
					// draw second line
					r = new Rect();
					layout.getLineBounds(endLine, r);
					r.top += offset;
					r.bottom += offset;

					// do not draw to beginning of line, just use the left X bound of
					// the line instead
					x1 = layout.getLineLeft(endLine);
				}
			}
			r.left += getCompoundPaddingLeft() + x1 - getScrollX();

			// The box is as wide as the match: x1 = 40 and x2 = 110 give 70 px.
			r.right = (int) (r.left + x2 - x1);

			Paint backgroundPaint = new Paint();
			backgroundPaint.setStyle(Paint.Style.FILL);
			backgroundPaint.setColor(Color.parseColor("#015584"));
			canvas.drawRect(r, backgroundPaint);

			Paint p = new Paint();
			p.setStyle(Paint.Style.FILL);
			p.setColor(Color.parseColor("#01304a"));

			// The gradient runs vertically over 50 px from the box top; CLAMP keeps the end color
			// below that.
			Shader shader = new LinearGradient(0, r.top, 0, 50 + r.top, Color.parseColor("#015584"),
					Color.parseColor("#01304a"), Shader.TileMode.CLAMP);
			p.setShader(shader);

			// inset rect by 1 px
			Rect rOut = new Rect();
			rOut.top = r.top + 1;
			rOut.bottom = r.bottom - 1;
			rOut.left = r.left + 1;
			rOut.right = r.right - 1;

			canvas.drawRect(rOut, p);
		}
	}
}
