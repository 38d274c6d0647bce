/*
 * Fills JsSupportWebActivity fields from its launching intent extras under url, ext_push_id and
 * hideNav. For pushId and hideNav the field's current value is the default when the extra is
 * absent; a missing url leaves mUrl null.
 */
package com.template.edit.webview;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class JsSupportWebActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    JsSupportWebActivity substitute = (JsSupportWebActivity)target;
    substitute.mUrl = substitute.getIntent().getStringExtra("url");
    substitute.pushId = substitute.getIntent().getLongExtra("ext_push_id", substitute.pushId);
    substitute.hideNav = substitute.getIntent().getBooleanExtra("hideNav", substitute.hideNav);
  }
}
