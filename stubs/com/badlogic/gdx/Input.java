// Stand-in for libGDX's Input (not the real library): keeps the processor, pointer state and event time, and turns
// Android MotionEvents into touchDown/touchDragged/touchUp calls (view pixels, y down, pointer id, button 0); text input
// is asked for in an alert with a text field.
package com.badlogic.gdx;

import android.app.AlertDialog;
import android.content.Context;
import android.view.MotionEvent;
import android.widget.EditText;

public class Input {
	public interface TextInputListener {
		void input(String text);
	}

	private final Context context;
	private InputProcessor processor;
	private final boolean[] touched = new boolean[10];
	private long eventTimeNanos;

	public void setInputProcessor(InputProcessor processor) {
		this.processor = processor;
	}

	public Input(Context context) {
		this.context = context;
	}

	/** As libGDX's Android input: an alert with a text field; OK hands the entered text to the listener */
	public void getTextInput(final TextInputListener listener, String title, String text) {
		final EditText field = new EditText(context);
		field.setText(text);
		new AlertDialog.Builder(context).setTitle(title).setView(field)
				.setPositiveButton("OK", (dialog, which) -> listener.input(field.getText().toString()))
				.setNegativeButton("Cancel", null).show();
	}

	/** in nanoseconds */
	public long getCurrentEventTime() {
		return eventTimeNanos;
	}

	public boolean isTouched(int pointer) {
		return touched[pointer];
	}

	/** Called by the backend view for each touch event; pointers with id 10 or more are ignored. */
	public boolean onTouch(MotionEvent event) {
		eventTimeNanos = event.getEventTime() * 1000000L;
		int action = event.getActionMasked();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				touch(event, event.getActionIndex(), true, false);
				break;
			case MotionEvent.ACTION_MOVE:
				for (int i = 0; i < event.getPointerCount(); i++) {
					int id = event.getPointerId(i);
					if (id < touched.length && processor != null)
						processor.touchDragged((int) event.getX(i), (int) event.getY(i), id);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				touch(event, event.getActionIndex(), false, false);
				break;
			case MotionEvent.ACTION_CANCEL:
				for (int i = 0; i < event.getPointerCount(); i++) touch(event, i, false, true);
				break;
		}
		return true;
	}

	private void touch(MotionEvent event, int index, boolean down, boolean onlyIfDown) {
		int id = event.getPointerId(index);
		if (id >= touched.length || (onlyIfDown && !touched[id])) return;
		touched[id] = down;
		if (processor == null) return;
		int x = (int) event.getX(index), y = (int) event.getY(index);
		if (down) processor.touchDown(x, y, id, 0);
		else processor.touchUp(x, y, id, 0);
	}
}
