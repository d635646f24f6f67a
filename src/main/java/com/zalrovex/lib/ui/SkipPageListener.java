/*
 * Click handler for a TutorialDialog skip button; any click closes the dialog through finish,
 * whatever the action or params, and returns true.
 */
package com.zalrovex.lib.ui;

import com.zalrovex.lib.view.UiNode;

final class SkipPageListener implements UiNode.ClickHandler {

    final TutorialDialog owner;


    SkipPageListener(TutorialDialog owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onClick(UiNode node, byte action, String... params) {
        owner.finish();
        return true;
    }
}
