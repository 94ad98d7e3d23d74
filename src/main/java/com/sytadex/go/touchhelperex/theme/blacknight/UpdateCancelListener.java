/*
 * Adds no behaviour of its own; the inherited onCancel finishes the MainActivity it was given.
 */
package com.sytadex.go.touchhelperex.theme.blacknight;

/**
 * Cancelling the update prompt closes the activity, as cancelling the message dialog does.
 */
class UpdateCancelListener extends ExitCancelListener {

	UpdateCancelListener(MainActivity activity) {
		super(activity);
	}
}
