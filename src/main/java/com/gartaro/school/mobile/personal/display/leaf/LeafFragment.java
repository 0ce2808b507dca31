/*
 * Reuses the node fragment unchanged except for its tree provider, which becomes the leaf provider
 * with leaf icons and name-only rows.
 */
package com.gartaro.school.mobile.personal.display.leaf;

import com.gartaro.school.mobile.personal.display.base.BaseNodeKnowledgeTreeProvider;
import com.gartaro.school.mobile.personal.display.node.NodeFragment;

public class LeafFragment extends NodeFragment {

    @Override
    protected BaseNodeKnowledgeTreeProvider getKnowledgeTreeProvider() {
        return new LeafKnowledgeTreeProvider();
    }
}
