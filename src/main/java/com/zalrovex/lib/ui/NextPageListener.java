/*
 * Click handler that advances the owning TutorialDialog by one page and returns true to report the
 * click handled.
 */
package com.zalrovex.lib.ui;

import com.zalrovex.lib.view.UiNode;

final class NextPageListener implements UiNode.ClickHandler {

    final TutorialDialog owner;


    NextPageListener(TutorialDialog owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onClick(UiNode node, byte action, String... params) {
        owner.nextPage();
        return true;
    }
}
