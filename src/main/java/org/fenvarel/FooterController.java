/*
 * Shows and hides a footer view with animations loaded once in the constructor, and exposes the
 * footer's Next button for visibility and click handling.
 */
package org.fenvarel;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

public class FooterController {

	private View footerView = null;
	private Animation disappearAnimation;
	private Animation appearAnimation;
	private Button nextButton = null;

	public FooterController(View footerview, Context con) {
		footerView = footerview;
		disappearAnimation = AnimationUtils.loadAnimation(con,
				R.anim.footer_disappear);

		appearAnimation = AnimationUtils.loadAnimation(con,
				R.anim.footer_appear);
		// The footer layout must contain NextBtn; the button is cached here for showNextButton and
		// setNextClickListener.
		nextButton = (Button) footerView.findViewById(R.id.NextBtn);

	}

	public void show() {
		// The visibility check makes repeated show calls no-ops, so the appear animation does not
		// restart while the footer is already visible.
		if (footerView.getVisibility() != View.VISIBLE) {
			footerView.setVisibility(View.VISIBLE);
			footerView.startAnimation(appearAnimation);
		}
	}

	public void hide() {
		if (footerView.getVisibility() != View.GONE) {
			footerView.setVisibility(View.GONE);
			footerView.startAnimation(disappearAnimation);
		}
	}

	public void showNextButton() {
		nextButton.setVisibility(View.VISIBLE);
	}

	public void setNextClickListener(View.OnClickListener mylistener) {
		nextButton.setOnClickListener(mylistener);
	}

}
