/*
 * A RelativeLayout that finds its pick and clear buttons by id on the first layout pass, routes
 * their clicks to an optional delegate, and shows a default string resource on the pick button.
 * setDefaultSelection stores the resource id until the buttons are found, then writes the text
 * directly. setPickSelection requires that first layout to have run, because the pick button is
 * only looked up there.
 */
package com.syvaria.ying.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.syvaria.ying.activity.R;

public class RelativeLayoutView extends RelativeLayout implements
		View.OnClickListener {

	public interface IActionDelegate {
		void pickSelection(RelativeLayoutView view);

		void clearSelection(RelativeLayoutView view);
	}

	/**
	 * Guards the button lookup and listener wiring so they run once, on the first onLayout, and
	 * not on every later layout pass.
	 */
	private boolean layouted = false;
	private IActionDelegate delegate;
	private Button vPick;
	private Button vClear;
	private int defaultSelection;

	public RelativeLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (!layouted) {
			vPick = (Button) findViewById(R.id.btn_pick);
			vClear = (Button) findViewById(R.id.btn_clear);
			if (vPick != null) {
				vPick.setOnClickListener(this);
			}
			if (vClear != null) {
				vClear.setOnClickListener(this);
			}
			// Applies the resource id that setDefaultSelection stored while vPick was still null.
			clearSelection(defaultSelection);
			layouted = true;
		}
	}

	public IActionDelegate getDelegate() {
		return delegate;
	}

	public void setDelegate(IActionDelegate delegate) {
		this.delegate = delegate;
	}

	public void setPickSelection(String selection) {
		vPick.setText(selection);
	}

	public void setDefaultSelection(int resId) {
		if (vPick == null) {
			defaultSelection = resId;
		} else {
			vPick.setText(getContext().getString(resId));
		}
	}

	public void clearSelection(int defaultSelection) {
		if (vPick != null) {
			if (getContext() == null) {
				vPick.setText("");
			} else {
				String value = getContext().getString(defaultSelection);
				vPick.setText(value);
			}

		}
	}

	@Override
	public void onClick(View v) {
		// Any clicked view other than the clear button goes to pickSelection; with no delegate
		// set, clicks do nothing.
		if (v.getId() == R.id.btn_clear) {
			if (delegate != null) {
				delegate.clearSelection(this);
			}
		} else {
			if (delegate != null) {
				delegate.pickSelection(this);
			}
		}
	}
}
