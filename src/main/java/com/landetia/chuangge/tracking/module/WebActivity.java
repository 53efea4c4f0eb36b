/*
 * Shows one remote protocol page in an embedded web view. onCreate inflates the layout, binds
 * mContainer, and then builds the AgentWeb instance inside that container and starts loading. The
 * pause, resume and destroy callbacks pass through to the web view's lifecycle, so the page stops
 * and releases its work along with the activity.
 */
package com.landetia.chuangge.tracking.module;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.landetia.chuangge.tracking.R;
import com.just.agentweb.AgentWeb;

public class WebActivity extends AppCompatActivity {

  @Bind(R.id.container) LinearLayout mContainer;

  private AgentWeb agentWeb;

  private void loadProtocolPage() {
    agentWeb = AgentWeb.with(this).setAgentWebParent(mContainer,
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT))
        .useDefaultIndicator(0xFFF28128).setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
        .createAgentWeb().ready().go("http://www.tracker.example/ws/protocol.html");
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_webview);
    // Binding must come before loadProtocolPage, which uses mContainer as the web view's parent
    // and would otherwise get null.
    ButterKnife.bind(this);
    loadProtocolPage();
  }

  @Override protected void onDestroy() {
    // agentWeb is only assigned in onCreate, so all three lifecycle overrides depend on that setup
    // having run.
    agentWeb.clearWebCache();
    agentWeb.getWebLifeCycle().onDestroy();
    super.onDestroy();
  }

  @Override protected void onPause() {
    agentWeb.getWebLifeCycle().onPause();
    super.onPause();
  }

  @Override protected void onResume() {
    agentWeb.getWebLifeCycle().onResume();
    super.onResume();
  }
}
