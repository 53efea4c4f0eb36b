/*
 * Builds the whole screen from one TextView created in code, with no layout resource.
 */
package com.landetia.chuangge.tracking.module.main.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BNRoutePlanNode;

/**
 * Guidance screen of a planned route, opened with the route's start node as the "routePlanNode"
 * extra. The navigation engine draws the guidance itself; with no engine, the screen names the
 * start of the route.
 */
public class BNDemoGuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        BNRoutePlanNode node = (BNRoutePlanNode) getIntent().getSerializableExtra("routePlanNode");
        // Without the extra, the screen stays an empty text view. With it, the text is the node's
        // description followed by its latitude and longitude, separated by a comma.
        if (node != null) {
            view.setText(node.getDescription() + "：" + node.getLatitude() + ", " + node.getLongitude());
        }
        setContentView(view);
    }
}
